/*
 * Binds ForumModel entries into rows that show a sized logo, the forum name, an intro shown only
 * when present, and a badge after the name when auth is 1. A tap either opens
 * ForumMainAreaActivity (viewType 1) or posts a ForumFollowEvent with the forum's fid and name.
 * The class is open, so other providers can extend it.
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
import com.dratetia.libraries.clcommunity.utils.bindOptionalText
import com.dratetia.libraries.clcommunity.utils.context
import com.dratetia.libraries.clcommunity.utils.loadImage
import com.dratetia.libraries.clui.multitype.ItemProvider
import cn.branonex.dratetia.widget.CenterDrawableText
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.image.CLImageUtils
import com.dratetia.support.image.ImageRequest

import org.greenrobot.eventbus.EventBus

open class CircleForumProvider(
    val viewType: Int
) : ItemProvider<ForumModel, CircleForumProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_circle_forum, parent, false)
        )

    /**
     * Every visual property is set in both of its states on each bind, because holders are
     * recycled between forums.
     */
    override fun bindViewHolder(holder: Holder, model: ForumModel) {
        // The picture URL passes through CLImageUtils.getSizedUrl before loading. It is scaled
        // with fitCenter, and the placeholder shows until it arrives.
        loadImage(
            holder.logo,
            CLImageUtils.getSizedUrl(4, model.picture),
            ImageRequest.Builder().fitCenter().holderImage(ImageDefaults.PLACE_HOLDER)
        )

        holder.title.text = model.name
        // The intro text is assigned even when empty. Visibility is decided separately just below.
        holder.info.text = model.intro

        // Show the intro only when there is one
        bindOptionalText(
            model.intro,
            {
                holder.info.visibility = View.VISIBLE
            },
            {
                holder.info.visibility = View.GONE
            }
        )

        // Only auth == 1 gets the badge. Any other value, including 0 or unexpected codes, clears
        // it.
        if (model.auth == 1) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.clcom_forum_renzhen_icon,
                0
            )
            // A spacing of 3 dip is converted to pixels, so the gap between the name and the badge
            // scales with screen density.
            holder.title.compoundDrawablePadding = DensityUtils.dip2px(3f)
        } else {
            // Clearing all four drawables and resetting the padding to 0 stops a badge from a
            // previously bound verified forum from staying on a recycled row.
            holder.title.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            holder.title.compoundDrawablePadding = 0
        }

        // Routing matches CircleSubCarProvider: viewType 1 navigates, and any other value only
        // posts the event.
        holder.itemView.setOnClickListener {
            if (viewType == 1) {
                ForumMainAreaActivity
                    .starter
                    .launch(
                        holder.context,
                        model.fid,
                        model.name
                    )
            } else {
                EventBus.getDefault()
                    .post(
                        ForumFollowEvent(
                            model.fid,
                            model.name
                        )
                    )
            }
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.ivLogo)
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val info: TextView = itemView.findViewById(R.id.tvInfo)
        val attention: CenterDrawableText = itemView.findViewById(R.id.item_forum_attention)
    }
}
