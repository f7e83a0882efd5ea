/*
 * Looks up the title and item list views once; a layout missing either id makes the constructor
 * throw.
 */
package com.dratetia.libries.clvideolist.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libries.clvideolist.R

class VideoManualViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleView = view.findViewById<TextView>(R.id.video_manual_title)!!
    val itemList = view.findViewById<RecyclerView>(R.id.video_manual_item_list)!!
}
