/*
 * Shows a video series loaded by VideoManualViewModel for the id and from extras, as a vertical
 * list whose rows VideoManualAdapter binds. The view model's maunal LiveData drives the screen. A
 * non-empty title replaces the toolbar's default. An empty list shows the error, or a fallback
 * message. Otherwise the adapter gets the rows and the list scrolls to the row matching tagId.
 * Clicking a video reports it and opens VideoListActivity over that row's videos.
 */
package com.dratetia.libries.clvideolist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.ui.NoStatusBarActivity
import com.dratetia.libries.clvideolist.adapter.VideoManualAdapter
import com.dratetia.libries.clvideolist.helper.ClickReporter
import com.dratetia.libries.clvideolist.vm.VideoManualViewModel

/**
 * A video series (series/video/open?id=): its chapters, each a row of videos. A video opens the
 * pager over its chapter's videos, at that video.
 */
class VideoManualActivity : NoStatusBarActivity() {

    /**
     * lateinit works because onCreate assigns it before any click can run the lambda that reads
     * it.
     */
    private lateinit var adapter: VideoManualAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cl_video_activity_manual)
        // A missing id is requested as an empty string.
        val id = intent.getStringExtra(EXTRA_ID) ?: ""
        val from = intent.getStringExtra(EXTRA_FROM)
        val toolbar = findViewById<Toolbar>(R.id.video_manual_toolbar)
        toolbar.title = "视频系列"
        toolbar.setNavigationOnClickListener { finish() }
        val tips = findViewById<TextView>(R.id.video_manual_tips)
        val list = findViewById<RecyclerView>(R.id.video_manual_list)
        list.layoutManager = LinearLayoutManager(this)
        // The callback receives the row index, the video's position within that row, a report
        // label and the clicked topic.
        adapter = VideoManualAdapter { row, position, reportKey, topic ->
            ClickReporter.report(this, "cl_series_video_click", reportKey)
            // If the row can't be found among the adapter's items, the pager falls back to a
            // one-item list holding just the clicked video.
            val videos = adapter.getItems()?.getOrNull(row)?.list ?: listOf(topic)
            VideoListActivity.startWithVideos(this, topic.feature_id, topic.tid, position, ArrayList(videos), null, null, from, reportKey, false)
        }
        list.adapter = adapter
        val viewModel = ViewModelProvider(this).get(VideoManualViewModel::class.java)
        // Observed with the activity as the lifecycle owner, so updates arrive only while it is
        // active.
        viewModel.maunal.observe(this, Observer {
            if (it == null) return@Observer
            if (!it.title.isNullOrEmpty()) toolbar.title = it.title
            val manuals = it.list
            if (manuals.isNullOrEmpty()) {
                tips.text = it.error ?: "暂无视频"
                tips.visibility = View.VISIBLE
                return@Observer
            }
            tips.visibility = View.GONE
            adapter.replaceData(manuals)
            // With no tagId, open is -1.
            val open = it.tagId?.let { tag -> adapter.indexOfTagId(tag) } ?: -1
            // Only a positive index scrolls: row 0 is already at the top, and -1 means no match.
            if (open > 0) list.scrollToPosition(open)
        })
        // The request goes out after the observer is attached, so its result reaches the screen.
        viewModel.request(id, from)
    }

    companion object {
        private const val EXTRA_ID = "id"
        private const val EXTRA_FROM = "from"

        @JvmStatic
        fun start(context: Context, id: String, from: String) {
            // Both extras are put in the intent, and onCreate reads them back.
            context.startActivity(Intent(context, VideoManualActivity::class.java).putExtra(EXTRA_ID, id).putExtra(EXTRA_FROM, from))
        }
    }
}
