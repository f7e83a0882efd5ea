/*
 * Binds a user-center topic row that shows one cover image above a single text line.
 * createViewHolder works out the image width from the screen and keeps it in the provider, and
 * each later bindData passes that width to PicLoader with the cover view. After the shared parent
 * binding, the body view is hidden and the title view shows the title, or the content when the
 * title is empty.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.branonex.dratetia.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.bindTopicCard
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.PicLoader
import com.dratetia.libraries.clcommunity.utils.formatTopicText
import com.dratetia.libraries.clcommunity.utils.inflateLayout
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

open class MyImgProvider : MyProvider<MyImgProvider.ViewHolder>() {
    /**
     * Screen width minus 50dp: a 1080px screen at density 3 gives 1080 - 150 = 930f. It stays 0f
     * until createViewHolder has run at least once.
     */
    private var imageWidth = 0f

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        imageWidth = (ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dp2px(50f)).toFloat()
        return ViewHolder(parent.inflateLayout(R.layout.ctl_forum_provider_item_user_center_topic_one_img))
    }

    override fun bindData(holder: ViewHolder, model: MainTopicModel) {
        bindContent(holder, model, sourceTag())
        bindTopicCard(holder, model, model.user, sourceTag())
        PicLoader.loadImageUrls(model.imgs, imageWidth, holder.coverImage)

        super.bindData(holder, model)
        // These steps come after super.bindData, so the visibility set here is what stays on
        // screen. A topic with neither title nor content shows no text line.
        holder.contentView.visibility = View.GONE
        holder.titleView.run {
            if (model.title != null && model.title!!.isNotEmpty()) {
                text = model.title?.let { formatTopicText(it) }
                visibility = View.VISIBLE
            } else if (model.content != null && model.content!!.isNotEmpty()) {
                text = model.content?.let { formatTopicText(it) }
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    class ViewHolder(itemView: View) : MyItemHolder(itemView) {
        val coverImage: ImageView = itemView.findViewById(R.id.ivPic)
    }
}
