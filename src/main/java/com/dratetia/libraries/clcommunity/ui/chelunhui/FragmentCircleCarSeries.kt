/*
 * Shows a pinyin-sorted list of car-series forums with sticky headers and a side bar, and opens a
 * right-hand drawer with a sub-series fragment when a row is tapped. The view model's data and
 * state LiveData drive the list and the loading tips. Pull-to-refresh and the initial auto refresh
 * both call the view model's request(). The layout is inflated and wired once, then cached in
 * mainView, so the observers and the click handler share the same lateinit views, adapter and
 * sub-fragment.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.extra.LoadState
import cn.branonex.baojia.ui.BaseFragment
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.CircleCarSeriesAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.CircleCarSeriesViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.CustomDrawerLayout
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.RecyclerViewSideBar
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.support.cllistfragment.ListFragmentPtrRefresh
import com.dratetia.support.clutils.utils.ScreenUtils
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 车系列表，点击条目后在右侧抽屉中展示子车系
 */
class FragmentCircleCarSeries : BaseFragment() {
    /**
     * The series type, passed on to both the sub-fragment and the adapter.
     */
    private var type = 1
    private lateinit var viewModel: CircleCarSeriesViewModel
    private lateinit var subFragment: FragmentCircleSubCarSeries
    private lateinit var adapter: CircleCarSeriesAdapter
    private lateinit var loadingView: LoadingDataTipsView
    private lateinit var drawerLayout: CustomDrawerLayout
    private lateinit var rightDrawerLayout: RelativeLayout
    private lateinit var sidebar: RecyclerViewSideBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var sidebarTip: TextView
    private lateinit var refresh: ListFragmentPtrRefresh

    /**
     * Keeps the inflated root across onCreateView calls, so the setup below runs only once per
     * fragment instance.
     */
    private var mainView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Later onCreateView calls return the cached view, so the observers and the child-fragment
        // transaction are not added twice.
        if (mainView == null) {
            mainView = LayoutInflater.from(context).inflate(R.layout.fragment_circle_car_series, container, false)
            // The view model first: initView's autoRefresh(true) asks it for the list at once.
            initViewModel()
            initView()
        }
        return mainView
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CircleCarSeriesViewModel::class.java)
        // For each list, the refresh spinner stops and the forum entries go to
        // CommunityUtils.getBarInfos. Its callback's result is sorted by pinyin into a fresh
        // ItemList, which replaces the adapter's items.
        viewModel.data.observe(this, OffNullObserver {
            refresh.stopRefresh()
            CommunityUtils.getBarInfos(it.forum) {
                ItemList().apply {
                    addAll(it.sortedWith(PinyinComparator()))
                }.run {
                    adapter.setItems(this)
                }
            }
        })
        viewModel.state.observe(this, OffNullObserver {
            // Empty shows the no-series tip, NetworkError shows the network error view, and any
            // other state hides the loading view.
            when (it) {
                LoadState.Empty -> {
                    loadingView.showTips("暂无同车系")
                }
                LoadState.NetworkError -> {
                    loadingView.showNetError()
                }
                else -> {
                    loadingView.hideLoading()
                }
            }
        })
        viewModel.request()
    }

    private fun initView() {
        // getInt yields 0, not 1, when arguments exist but lack "type"; the fallback 1 applies
        // only when there are no arguments.
        type = arguments?.getInt("type") ?: 1
        mainView!!.apply {
            loadingView = findViewById(R.id.loading)
            drawerLayout = findViewById(R.id.drawer_layout)
            rightDrawerLayout = findViewById(R.id.right_drawer_layout)
            sidebar = findViewById(R.id.sidebar)
            recyclerView = findViewById(R.id.recycler_view)
            sidebarTip = findViewById(R.id.sidebar_tip)
            refresh = findViewById(R.id.pr_refresh)
        }
        // A pull starts only when the content can be pulled down, and each pull requests the list
        // again.
        refresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?) =
                PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                viewModel.request()
            }

        })
        refresh.autoRefresh(true)

        // Locked closed so the drawer cannot be swiped open before a row is picked.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // 加载右侧子车系页面
        subFragment = FragmentCircleSubCarSeries.FACTORY.newInstance(type)
        childFragmentManager.beginTransaction()
            .replace(R.id.right_drawer_layout, subFragment)
            .commitAllowingStateLoss()
        // 设置折叠菜单宽度
        rightDrawerLayout.layoutParams.also { it.width = ScreenUtils.getScreenWidth(context) * 4 / 5 }.run {
            rightDrawerLayout.layoutParams = this
        }
        // 点击条目时加载子车系并打开右侧抽屉
        adapter = CircleCarSeriesAdapter(type) {
            // Loading of the sub-series starts before the drawer opens. Unlocking then lets the
            // user swipe the drawer shut.
            subFragment.requestCategory(it.id)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            drawerLayout.openDrawer(rightDrawerLayout)
        }

        StickyRecyclerHeadersDecoration(adapter).also { decoration ->
            recyclerView.addItemDecoration(decoration)
            // When the adapter reports a full data change, the cached sticky headers are
            // invalidated so they match the new items.
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    decoration.invalidateHeaders()
                }
            })
        }

        sidebar.setRecyclerView(recyclerView)
        sidebar.setTextView(sidebarTip)

        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
    }

    companion object {

        @JvmStatic
        fun newInstance(type: Int): FragmentCircleCarSeries {
            val bundle = Bundle()
            bundle.putInt("type", type)
            return FragmentCircleCarSeries().apply {
                arguments = bundle
            }
        }
    }
}
