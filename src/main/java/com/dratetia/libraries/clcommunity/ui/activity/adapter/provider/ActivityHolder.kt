/*
 * Base holder that finds the shared user, title, stats and location views once per row view. The
 * image and video holders extend it with their own picture views.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.TopicListUserView
import com.dratetia.libraries.clui.text.RichTextView

open class ActivityHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // The binders (ForumTopicBinder) read each view under the name of the one before it.
    val locationView: TopicListUserView = itemView.findViewById(R.id.user_layout)
    /**
     * Each layout used with this holder must contain all five ids. Otherwise the lookup yields
     * null and construction fails on the non-null property.
     */
    val userLayout: RichTextView = itemView.findViewById(R.id.title)
    val titleView: TextView = itemView.findViewById(R.id.tvAdmire)
    val admireView: TextView = itemView.findViewById(R.id.tvComment)
    val commentView: TextView = itemView.findViewById(R.id.tvLocation)
}
