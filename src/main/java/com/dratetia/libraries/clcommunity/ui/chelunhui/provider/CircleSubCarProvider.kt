/*
 * Binds ForumModel entries into compact rows with a logo and the forum name. A tap opens
 * ForumMainAreaActivity when viewType is 1, or posts a ForumFollowEvent carrying fid and name
 * otherwise. Unlike CircleForumProvider, it shows no intro or badge and loads the logo without
 * fitCenter.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.ForumFollowEvent
import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clcommunity.utils.context
import com.dratetia.libraries.clcommunity.utils.loadImage
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.image.CLImageUtils
import com.dratetia.support.image.ImageRequest

import org.greenrobot.eventbus.EventBus

class CircleSubCarProvider(
    val viewType: Int
) : ItemProvider<ForumModel, CircleSubCarProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_circle_sub_car, parent, false)
        )

    override fun bindViewHolder(holder: Holder, model: ForumModel) {

        // The listener is set again on each bind, so a recycled row opens the forum it currently
        // displays and not an earlier one.
        holder.itemView.setOnClickListener {
            if (viewType == 1) {
                ForumMainAreaActivity.starter
                    .launch(holder.context, model.fid, model.name)
            } else {
                // Any viewType other than 1, for example 0 or 2, takes this branch.
                EventBus.getDefault().post(ForumFollowEvent(model.fid, model.name))
            }
        }

        // The URL goes through the same getSizedUrl call as CircleForumProvider, and only a
        // placeholder is configured for the request.
        loadImage(
            holder.logo,
            CLImageUtils.getSizedUrl(4, model.picture),
            ImageRequest.Builder().holderImage(ImageDefaults.PLACE_HOLDER)
        )

        holder.title.text = model.name
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.ivLogo)
        val title: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
