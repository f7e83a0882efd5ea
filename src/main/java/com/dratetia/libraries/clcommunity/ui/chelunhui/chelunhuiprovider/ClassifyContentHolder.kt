/*
 * Looks up the views shared by the classify topic rows once, when the holder is created. The GIF
 * and long-video holders subclass it, and their providers bind these fields through the
 * BaseClassifyProvider helpers before binding their own media.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.TopicListUserView
import com.dratetia.libraries.clui.text.RichTextView

open class ClassifyContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every id below must exist in each layout inflated for a subclass, or findViewById returns
     * null into a non-null property and construction fails.
     */
    val userLayout: TopicListUserView = itemView.findViewById(R.id.user_layout)
    val title: RichTextView = itemView.findViewById(R.id.title)
    val content: RichTextView = itemView.findViewById(R.id.content)
    val admire: TextView = itemView.findViewById(R.id.tvAdmire)
    val comment: TextView = itemView.findViewById(R.id.tvComment)
    val manage: TextView = itemView.findViewById(R.id.tvManage)
    val time: TextView = itemView.findViewById(R.id.tvTime)
}
