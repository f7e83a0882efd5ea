/*
 * Binds tag cards: a title in a parsed text color, a tag icon, a click that opens the link, and a
 * background that is either an image or a colour tint. CommunityUtils.loadImage receives two
 * callbacks that undo each other's changes. IconSizeCallback shows and sizes the background image
 * and clears the root tint. The local tagColorApplier tints the root with background_color and
 * hides the image. Either way, a recycled row ends up in a consistent state whichever callback
 * runs.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.feature.CommonTagItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.facebook.drawee.view.SimpleDraweeView

class CommonTagProvider :
        ItemProvider<CommonTagItem, CommonTagProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cc_item_common_tag, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: CommonTagItem) {
        // An object implementing () -> Unit that captures holder and model for the loader to call
        // later.
        val tagColorApplier = object : () -> Unit {
            override fun invoke() {
                // 背景色
                val backgroundColor = model.background_color ?: ""
                // A null or blank value falls back to white, and so does a string Color.parseColor
                // rejects, such as "#GG0000", through the catch.
                val background: Int = try {
                    if (backgroundColor.isNullOrBlank()) {
                        Color.WHITE
                    } else {
                        Color.parseColor(backgroundColor)
                    }
                } catch (th: Throwable) {
                    Color.WHITE
                }
                // SRC_IN replaces the root drawable's colours with the parsed colour while keeping
                // its shape.
                holder.rootView.background.setColorFilter(background, PorterDuff.Mode.SRC_IN)
                holder.bgView.visibility = View.GONE
            }

        }
        CommunityUtils.loadImage(model.img, IconSizeCallback(holder, model), tagColorApplier)

        // 文字颜色
        val textColor = model.textColor ?: ""
        // The same white fallback applies to text colour: blank or unparsable strings never reach
        // setTextColor.
        val color: Int = try {
            if (textColor.isNullOrBlank()) {
                Color.WHITE
            } else {
                Color.parseColor(textColor)
            }
        } catch (th: Throwable) {
            Color.WHITE
        }

        holder.getContentView().setTextColor(color)
        holder.getContentView().text = model.title

        val icon = model.icon
        // A null or blank icon URL uses the bundled vector drawable instead of a network load.
        if (icon.isNullOrBlank()) {
            holder.getTagView().setImageResource(R.drawable.cc_svg_tag_view)
        } else {
            CommunityUtils.loadIcon(holder.getTagView(), icon)
        }
        holder.itemView.setOnClickListener(ItemClickListener(holder, model))

    }

    private class ItemClickListener(private val holder: Holder, private val model: CommonTagItem) : View.OnClickListener {
        override fun onClick(v: View) {
            CommunityUtils.openLink(CommunityUtils.getContext(holder), model.link)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bgView = itemView.findViewById<SimpleDraweeView>(R.id.ivBg)
        val rootView = itemView.findViewById<View>(R.id.root)
        fun getContentView(): TextView = contentView
        fun getTagView(): ImageView = tagView

        private val contentView = itemView.findViewById<TextView>(R.id.tvContent)
        private val tagView = itemView.findViewById<ImageView>(R.id.ivTag)
    }

}
