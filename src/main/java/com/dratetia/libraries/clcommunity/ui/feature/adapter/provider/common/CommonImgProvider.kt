/*
 * Binds image cards: text, a tappable picture whose height follows its width through a clamped
 * aspect ratio, and an optional author row. The picture's ratio comes from ImageUtils.getImageSize
 * for the URL and is written into the ConstraintLayout params on every bind. Three click handlers
 * are attached per bind: the picture opens the link, the whole item opens the link only when one
 * is set, and the avatar opens the user's headUrl.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.feature.CommonImgItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.facebook.drawee.view.SimpleDraweeView

class CommonImgProvider :
        ItemProvider<CommonImgItem, CommonImgProvider.Holder>() {

    /**
     * The bounds equal 335/376 and 335/188, the fallback ratios used below, so an out-of-range
     * image is clamped to the bound it crossed.
     */
    private val minRatio = 0.8909575f
    private val maxRatio = 1.781915f

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cc_item_common_img, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: CommonImgItem) {

        holder.getContentView().text = model.content ?: ""

        // This acts on whatever controller the view holds before the new URI is set on the next
        // lines.
        holder.iconView.controller?.animatable?.start()
        holder.iconView.setOnClickListener(LinkClickListener(holder, model))
        val imageUrl = model.img
        holder.iconView.setImageURI(imageUrl)

        var dimen = ImageUtils.getImageSize(imageUrl)

        val dimensionRatio: String
        // An empty or zero-sized result would divide by zero below, so it takes the narrow
        // default.
        if (dimen.isEmpty || dimen.height == 0 || dimen.width == 0) {
            dimensionRatio = "H,${335}:${376}"
        } else {
            // Width over height: 600x800 gives 0.75 and becomes H,335:376; 1000x500 gives 2.0 and
            // becomes H,335:188; 800x600 gives 1.33 and keeps H,800:600. The H prefix makes
            // ConstraintLayout compute the height from the width.
            val ratio = dimen.width.toFloat() / dimen.height.toFloat()
            when {
                ratio < minRatio -> {
                    // 过窄
                    dimensionRatio = "H,${335}:${376}"
                }
                ratio > maxRatio -> {
                    // 过胖
                    dimensionRatio = "H,${335}:${188}"
                }
                else -> {
                    // 正常
                    dimensionRatio = "H,${dimen.width}:${dimen.height}"
                }
            }
        }

        // The cast requires ivIcon to sit directly inside a ConstraintLayout; assigning the params
        // back makes the new ratio take effect.
        val params = holder.iconView.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = dimensionRatio
        holder.iconView.layoutParams = params

        // A null or blank nick hides both avatar and name; otherwise both are shown and refilled,
        // since the holder may have been recycled.
        if (model.user?.nick.isNullOrBlank()) {
            holder.avatarView.visibility = View.GONE
            holder.nameView.visibility = View.GONE
        } else {
            holder.nameView.text = model.user?.nick ?: ""
            holder.avatarView.visibility = View.VISIBLE
            holder.avatarView.setImageURI(model.user?.avatar)
            holder.nameView.visibility = View.VISIBLE
        }
        // Listeners are replaced on each bind so they capture the current model, not one from a
        // recycled row.
        holder.itemView.setOnClickListener(ItemClickListener(model, holder))
        holder.avatarView.setOnClickListener(AvatarClickListener(model, holder))
    }

    class Holder(itemView: View) : CommonContentHolder(itemView) {
        val iconView = itemView.findViewById<SimpleDraweeView>(R.id.ivIcon)
        val nameView = itemView.findViewById<TextView>(R.id.user_name)
        val avatarView = itemView.findViewById<SimpleDraweeView>(R.id.user_avatar)
    }

    /**
     * Does nothing when the item has no link.
     */
    private class ItemClickListener(private val model: CommonImgItem, private val holder: Holder) : View.OnClickListener {
        override fun onClick(v: View) {
            model.link?.run {
                CommunityUtils.openLink(CommunityUtils.getContext(holder), this)
            }
        }
    }
}
