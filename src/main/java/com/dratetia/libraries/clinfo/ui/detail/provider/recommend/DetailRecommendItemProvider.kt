/*
 * Binds one recommended topic into a row with a title, a comment count, a date, a thumbnail and a
 * click target. createViewHolder inflates the row, and Holder looks its child views up once.
 * bindViewHolder then fills those views from the RecommendItem on every bind.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider.recommend

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.RecommendItem
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clinfo.utils.CountFormatter
import com.dratetia.libraries.clinfo.utils.ImageUrls
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.facebook.drawee.view.SimpleDraweeView

class DetailRecommendItemProvider : ItemProvider<RecommendItem, DetailRecommendItemProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.ci_item_detail_recommend_topic, parent, false)
        return Holder(itemView)
    }

    override fun bindViewHolder(holder: Holder, detail: RecommendItem) {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing or blank title shows
        // the content text instead.
        val title = if (TextUtils.isEmpty(detail.title)) detail.content else detail.title
        holder.titleView.text = title
        holder.commentView.text = "评论 " + CountFormatter.formatCountText(detail.posts)
        holder.dateView.text = detail.ctime
        // The listener is set again on every bind, so a recycled row opens the URL of the item now
        // bound to it. A null src_url is passed on as an empty string.
        holder.itemView.setOnClickListener {
            val context = holder.itemView.context
            ClinfoUtils.openUrl(context, detail.src_url ?: "")
        }
        // getOrNull(0) returns null for an empty list, and the safe call returns null for a null
        // list, so neither case throws; resolveImageUrl receives that null.
        holder.iconView.setImageURI(ImageUrls.resolveImageUrl(detail.imgs?.getOrNull(0)))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val commentView: TextView = itemView.findViewById(R.id.tvComment)
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
        val iconView: SimpleDraweeView = itemView.findViewById(R.id.ivIcon)
    }
}
