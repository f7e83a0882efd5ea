/*
 * Renders LiveNoopModel items in a multitype list as a row inflated from live_row_live_bottom;
 * createViewHolder builds the holder from the parent, and onBindViewHolder leaves it untouched.
 */
package com.dratetia.libraries.ui.live.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model2.LiveNoopModel
import com.dratetia.libraries.cllive.utils.inflate3
import com.dratetia.libraries.clui.multitype.ItemProvider

class LiveSpaceProvider : ItemProvider<LiveNoopModel, LiveSpaceProvider.ViewHolder>() {

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate3(R.layout.live_row_live_bottom))
    }

    /**
     * Nothing is set here, so every bound row keeps the inflated layout's contents unchanged.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, model: LiveNoopModel) {
    }
}
