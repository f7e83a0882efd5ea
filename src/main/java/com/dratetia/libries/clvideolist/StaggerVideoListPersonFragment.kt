/*
 * Shows a two-column staggered grid of short videos for one feature id and loads its pages through
 * StaggeredListViewModel. onCreateView inflates the layout once and calls initViews, which reads
 * the arguments and builds the adapter, footer and scroll listener. It then wires the pull handler
 * and the observers, and the observers start the first load. Each result replaces or appends
 * adapter data and sets the footer, whose load-more action asks the view model for the next page.
 * Exposure reports are deduplicated per adapter position, those seen before the first resume are
 * held back until onResume, and EventBus events update likes and follow state or scroll to the
 * top.
 */
package com.dratetia.libries.clvideolist

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.putAll
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clcommunity.event.ItemChangedEvent
import com.dratetia.libraries.clcommunity.event.ItemUpdatedEvent
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoAdapter
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoProvider
import com.dratetia.libries.clvideolist.helper.ClickReporter
import com.dratetia.libries.clvideolist.helper.LoadState
import com.dratetia.libries.clvideolist.helper.VideoModelFactory
import com.dratetia.libries.clvideolist.model.FeatureInfo
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.libries.clvideolist.vm.source.StaggeredListViewModel
import com.dratetia.libries.clvideolist.widget.DratetiaPtrRefresh
import com.dratetia.libries.clvideolist.widget.StaggeredVideoItemDecoration
import com.dratetia.support.clchelunhelper.event.ScrollTopEvent
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class StaggerVideoListPersonFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance(
            featureId: String?,
            featureType: String?,
            type: String?,
            from: String?,
            reportKey: String?
        ): Fragment {
            // Stores the five values under the keys that initViews reads back; null values are
            // stored as well, and a null feature id later becomes an empty string and stops setup.
            return StaggerVideoListPersonFragment().apply {
                arguments = Bundle().apply {
                    putString("feature_id", featureId)
                    putString("feature_type", featureType)
                    putString("type", type)
                    putString("from", from)
                    putString("reportKey", reportKey)
                }
            }
        }
    }

    private lateinit var ptrRefresh: DratetiaPtrRefresh
    private lateinit var recyclerContent: RecyclerView
    private lateinit var adapter: StaggeredVideoAdapter
    private lateinit var viewModel: StaggeredListViewModel
    private lateinit var footView: YFootView
    private lateinit var loadingView: LoadingDataTipsView

    private var featureId: String = ""
    /**
     * Cached so that a later onCreateView call on the same instance returns the view that is
     * already wired instead of inflating and observing again.
     */
    private var rootView: View? = null

    private var type: String? = null
    private var from: String? = null
    private var reportKey: String? = null

    /**
     * Becomes true at onResume; from then on the exposure callback reports at once instead of
     * deferring.
     */
    private var resumed = false
    /**
     * Keyed by adapter position with the tid as value; a position already present here is not
     * reported again until the map is cleared.
     */
    private val exposedIds = SparseArray<String>()
    /**
     * put overwrites by position, so only the latest tid seen at each position before resume gets
     * reported.
     */
    private val pendingExposures = SparseArray<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cl_video_staggered_person_video, container, false)
            initViews()
            // adapter is only initialized when featureId is non-empty, so with bad arguments the
            // pull handler and view model are never set up and the loading view keeps its error
            // tip.
            if (::adapter.isInitialized) {
                initPtrHandler()
                initViewModel()
            }
        }
        // The isRegistered check is needed because this can run again with the cached view, while
        // unregistering happens only in onDestroy.
        if (::adapter.isInitialized && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        clearExposures()
    }

    @Subscribe
    fun onEvent(event: ItemChangedEvent) {
        // Passes the changed item's tid and like values to the adapter, which finds and updates
        // the matching item.
        adapter.updateAdmire(event.tid, event.admires, event.admire)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Report exposures collected before the fragment was resumed
        if (pendingExposures.size() != 0) {
            // For example, pending {0:"a", 1:"b"} sends two reports, and putAll then marks
            // positions 0 and 1 as exposed so the callback does not report them again.
            for (i in 0 until pendingExposures.size()) {
                val position = pendingExposures.keyAt(i)
                val tid = pendingExposures.valueAt(i)
                ClickReporter.report(context, "cl_list_shortvideo_exposure", tid)
            }
            exposedIds.putAll(pendingExposures)
            pendingExposures.clear()
        }
    }

    private fun clearExposures() {
        exposedIds.clear()
        pendingExposures.clear()
    }

    private fun initViewModel() {
        // The view model lives in this fragment's own store, so it outlives view recreation and
        // keeps its paging position.
        val factory = VideoModelFactory(
            feature_id = featureId,
            feature_type = arguments?.getString("feature_type")
        )
        viewModel =
            ViewModelProvider(viewModelStore, factory).get(StaggeredListViewModel::class.java)
        // Observers use the fragment as lifecycle owner and are added once, since initViewModel
        // only runs on the first inflation.
        viewModel.result.observe(this) {
            if (it != null) {
                when (it.state) {
                    // An empty adapter means this is the first page, so data replaces; otherwise
                    // it appends. For example, 20 items plus a page of 10 gives 30 and the
                    // view-more footer. An empty or null page means no more data, so the footer is
                    // removed.
                    LoadState.SUCCESS -> {
                        loadingView.visibility = View.GONE
                        if (adapter.dataSize == 0) {
                            if (it.data == null || it.data.isEmpty()) {
                                footView.removeFooter()
                            } else {
                                it.data?.let(adapter::replaceData)
                                footView.showViewMore(false)
                            }
                        } else {
                            if (it.data == null || it.data.isEmpty()) {
                                footView.removeFooter()
                            } else {
                                it.data?.let(adapter::addData)
                                footView.showViewMore(false)
                            }
                        }
                    }
                    // With no items the error is shown as a toast; otherwise the footer turns into
                    // a tappable retry message.
                    LoadState.FAILED -> {
                        loadingView.visibility = View.GONE
                        if (adapter.itemCount == 0)
                            TipToast.showError(activity, it.message)
                        else footView.showMessage("点击重新加载", true)
                    }
                    else -> {
                    }
                }
            }
        }
        viewModel.refresh.observe(this) {
            // Called before any check so the pull header is released even on a null or failed
            // refresh.
            ptrRefresh.refreshComplete()
            if (it != null) {
                when (it.state) {
                    LoadState.SUCCESS -> {
                        // Only a non-empty successful refresh replaces the list; clearing
                        // exposedIds lets the new items at reused positions be reported again. An
                        // empty or failed refresh keeps the old list.
                        if (it.data != null && it.data.isNotEmpty()) {
                            footView.showViewMore(false)
                            exposedIds.clear()
                            adapter.replaceData(it.data)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        viewModel.info.observe(this, FeatureInfoObserver)
        // Requests the first page; its outcome arrives through the result observer.
        viewModel.load(type, from, true)
    }

    private fun initViews() {
        arguments?.run {
            featureId = getString("feature_id") ?: ""
            from = getString("from")
            type = getString("type")
            reportKey = getString("reportKey")
        }
        recyclerContent = rootView!!.findViewById(R.id.recyclerContent)
        loadingView = rootView!!.findViewById(R.id.loading)
        // Leaves ptrRefresh, adapter and footView uninitialized; onCreateView checks adapter to
        // decide whether to continue.
        if (featureId.isEmpty()) {
            TipToast.show(activity, "暂无小视频列表")
            loadingView.setTipText("参数错误")
            return
        }
        ptrRefresh = rootView!!.findViewById(R.id.video_list_frame)
        // Exposures seen before the first resume are deferred until onResume
        val exposureCallback = ExposureCallback<String> { position, tid ->
            if (resumed) {
                // A negative index means this position has not been reported since the last clear.
                if (exposedIds.indexOfKey(position) < 0) {
                    exposedIds.put(position, tid)
                    ClickReporter.report(context, "cl_list_shortvideo_exposure", tid)
                }
            } else {
                pendingExposures.put(position, tid)
            }
        }
        adapter = StaggeredVideoAdapter(
            false,
            exposureCallback,
            object : Function2<Int, VideoTopic, Unit> {
                override fun invoke(position: Int, model: VideoTopic) {
                    // The topics are copied into a new ArrayList, so later adapter changes do not
                    // alter the list handed to the player screen.
                    openVideoList(
                        featureId,
                        model.tid,
                        position,
                        adapter.getTopics()?.let { ArrayList(it) },
                        viewModel.pos,
                        type,
                        from,
                        model.reportKey ?: ""
                    )
                }
            }
        )
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Zero is GAP_HANDLING_NONE, so the layout manager does not move items to fill gaps
        // between the columns.
        layoutManager.gapStrategy = 0
        recyclerContent.adapter = adapter
        recyclerContent.layoutManager = layoutManager
        recyclerContent.addItemDecoration(StaggeredVideoItemDecoration())
        footView = YFootView(activity, R.drawable.clui_selector_titlebar_item_bg, recyclerContent)
        footView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                loadNext()
            }
        })
        // The footer is attached once and hidden at once; the first page with data makes it
        // visible again.
        adapter.addFooterView(footView)
        footView.removeFooter()
        // Play animated covers only while the list is idle
        recyclerContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Restarts the cover animations of every attached video holder once scrolling
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    for (i in 0 until recyclerView.childCount) {
                        val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
                        if (holder is StaggeredVideoProvider.Holder) {
                            val coverImage = holder.coverImage
                            val animatable = coverImage?.controller?.animatable
                            animatable?.start()
                        }
                    }
                }
            }

            // Runs on every scroll step and stops the cover animations, so they stay stopped until
            // the list goes idle.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                for (i in 0 until recyclerView.childCount) {
                    val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
                    if (holder is StaggeredVideoProvider.Holder) {
                        val coverImage = holder.coverImage
                        val animatable = coverImage?.controller?.animatable
                        animatable?.stop()
                    }
                }
            }
        })
    }

    private fun loadNext() {
        // The next page comes back through the result observer, which appends it because the
        // adapter is no longer empty.
        viewModel.next(true)
    }

    /**
     * Open so subclasses can change how a tapped video is opened; activity!! throws if the
     * fragment is not attached.
     */
    open fun openVideoList(
        featureId: String,
        tid: String?,
        position: Int,
        topics: ArrayList<VideoTopic>?,
        pos: String?,
        type: String?,
        from: String?,
        itemReportKey: String
    ) {
        VideoListActivity.startWithVideos(
            activity!!,
            featureId,
            tid,
            position,
            topics,
            pos,
            type,
            from,
            itemReportKey
        )
    }

    open fun initPtrHandler() {
        // onRefreshBegin sends a refresh to the view model, and its outcome goes to the refresh
        // observer.
        ptrRefresh.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                viewModel.refresh(type, from, true)
            }

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Returning false means a drag never starts a pull-to-refresh in this frame.
                return false
            }
        })
    }

    @Subscribe
    fun onEvent(event: ItemUpdatedEvent) {
        // A null uid is passed as an empty string, and the following value is converted to its
        // string form for the adapter.
        adapter.updateFollowing(event.uid ?: "", event.following.toString())
    }

    @Subscribe
    fun onEvent(event: ScrollTopEvent) {
        recyclerContent.smoothScrollToPosition(0)
    }

    class FeatureInfoEvent {
        fun setInfo(info: FeatureInfo?) {}
    }

    /**
     * A single shared observer that posts a new FeatureInfoEvent on the default bus for each
     * feature info change.
     */
    private object FeatureInfoObserver : Observer<FeatureInfo> {
        override fun onChanged(info: FeatureInfo?) {
            EventBus.getDefault().post(FeatureInfoEvent().apply {
                setInfo(info)
            })
        }
    }
}
