/*
 * Shows the "more" card that ends a horizontal video list. Every card's size comes from itemWidth,
 * which is computed once from the screen width of the context given at construction. Tapping the
 * card hands the model's url to CommunityUtils.handleUrl with two callbacks. One opens a url it is
 * given. The other reports a click and opens StaggeredVideoListActivity for the model's id with
 * this provider's type and from.
 */
package com.dratetia.libries.clvideolist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.StaggeredVideoListActivity
import com.dratetia.libries.clvideolist.helper.ClickReporter
import com.dratetia.libries.clvideolist.model.MoreModel
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class VideoMoreProvider(ctx: Context, val type: String?, val from: String?) : ItemProvider<MoreModel, VideoMoreProvider.Holder>() {

    // Room for four and a half items across the screen, minus margins
    private var itemWidth = ((ScreenUtils.getScreenWidth(ctx) - DensityUtils.dpToPx(8f) * 4 - DensityUtils.dpToPx(14f)) * 1.0f / 4.5f).toInt()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cv_item_list_more, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: MoreModel) {
        val itemView = holder.itemView
        var lp = itemView.layoutParams
        // The card is 120:80 taller than itemWidth and then narrowed to 56/120 of its height,
        // using integer division. For example, a 1080 px screen at 3 px per dp gives itemWidth
        // (1080 − 96 − 42) / 4.5 = 209. The height is then 209·120/80 = 313 and the width
        // 313·56/120 = 146.
        lp.height = itemWidth * 120 / 80
        lp.width = lp.height * 56 / 120
        itemView.layoutParams = lp
        // The listener is set again on every bind, so it always captures the current model's url
        // and id.
        holder.itemView.setOnClickListener {
            CommunityUtils.handleUrl(
                model.url,
                { url ->
                    CommunityUtils.openUrl(CommunityUtils.getContext(holder), url)
                },
                {
                    ClickReporter.onEvent(it.context, "800_carC2C_morevideo", "视频结尾更多")
                    StaggeredVideoListActivity.launch(CommunityUtils.getContext(holder), model.id, type, from, reportKey = null)
                }
            )
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
