/*
 * Caches a row's user, title and time views, found by id once at construction.
 */
package com.dratetia.libraries.ui.live.provider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.ui.view.UserView

open class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each id must exist in the row layout; a null lookup throws here, since the fields are
     * non-null.
     */
    val userView: UserView = itemView.findViewById(R.id.user)
    val titleView: TextView = itemView.findViewById(R.id.tvTitle)
    val timeView: TextView = itemView.findViewById(R.id.tvTime)
}
