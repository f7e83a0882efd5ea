/*
 * Draws a VideoTopicList as one row holding a horizontal RecyclerView that is 120dp high. On bind,
 * the row's topics followed by a trailing MoreModel (carrying the list id and url) are shown
 * through an HVideoListAdapter. The adapter is reused when one is already attached and created
 * only the first time.
 */
package com.dratetia.libries.clvideolist.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libries.clvideolist.helper.HVideoItemDecoration
import com.dratetia.libries.clvideolist.model.MoreModel
import com.dratetia.libries.clvideolist.model.VideoTopicList
import com.dratetia.support.clutils.utils.DensityUtils

class VideoListProvider(private val type: String?, private val from: String?) :
    ItemProvider<VideoTopicList, RecyclerView.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // The RecyclerView itself is the item view, so the bind gets it back by casting itemView.
        val recyclerView = RecyclerView(parent.context)
        recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(120.0F))
        recyclerView.addItemDecoration(HVideoItemDecoration())
        recyclerView.setBackgroundColor(Color.WHITE)
        return object : RecyclerView.ViewHolder(recyclerView) {}
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, videoList: VideoTopicList) {
        val recyclerView = holder.itemView as RecyclerView

        val videoTopics = videoList.list
        // An empty or null list returns early, so a recycled row keeps the data it showed before.
        if (videoTopics.isNullOrEmpty()) {
            return
        }
        // A recycled row already has an HVideoListAdapter, so only its data is replaced.
        var adapter = recyclerView.adapter
        if (adapter != null) {
            val data = ArrayList<Any>()
            data.addAll(videoTopics)
            // The MoreModel always comes last, after the topics.
            data.add(MoreModel(videoList.id, videoList.url))
            (adapter as? HVideoListAdapter)?.run {
                this.replaceData(data)
                return
            }
        }
        adapter = HVideoListAdapter(holder.itemView.context, type, from, videoList.list, videoList.pos)
        val data = ArrayList<Any>()
        data.addAll(videoTopics)
        data.add(MoreModel(videoList.id, videoList.url))
        adapter.replaceData(data)
        recyclerView.adapter = adapter
    }

}
