/*
 * Renders a car item's tags as a wrapping row of chips, each an icon plus a label that opens the
 * tag's link when tapped. The provider only creates the holder and passes the item's tags to it.
 * The holder rebuilds the flow layout's children from scratch on every bind.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.g.model.ContentItem
import com.dratetia.libraries.clinfo.g.model.RelatedCarItem
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import cn.branonex.dratetia.ui.forum.widget.FlowLayout
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 标签
 */
class InfoTagsProvider : ItemProvider<RelatedCarItem, InfoTagsProvider.VH>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        return VH(inflater.inflate(R.layout.clinfo_tags_item, parent, false))
    }

    override fun bindViewHolder(holder: VH, item: RelatedCarItem) {
        holder.bindTags(item.tags)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val flowLayout: FlowLayout = itemView.findViewById(R.id.flow_layout)

        private val inflater = LayoutInflater.from(itemView.context)

        /**
         * The 4dp value is converted to pixels once per holder and reused for all four margins of
         * every chip, so neighbouring chips sit two margins (8dp) apart.
         */
        private val padding = DensityUtils.dp2px(4f)

        fun bindTags(list: List<ContentItem>?) {
            // Holders are recycled, so the previous item's chips are cleared first; without this
            // the tags from earlier items would pile up. A null or empty list leaves the layout
            // empty.
            flowLayout.removeAllViews()
            list?.forEach { tag ->
                val view = inflater.inflate(R.layout.clinfo_tag_item, null, false)
                val tagName: TextView = view.findViewById(R.id.tag_name)
                val tagPic: SimpleDraweeView = view.findViewById(R.id.tag_pic)
                // A missing text shows as an empty label instead of null.
                val name = tag.text ?: ""
                tagName.text = name
                tagPic.setImageURI(tag.pic)
                // Only the label responds to taps, not the icon; a null link is passed on as an
                // empty string.
                tagName.setOnClickListener {
                    ClinfoUtils.openUrl(it.context, tag.link ?: "")
                }
                val params = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(padding, padding, padding, padding)
                flowLayout.addView(view, params)
            }
        }
    }
}
