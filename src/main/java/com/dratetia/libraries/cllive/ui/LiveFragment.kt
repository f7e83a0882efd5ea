/*
 * Shows a live room's feed under a video player and keeps it current by polling. A Handler runs
 * PollTask, which requests the history page until FirstPageCallback sets topItemId, then asks for
 * newer items every pollInterval. Load-more asks for items older than bottomItemId. The Retrofit
 * callbacks write both cursors back here and add items around loadingItem. onResume starts the
 * poll chain, while onPause and onDestroy clear every posted task.
 */
package com.dratetia.libraries.cllive.ui

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model.LiveCounter
import com.dratetia.libraries.cllive.model2.LiveNoopModel
import com.dratetia.libraries.cllive.ui.adapter.LiveAdapter
import com.dratetia.libraries.cllive.utils.getLiveService
import com.dratetia.libraries.cllive.utils.ifBothNonNull
import com.dratetia.support.cllistfragment.ListFragment
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView
import org.greenrobot.eventbus.EventBus

class LiveFragment : ListFragment<LiveAdapter>(), LiveAdapter.ItemCallback {

    companion object {

        /**
         * Milliseconds between polls, 10 * 1000 = 10000, used both by PollTask and by
         * FirstPageCallback.
         */
        internal var pollInterval = 10 * 1000L

        /**
         * The room id is stored under "room_id", where onPreInit reads it back.
         */
        fun newInstance(roomId: String): LiveFragment {
            val args = Bundle()
            val fragment = LiveFragment()
            args.putString("room_id", roomId)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var scrollListener: RecyclerView.OnScrollListener
    private var roomId: String? = null
    /**
     * Id of the last LiveMessage loaded, sent as the cursor for the next older page; null until a
     * page sets it.
     */
    internal var bottomItemId: String? = null
    /**
     * Id of the LiveMessage at the list head; while it is null or empty, PollTask reloads the
     * first page instead of asking for newer items.
     */
    internal var topItemId: String? = null

    private lateinit var playerView: ClVideoPlayerView
    private lateinit var adapter: LiveAdapter
    internal val loadingItem = LiveNoopModel()

    internal val pollTask: Runnable = PollTask()
    internal val handler = Handler()
    /**
     * Cleared by setStatus(false); PollTask then returns without reposting itself, which ends the
     * chain.
     */
    private var polling = true

    private fun loadFirstPage() {
        roomId?.let {
            getLiveService().getHistory(it, null).enqueue(FirstPageCallback(1, this))
        }
    }

    private fun attachScrollListener() {
        // Kept in a field so onDestroy can remove it.
        scrollListener = ClVideoPlayerView.VideoScrollListener(playerView, null)
        recyclerView.addOnScrollListener(scrollListener)
    }

    private fun loadOlderPage() {
        roomId?.let {
            getLiveService().getHistory(it, this.bottomItemId).enqueue(OlderPageCallback(1, this))
        }
    }

    private fun loadNewerPage() {
        roomId?.let {
            getLiveService().getLastIds(this.topItemId, it).enqueue(NewerPageCallback(1, this))
        }
    }

    fun scrollToTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    override fun getAdapter(): LiveAdapter {
        return adapter
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        playerView.applyOrientation(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView.release()
        recyclerView.removeOnScrollListener(scrollListener)

        handler.removeCallbacksAndMessages(null)
    }


    // Loads the first page until a top item is known, then keeps polling for newer items
    inner class PollTask : Runnable {
        override fun run() {
            if (polling) {
                if (topItemId.isNullOrEmpty()) {
                    loadFirstPage()
                } else {
                    loadNewerPage()
                    // Only this branch reposts the task. After a first-page request, the next run
                    // is posted by FirstPageCallback, and only when that page starts with a
                    // LiveMessage.
                    handler.postDelayed(this, pollInterval)
                }
            }
        }

    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

        // Clearing first keeps a pause and resume pair from leaving two poll chains queued;
        // posting without delay polls at once.
        handler.removeCallbacksAndMessages(null)
        handler.post(pollTask)
    }

    override fun onPreInit() {
        super.onPreInit()

        arguments?.let {
            roomId = it.getString("room_id")

            // playerView and adapter are assigned only inside this block; if it does not run, the
            // first access to either lateinit throws UninitializedPropertyAccessException.
            ifBothNonNull(roomId, activity) { mRoomId, activity ->
                val videoContentView = View.inflate(activity, R.layout.live_row_live_fragment_video, null)
                this.playerView = videoContentView.findViewById(R.id.videoPlayer)
                rootView.addView(videoContentView)

                adapter = LiveAdapter(this, playerView, mRoomId, activity)
            }
        }
    }

    fun setStatus(status: Boolean) {
        // Setting true does not restart a stopped chain; the next run comes from onResume or from
        // FirstPageCallback.
        this.polling = status
    }

    override fun onItemSelected(model: Any) {
        adapter.updateItem(model)
    }

    override fun onInitData(savedInstanceState: Bundle?) {
        mPtrRefresh.isEnabled = false
        attachScrollListener()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false when the list is at its top, so reaching the
                // head resets the new-item count posted by NewerPageCallback to 0.
                if (!this@LiveFragment.recyclerView.canScrollVertically(-1)) {
                    EventBus.getDefault().post(LiveCounter(0))
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
    }


    override fun onLoadMore() {
        loadOlderPage()
    }

    override fun onRefresh() {
        loadNewerPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called by the page callbacks (FirstPageCallback) on every answer of the first page, success, error
     * or failure alike: it ends the list's loading state, which otherwise lay over the room's list for good.
     */
    public override fun showLoading() = stopLoading()
}
