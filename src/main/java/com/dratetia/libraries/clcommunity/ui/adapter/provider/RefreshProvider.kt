/*
 * Renders the refresh row from a fixed layout. The RefreshModel's contents are not read, and
 * binding only attaches the shared RefreshClickListener to the whole row.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.chelunhui.RefreshModel
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 用于社区的全局刷新
 */
internal class RefreshProvider : ItemProvider<RefreshModel, RecyclerView.ViewHolder>() {


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.clcom_main_refresh_item, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: RefreshModel) {
        // The same singleton is set on every bound row, so no listener object is created per bind.
        holder.itemView.setOnClickListener(RefreshClickListener)
    }


}
