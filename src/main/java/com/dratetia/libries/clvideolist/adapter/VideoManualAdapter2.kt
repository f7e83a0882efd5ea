/*
 * Binds each VideoManual row as a titled section holding its own horizontal list. Every bind gives
 * the row a new horizontal LinearLayoutManager and a new HorizontalManualAdapter. That adapter is
 * filled with the manual's list and receives the click callback together with the row's position.
 */
package com.dratetia.libries.clvideolist.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.model.VideoManual
import com.dratetia.libries.clvideolist.model.VideoTopic

class VideoManualAdapter2(private val click: ((position: Int, index: Int, data: String, video: VideoTopic) -> Unit)) :
    ItemProvider<VideoManual, VideoManualViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoManualViewHolder {
        return VideoManualViewHolder(inflater.inflate(R.layout.cl_video_manual, parent, false))
    }

    override fun bindViewHolder(holder: VideoManualViewHolder, manual: VideoManual) {
        holder.titleView.text = manual.tagName

        holder.itemList.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        // The row position is read once, at bind time, and kept by the child adapter. Clicks
        // inside this row keep reporting that value even if the row later moves, until it is
        // rebound.
        val adapter = HorizontalManualAdapter(holder.adapterPosition, click)
        holder.itemList.adapter = adapter
        adapter.replaceData(manual.list)
    }
}
