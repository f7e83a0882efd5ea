/*
 * Holds the views of a recommended topic row, looked up by id once when the holder is created. Any
 * layout used with it must contain all six ids, because each property is non-null and a missing
 * view fails at construction.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.TopicListUserView
import com.dratetia.libraries.clui.text.RichTextView

open class RecommendContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val userLayout: TopicListUserView = itemView.findViewById(R.id.user_layout)
    val titleView: RichTextView = itemView.findViewById(R.id.title)
    val contentView: RichTextView = itemView.findViewById(R.id.content)
    val admireView: TextView = itemView.findViewById(R.id.tvAdmire)
    val commentView: TextView = itemView.findViewById(R.id.tvComment)
    val forumView: TextView = itemView.findViewById(R.id.tvForum)
}
