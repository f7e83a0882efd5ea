/*
 * Renders one live comment row. The view holder looks up the name and content text views once,
 * when the row is inflated, and each bind just writes the comment's nick and text into them.
 */
package com.dratetia.libraries.cllive.ui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model2.LiveCommentModel
import com.dratetia.libraries.cllive.utils.inflate3
import com.dratetia.libraries.clui.multitype.ItemProvider

class LiveCommentProvider : ItemProvider<LiveCommentModel, LiveCommentProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate3(R.layout.live_row_live_comment))
    }

    /**
     * Both text fields are written on every bind, so a recycled row never keeps the previous
     * comment's text.
     */
    override fun bindViewHolder(holder: ViewHolder, c: LiveCommentModel) {
        holder.nameView.text = c.nick
        holder.contentView.text = c.comment
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val contentView: TextView = itemView.findViewById(R.id.tvContent)
    }
}
