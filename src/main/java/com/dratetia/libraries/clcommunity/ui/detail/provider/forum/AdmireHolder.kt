/*
 * Holds the like-count TextView from the item layout; it is open so that other holders can extend
 * it and pass it to AdmireBinder.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider.forum

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R

open class AdmireHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val admireView: TextView = itemView.findViewById(R.id.tvAdmire)
}
