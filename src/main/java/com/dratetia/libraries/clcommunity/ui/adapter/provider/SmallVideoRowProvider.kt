/*
 * Renders a feed row that holds a horizontally scrolling list of video topics with a "more"
 * footer. Each row holder creates its adapter once, on its first bind, and reuses it on later
 * binds. All rows share one SmallVideoProvider, so each bind overwrites its category and videos
 * with the values of the row being bound. The footer is added only when the adapter is created,
 * and its click reads the holder's current moreUrl.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.SmallVideoRowModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.utils.ForumSmallVideoDecoration
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import com.dratetia.libries.clvideolist.helper.VideoHandler
import com.dratetia.libries.clvideolist.model.VideoTopic

open class SmallVideoRowProvider(private var key: String? = "810_CommunityVideo", type: String = "1", from: String = "1") : ItemProvider<SmallVideoRowModel, SmallVideoRowProvider.SmallVideoRowHolder>() {

    /**
     * Created once per provider and registered into every row's adapter, so its state reflects the
     * most recently bound row.
     */
    private val videoProvider: SmallVideoProvider = SmallVideoProvider(key, type, from)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SmallVideoRowHolder {
        val view = inflater.inflate(R.layout.clcom_row_small_video, parent, false)
        val holder = SmallVideoRowHolder(view)
        // Added here rather than in onBindViewHolder so a recycled holder does not stack a second
        // decoration on each rebind.
        holder.recyclerView.addItemDecoration(ForumSmallVideoDecoration())
        holder.recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        return holder
    }

    override fun onBindViewHolder(holder: SmallVideoRowHolder, item: SmallVideoRowModel) {
        videoProvider.category = item.pos
        videoProvider.videos = item.data ?: emptyList()
        // The safe cast yields null both before the first bind and when a differently typed
        // adapter is attached; either case builds a new adapter below.
        var adapter = holder.recyclerView.adapter as? BaseMultiAdapter<VideoTopic>
        if (adapter == null) {
            adapter = object : BaseMultiAdapter<VideoTopic>() {
                init {
                    register(VideoTopic::class.java, videoProvider)
                    register(FootItem::class.java, FootProvider(2))
                }

                override fun replaceData(list: List<VideoTopic>?) {
                    // Uses equals, so a list with the same contents, or null replaced by null,
                    // leaves the adapter untouched and avoids a needless reset of the horizontal
                    // list.
                    if (data == list) return
                    super.replaceData(list)
                }
            }
            holder.recyclerView.adapter = adapter
            //add footer
            val v = LayoutInflater.from(CommunityUtils.getContext(holder)).inflate(R.layout.clcom_small_video_more, holder.recyclerView, false)
            //更多
            val group = v as ViewGroup
            // The listener is attached once but reads holder.moreUrl when clicked, so it follows
            // the URL set by the latest bind.
            group.setOnClickListener {
                EventTracker.trackEvent(it.context, key, "查看更多推荐")
                VideoHandler.handleSchema(it.context, Uri.parse(holder.moreUrl))
            }
            adapter.addFooterView(group)
        }
        // Assigned on every bind, including reuse, so the footer click never opens a previous
        // item's link.
        holder.moreUrl = item.url
        adapter.replaceData(item.data)
    }

    class SmallVideoRowHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("clcom_row_small_video_recycler")
        lateinit var recyclerView: RecyclerView

        var moreUrl: String? = null
    }

}
