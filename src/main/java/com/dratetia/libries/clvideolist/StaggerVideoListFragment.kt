/*
 * Shows a two-column staggered grid of short videos for one feature id, with pull-to-refresh, a
 * load-more footer and exposure reporting. initView reads the arguments from newInstance, and when
 * feature_id is missing it shows an error message and sets up no grid, refresh or ViewModel.
 * Otherwise StaggeredListViewModel feeds the adapter through two LiveData streams: result for the
 * first and later pages, and refresh for pull-to-refresh replacements. Exposure callbacks from the
 * adapter are deduplicated by position in exposedIds, and those that arrive before onResume wait
 * in pendingExposures. EventBus events for follow, admire and scroll-to-top changes update the
 * adapter or scroll the list.
 */
package com.dratetia.libries.clvideolist

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.forEach
import androidx.core.util.putAll
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clcommunity.event.FollowChangedEvent
import com.dratetia.libraries.clcommunity.event.ItemChangedEvent
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoAdapter
import com.dratetia.libries.clvideolist.helper.ClickReporter
import com.dratetia.libries.clvideolist.helper.LoadState
import com.dratetia.libries.clvideolist.helper.VideoModelFactory
import com.dratetia.libries.clvideolist.model.FeatureInfo
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.libries.clvideolist.vm.source.StaggeredListViewModel
import com.dratetia.libries.clvideolist.widget.DratetiaPtrRefresh
import com.dratetia.libries.clvideolist.widget.StaggeredVideoItemDecoration
import com.dratetia.support.clchelunhelper.event.ScrollToTopEvent
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class StaggerVideoListFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: StaggeredVideoAdapter
    private lateinit var viewModel: StaggeredListViewModel
    private lateinit var footView: YFootView
    private lateinit var ptrRefresh: DratetiaPtrRefresh
    private lateinit var loadingView: LoadingDataTipsView
    /**
     * An empty value ends initView before ptrRefresh is assigned, which is why the later setup
     * checks ptrRefresh.isInitialized.
     */
    private lateinit var featureId: String
    private lateinit var rootView: View
    private var type: String? = null
    private var from: String? = null
    private var reportKey: String? = null

    /**
     * Set only in onResume and never reset here, so after the first resume exposures are reported
     * at once.
     */
    private var resumed = false
    /**
     * Maps each reported position to its id string, so a position is reported at most once until a
     * successful non-empty refresh clears the map.
     */
    private val exposedIds = SparseArray<String>()
    /**
     * Holds exposures received before resume, keyed by position, so a repeat for the same position
     * overwrites the earlier id.
     */
    private val pendingExposures = SparseArray<String>()

    /**
     * Returns null until onCreateView has run initView.
     */
    fun getRecyclerView(): RecyclerView? {
        return if (::recyclerView.isInitialized) recyclerView else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation and setup happen only on the first call, and later calls return the same view,
        // so the adapter, listeners and observers are not built twice.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.cl_video_staggered_video, container, false)
            initView()
            // ptrRefresh exists only when featureId is non-empty, so the error path skips refresh
            // and ViewModel setup.
            if (::ptrRefresh.isInitialized) {
                setupRefresh()
                setupViewModel()
            }
        }
        // This check is needed because onCreateView can run again on the same instance, and
        // EventBus throws when a subscriber registers twice.
        if (::ptrRefresh.isInitialized && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        clearExposures()
    }

    private fun clearExposures() {
        exposedIds.clear()
        pendingExposures.clear()
    }

    /**
     * Builds the ViewModel in the fragment's own store, observes its three streams with the
     * fragment as lifecycle owner, and then starts the first load with type and from.
     */
    private fun setupViewModel() {
        val factory = VideoModelFactory(
            feature_id = featureId,
            feature_type = arguments?.getString("feature_type")
        )
        viewModel = ViewModelProvider(viewModelStore, factory).get(StaggeredListViewModel::class.java)

        viewModel.result.observe(this) {
            // An empty adapter means a first page, which replaces the data, while later pages
            // append. For example, 10 items then another 10 gives 20. Null or empty data on either
            // path removes the footer.
            when (it?.state) {
                LoadState.SUCCESS -> {
                    loadingView.visibility = View.GONE
                    if (adapter.dataSize == 0) {
                        if (it.data.isNullOrEmpty()) {
                            footView.removeFooter()
                        } else {
                            adapter.replaceData(it.data)
                            footView.showViewMore(false)
                        }
                    } else {
                        if (it.data.isNullOrEmpty()) {
                            footView.removeFooter()
                        } else {
                            adapter.addData(it.data)
                            footView.showViewMore(false)
                        }
                    }
                }
                LoadState.FAILED -> {
                    loadingView.visibility = View.GONE
                    // With nothing listed the error shows as a toast; otherwise the footer shows a
                    // retry message.
                    if (adapter.itemCount == 0)
                        TipToast.showError(activity, it.message)
                    else
                        footView.showMessage("点击重新加载", true)
                }
                else -> {
                }
            }

        }

        viewModel.refresh.observe(this) {
            // This runs before the state check, so the refresh header closes on failure as well as
            // on success.
            ptrRefresh.refreshComplete()
            when (it?.state) {
                LoadState.SUCCESS -> {
                    // A failed or empty refresh keeps the current list. A non-empty one clears
                    // exposedIds first, so positions in the new list are reported again.
                    if (!it.data.isNullOrEmpty()) {
                        footView.showViewMore(false)
                        exposedIds.clear()
                        adapter.replaceData(it.data)
                    }
                }
                else -> {
                }
            }
        }

        // FeatureInfoObserver reposts each value on EventBus instead of handling it here.
        viewModel.info.observe(this, FeatureInfoObserver)

        viewModel.load(type, from)
    }

    private fun initView() {
        arguments?.let {
            featureId = it.getString("feature_id") ?: ""
            from = it.getString("from")
            type = it.getString("type")
            reportKey = it.getString("reportKey")
        }

        recyclerView = rootView.findViewById(R.id.recyclerContent)
        loadingView = rootView.findViewById(R.id.loading)

        // After this return, adapter, footView and ptrRefresh stay unassigned, and onCreateView
        // neither sets up the ViewModel nor registers for events.
        if (featureId.isEmpty()) {
            TipToast.showTip(activity, "暂无小视频列表")
            loadingView.showMessage("参数错误")
            return
        }

        ptrRefresh = rootView.findViewById(R.id.video_list_frame)
        // A click passes the adapter's topics copied into a new ArrayList (or null), the
        // ViewModel's pos, and the item's reportKey, with an empty string when that is null.
        adapter = StaggeredVideoAdapter(reportCallback = object : ExposureCallback<String> {
            // Exposures seen before the fragment is resumed are held back and reported in onResume.
            override fun onExposure(position: Int, ids: String) {
                if (resumed) {
                    // A negative index means the position has not been reported since the last
                    // refresh, so an item scrolled off and back on is reported once.
                    if (exposedIds.indexOfKey(position) < 0) {
                        exposedIds.put(position, ids)
                        ClickReporter.reporter.report(context, "cl_list_shortvideo_exposure", ids)
                    }
                } else {
                    pendingExposures.put(position, ids)
                }
            }
        }, click = { position, model ->
            startVideoList(featureId, model.tid, position, adapter.getTopics()?.let { ArrayList(it) }, viewModel.pos, type, from,
                    model.reportKey ?: "")
        })

        recyclerView.adapter = adapter
        // GAP_HANDLING_NONE keeps the layout manager from moving items between spans to close
        // gaps, so cells keep their column.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(StaggeredVideoItemDecoration())

        footView = YFootView(activity, R.drawable.clui_selector_titlebar_item_bg, recyclerView)

        footView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                requestNextPage()
            }
        })

        // The footer is attached and then hidden at once, and stays hidden until a page with data
        // calls showViewMore.
        adapter.addFooterView(footView)
        footView.removeFooter()

        recyclerView.addOnScrollListener(InitViewScrollListener())
    }

    /**
     * Called from the footer's load-more listener; any page that arrives on result while the
     * adapter holds data is appended.
     */
    private fun requestNextPage() {
        viewModel.next()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Each held exposure is reported once and then copied into exposedIds so later callbacks
        // for the same positions are ignored. For example, pending positions 0 and 1 give two
        // reports.
        if (pendingExposures.size() != 0) {
            pendingExposures.forEach { _, value ->
                ClickReporter.reporter.report(context, "cl_list_shortvideo_exposure", value)
            }
            exposedIds.putAll(pendingExposures)
            pendingExposures.clear()
        }
    }

    /**
     * Open so subclasses can change navigation. The default needs the fragment to be attached,
     * because it dereferences activity with !!.
     */
    open fun startVideoList(featureId: String, tid: String?, position: Int, tags: ArrayList<VideoTopic>?, pos: String?, type: String?, from: String?, reportKey: String) {
        with(activity!!) {
            VideoListActivity.start(this, featureId, tid, position, tags, pos, type, from, reportKey)
        }
    }

    /**
     * False before the view exists; otherwise true when the list cannot scroll further up.
     */
    fun isAtTop(): Boolean = ::recyclerView.isInitialized && !recyclerView.canScrollVertically(-1)

    @Subscribe
    fun onEvent(event: FollowChangedEvent) {
        // A null userId becomes an empty string, and following is passed in its string form.
        adapter.updateFollowing(event.userId ?: "", event.following.toString())
    }

    /**
     * Open for subclasses, and called only when ptrRefresh was assigned.
     */
    open fun setupRefresh() {
        ptrRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A pull starts a refresh only when the list is already at its top.
                return isAtTop()
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                viewModel.refresh(type, from)
            }
        })
    }

    @Subscribe
    fun onEvent(event: ItemChangedEvent) {
        adapter.updateAdmire(event.tid, event.admires, event.admire)
    }

    @Subscribe
    fun onEvent(event: ScrollToTopEvent) {
        // Reached only after full setup, since registration needs ptrRefresh, so recyclerView is
        // assigned.
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Mutable carrier posted by FeatureInfoObserver; subscribers read info, which may be null.
     */
    class FeatureInfoHolder {
        var info: FeatureInfo? = null
    }

    companion object {
        @JvmStatic
        fun newInstance(featureId: String?, featureType: String?, type: String?, from: String?, reportKey: String?): Fragment {
            return StaggerVideoListFragment().apply {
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
}
