package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.feature.view.CommonActionView

/**
 * Shared holder for layouts that contain a tvContent text view and a commonAction view; both are
 * looked up once per holder.
 */
open class CommonContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun getActionView(): CommonActionView = actionView
    fun getContentView(): TextView = contentView
    
    private val contentView = itemView.findViewById<TextView>(R.id.tvContent)
    private val actionView = itemView.findViewById<CommonActionView>(R.id.commonAction)
}
