/*
 * Renders the discover feed as a two-column staggered grid. It uses ForumCommonViewModel like the
 * common feed, but with its own fragment-scoped instance and ForumDiscoverAdapter. onViewInit sets
 * up the live and skeleton grids, obtains the view model, issues the first request and observes
 * load state, list data and refresh count. Refresh and load-more gestures call straight into the
 * view model. A tapped item is reported and opened in VideoListActivity together with a copy of
 * the current video list and page info. Between onViewInit and onDestroy the fragment is
 * subscribed on the default EventBus for ScrollToTopEvent.
 */
package com.dratetia.libraries.clcommunity.ui.feature

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.ui.feature.adapter.ForumDiscoverAdapter
import com.dratetia.libraries.clcommunity.ui.feature.vm.ForumCommonViewModel
import com.dratetia.libraries.clcommunity.ui.information.adapter.TwoItemDecoration
import com.dratetia.libraries.clcommunity.ui.information.adapter.TwoItemSkeletonDecoration
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libries.clvideolist.VideoListActivity
import com.dratetia.support.clchelunhelper.event.ScrollToTopEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * <p> 文件描述：发现列表
 * */
class FragmentForumDiscover : ListFragment2<ForumDiscoverAdapter>() {

    companion object Launcher {

        /**
         * No arguments are put in the bundle; the feed needs no launch parameters.
         */
        fun newInstance(): FragmentForumDiscover {
            val bundle = Bundle()
            val fragment = FragmentForumDiscover()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built lazily without synchronisation, which is enough because it is touched only from
     * main-thread observer callbacks; it posts the delayed tip hide.
     */
    private val handler by lazy(LazyThreadSafetyMode.NONE) {
        Handler()
    }

    private lateinit var vm: ForumCommonViewModel

    /**
     * Ten placeholder cells from the common skeleton layout; this runs after the skeleton
     * RecyclerView has received its staggered layout manager.
     */
    private fun initSkeleton() {
        // 初始化骨架屏
        val recyclerView = skeletonRecyclerView
        recyclerView.itemCount = 10
        recyclerView.showSkeletonFromResource(R.layout.cc_item_common_skeleton)
    }

    override fun getAdapter(): ForumDiscoverAdapter {
        // vm is read inside the lambda at tap time, so the adapter can be built before onViewInit
        // assigns it. A tap is ignored while listSource holds no value. The start position comes
        // from indexOf on videoList, and ArrayList copies that list so the activity is unaffected
        // by later changes.
        return ForumDiscoverAdapter({ _, model ->
            vm.listSource().value?.let {
                // A null reportKey is reported as an empty string.
                CommunityUtils.reportEvent(this, "cl_homelist_shortvideo_click", model.reportKey ?: "")
                VideoListActivity.start(mRootView.context, null,
                    model.tid, vm.videoList().indexOf(model),
                    ArrayList(vm.videoList()),
                    vm.pageInfo(), it.type, it.from, "")
            }
        }, this)
    }

    override fun onViewInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        // GAP_HANDLING_NONE keeps items in the span they were laid out in rather than rebalancing
        // columns when gaps appear.
        val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(TwoItemDecoration())
        // The list is white on top of the light grey root set at the end of onViewInit; the grey
        // shows only where the list does not cover.
        mRecyclerView.setBackgroundColor(Color.WHITE)

        val rv = skeletonRecyclerView.recyclerView
        // A second manager is required because one LayoutManager instance cannot serve two
        // RecyclerViews.
        val skeletonLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        skeletonLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rv.layoutManager = skeletonLayoutManager
        rv.addItemDecoration(TwoItemSkeletonDecoration())

        initSkeleton()

        // ViewModelProvider(this) returns the same fragment-scoped instance after recreation, so
        // loaded data outlives a rotation.
        vm = ViewModelProvider(this).get(ForumCommonViewModel::class.java)
        ListFragmentBinder.bindViewModel(vm, this, "暂无内容", 1)
        // Fired before the observers are attached; they still receive the latest posted value when
        // they subscribe.
        vm.request()
        vm.loadState().observe(this, OffNullObserver {
            // Every state stops the refresh indicator first. NetworkError and ErrorMessage then
            // add different toasts; any other state only stops it.
            refreshComplete()
            if (it == LoadState.NetworkError) {
                TipToast.show(context, "网络异常")
            } else if (it is LoadState.ErrorMessage) {
                TipToast.show(context, "加载失败")
            }
        })
        vm.listData().observe(this, OffNullObserver {
            val items = ItemList()
            items.addAll(it)
            setItems(items, 0)
        })
        vm.refreshCount().observe(this, OffNullObserver {
            showTipsFor(it)
        })

        mRootView.setBackgroundColor(Color.parseColor("#f5f5f5"))
    }

    override fun onLoadMore() {
        vm.loadMore()
    }

    override fun onRefresh() {
        vm.refresh()
    }

    /**
     * The banner text and colours depend only on whether the count is zero: 0 shows the orange "no
     * updates" message, and any other value, such as 3, shows the blue "new content" message.
     */
    private fun showTipsFor(tipCount: Int) {
        tipsView.visibility = View.VISIBLE
        if (tipCount == 0) {
            tipsView.text = "暂无更新，休息一会儿吧"
            tipsView.setBackgroundColor(CommunityUtils.getColor(this, R.color.cl_light_orange))
            tipsView.setTextColor(CommunityUtils.getColor(this, R.color.cl_orange))
        } else {
            tipsView.text = "为您更新了一组内容"
            tipsView.setBackgroundColor(CommunityUtils.getColor(this, R.color.cl_light_blue))
            tipsView.setTextColor(CommunityUtils.getColor(this, R.color.cl_blue))
        }
        // The banner is hidden 1500 ms after each call through the lazy handler.
        handler.postDelayed({
            tipsView.visibility = View.GONE
        }, 1500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in onViewInit, so no further events reach this fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Found by EventBus through the annotation; each ScrollToTopEvent smooth-scrolls the discover
     * grid back to its first item.
     */
    @Subscribe
    fun onEvent(event: ScrollToTopEvent) {
        mRecyclerView.smoothScrollToPosition(0)
    }
}
