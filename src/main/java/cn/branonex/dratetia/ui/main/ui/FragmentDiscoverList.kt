/*
 * Shows a two-column staggered feed driven by a view model, with pull-to-refresh and a footer that
 * requests further pages. onCreateView inflates the layout and creates the view model once, then
 * initViews wires the recycler, refresh handler and footer before observeViewModel subscribes to
 * four LiveData streams and starts the first load. The two item streams feed the adapter, while
 * the two load-state streams drive the full-page tips view and the footer respectively. The views,
 * adapter and view model are lateinit fields, so they must be assigned before any method uses
 * them.
 */
package cn.branonex.dratetia.ui.main.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.branonex.dratetia.R
import cn.branonex.dratetia.extra.arch.NonNullObserver
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.ui.ContainerHolderActivity
import cn.branonex.dratetia.ui.extra.ptr.DratetiaPtrRefresh
import cn.branonex.dratetia.ui.main.adapter.FragmentDiscoverFlowAdapter
import cn.branonex.dratetia.ui.main.vm.HomeDiscoverFlowViewModel
import cn.branonex.dratetia.widget.FragmentHomeDiscoverFlowDecoration
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class FragmentDiscoverList : Fragment(), ContainerHolderActivity.ToolbarProvider {

    private lateinit var mRootView: View
    private lateinit var viewModel: HomeDiscoverFlowViewModel

    private lateinit var alertView: LoadingDataTipsView
    private lateinit var mPtrRefresh: DratetiaPtrRefresh
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: FragmentDiscoverFlowAdapter
    private lateinit var mYFootView: YFootView

    /**
     * Rebinds every item after a configuration change; this relies on onCreateView having already
     * assigned mAdapter.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is created once and reused on later calls
        if (!this::mRootView.isInitialized) {
            mRootView = inflater.inflate(R.layout.fragment_discover_list, container, false)
            // ViewModelProvider(this) scopes the view model to this fragment, so it is kept for as
            // long as the fragment instance is.
            viewModel = ViewModelProvider(this).get(HomeDiscoverFlowViewModel::class.java)
            initViews()
        }
        return mRootView
    }

    private fun observeViewModel() {
        // Observers use the fragment as lifecycle owner, and observeViewModel runs only from the
        // one-time init, so each stream has exactly one observer even when the kept root view is
        // returned again.
        viewModel.listData.observe(this, NonNullObserver {
            // The first page replaces the listed items; later pages are appended.
            ItemList().apply { addAll(it.orEmpty()) }.let(mAdapter::setItems)
        })
        viewModel.moreListData.observe(this, NonNullObserver {
            ItemList().apply { addAll(it.orEmpty()) }.let(mAdapter::appendItems)
        })
        viewModel.firstResults.observe(this, NonNullObserver {
            // Every first-page status, LOADING included, ends the pull-to-refresh indicator; the
            // tips view then shows the current state.
            mPtrRefresh.refreshComplete()
            when (it.status) {
                LoadState.LoadStatus.LOADING -> alertView.showLoading()
                LoadState.LoadStatus.SUCCESS -> alertView.hide()
                // A null or blank message falls back to the fixed text, and the retry action
                // reloads the first page.
                LoadState.LoadStatus.FAILED -> alertView.showError(it.message.orEmpty().ifBlank { "网络异常, 请稍后重试" }, 4) {
                    viewModel.refresh()
                }
            }
        })
        // Paging states go to the footer only, leaving the full-page tips view untouched.
        viewModel.moreResults.observe(this, NonNullObserver {
            when (it.status) {
                LoadState.LoadStatus.LOADING -> mYFootView.showLoading()
                LoadState.LoadStatus.SUCCESS -> mYFootView.showViewMore(false)
                LoadState.LoadStatus.FAILED -> mYFootView.showMessage("点击重新加载", true)
            }
        })
        // The first load starts only after all observers exist, so its LOADING state reaches the
        // UI.
        refreshList()
    }

    private fun initViews() {
        alertView = mRootView.findViewById(R.id.alertview)
        mPtrRefresh = mRootView.findViewById(R.id.clMulti_main_ptr_frame)
        mRecyclerView = mRootView.findViewById(R.id.mutiRecyclerView)

        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = gridLayoutManager
        mAdapter = FragmentDiscoverFlowAdapter(this)

        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(FragmentHomeDiscoverFlowDecoration())
        // A null animator turns off RecyclerView's change animations, so appended pages appear
        // without animation.
        mRecyclerView.itemAnimator = null

        mPtrRefresh.setPtrHandler(object : PtrDefaultHandler() {
            // A pull gesture reloads from the first page through the same path as the initial
            // load.
            override fun onRefreshBegin(frame: PtrFrameLayout) = refreshList()
        })
        (mPtrRefresh as PtrFrameLayout).disableWhenHorizontalMove(true)

        mYFootView = YFootView(activity, R.drawable.selector_list_item_white_gray, mRecyclerView)
        mYFootView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                viewModel.loadMore()
            }
        })
        val footProvider = FootProvider()
        footProvider.setFooterView(mYFootView)
        // The adapter renders FootItem entries with the shared footer view, so the paging states
        // update that one view.
        mAdapter.register(FootItem::class.java, footProvider)

        // Must stay last, because the observers use mAdapter, mYFootView, alertView and
        // mPtrRefresh, which are all assigned above.
        observeViewModel()
    }

    private fun refreshList() {
        // Prevents a call made before onCreateView from touching the still-unassigned lateinit
        // view model.
        if (this::viewModel.isInitialized) {
            viewModel.refresh()
        }
    }

}
