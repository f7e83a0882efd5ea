/*
 * Base view holder that looks up the content text view and the action view once, at construction,
 * so subclasses and providers reuse them on every bind.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.feature.view.CommonActionView

open class CommonContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentView: TextView = itemView.findViewById(R.id.tvContent)
    val actionView: CommonActionView = itemView.findViewById(R.id.commonAction)

    /**
     * JvmName is required because the actionView property already compiles to a getActionView()
     * method, and the two would otherwise clash on the JVM.
     */
    @JvmName("actionViewOf")
    fun getActionView(): CommonActionView = actionView

    @JvmName("contentViewOf")
    fun getContentView(): TextView = contentView
}
