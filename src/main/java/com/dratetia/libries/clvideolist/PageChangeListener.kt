/*
 * Drives paging in the vertical video list. When a page is selected, it notifies the activity's
 * guide, finds the snapped child through the activity's PagerSnapHelper, plays that holder's video
 * and shows its reviewing tip. Both page events then run the same load-more check. That check
 * reads and clears the activity's loading flag.
 */
package com.dratetia.libries.clvideolist

import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libries.clvideolist.adapter.VideoProvider
import com.dratetia.libries.clvideolist.helper.OnPageChangeListener
import com.dratetia.libries.clvideolist.helper.VideoPlayController
import com.dratetia.libries.clvideolist.model.VideoTopic

class PageChangeListener(private val videoList: RecyclerView, private val activity: VideoListActivity) : OnPageChangeListener {

    override fun onPageIdle(position: Int) {
        // loading more item
        loadMoreIfNeeded(position)
    }

    override fun onPageSelected(position: Int) {
        activity.upGuide?.onPageSelected()
        val view = activity.pagerSnapHelper.findSnapView(videoList.layoutManager)
        if (view != null) {
            // The safe cast yields null for any other holder type, and both play and the tip
            // helper accept that null.
            val holder = activity.videoList.getChildViewHolder(view) as? VideoProvider.VideoHolder
            VideoPlayController.play(holder, activity.videoAdapter)
            showReviewingTipsFor(holder)
        }
        // loading more item
        loadMoreIfNeeded(position)
    }

    private fun showReviewingTipsFor(holder: VideoProvider.VideoHolder?) {
        if (holder != null) {
            val videoTopic = activity.videoAdapter.getItem(holder.adapterPosition) as VideoTopic
            val isReviewing = videoTopic.reviewing?.isReviewing
            val reviewingTips = videoTopic.reviewing?.reviewingTips
            if (("1" == isReviewing) && !reviewingTips.isNullOrBlank()) {
                TipToast.show(activity, reviewingTips)
            }
        }
    }

    private fun loadMoreIfNeeded(position: Int) {
        activity.getPageListener()?.invoke(position)
        // Fires when five or fewer items remain from position on, e.g. 20 items at position 15
        // gives 5. A true loading flag acts as a gate, and clearing it stops the next page event
        // from requesting again until the activity reopens it on a new page.
        if (activity.autoLoadNext && activity.videoAdapter.itemCount - position <= 5 && activity.loading) {
            activity.viewModel.next(activity.type, activity.from)
            activity.loading = false
        }
    }

}
