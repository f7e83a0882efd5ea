/*
 * Supplies one list row that renders a VideoTopicList as a horizontally scrolling RecyclerView,
 * which is built in code rather than inflated. The inner list gets a white background and
 * HVideoItemDecoration spacing. On bind, the topic's videos are copied into a new list and a
 * MoreModel built from the topic's id and url is appended, so a "more" card always follows the
 * last video. That list goes to an HVideoListWithTitleAdapter.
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

open class VideoListWithTitleProvider(private val type: String?, private val from: String?) : ItemProvider<VideoTopicList, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val list = RecyclerView(parent.context)
        list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        list.addItemDecoration(HVideoItemDecoration())
        list.setBackgroundColor(Color.WHITE)
        return object : RecyclerView.ViewHolder(list) {}
    }

    /**
     * A recycled row whose list already has an HVideoListWithTitleAdapter only gets new data
     * through setData. Any other row gets a fresh adapter, which registers its providers before
     * replaceData and is then attached. Both branches pass the unextended c.list and c.pos
     * alongside the combined list. For example, three videos give four rows, with the MoreModel
     * last. A null or empty list leaves the row's adapter untouched.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, c: VideoTopicList) {
        val recyclerView = holder.itemView as RecyclerView
        val list = c.list
        if (list != null && list.isNotEmpty()) {
            val recyclerViewAdapter = recyclerView.adapter
            if (recyclerViewAdapter is HVideoListWithTitleAdapter) {
                val dataList = ArrayList<Any>(list)
                dataList.add(MoreModel(c.id, c.url))
                recyclerViewAdapter.setData(dataList, c.list, c.pos)
            } else {
                val adapter = HVideoListWithTitleAdapter(holder.itemView.context, type, from, c.list, c.pos)
                adapter.registerProviders()
                val dataList = ArrayList<Any>(list)
                dataList.add(MoreModel(c.id, c.url))
                adapter.replaceData(dataList)
                recyclerView.adapter = adapter
            }
        }
    }
}
