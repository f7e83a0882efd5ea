/*
 * Shows a paged list of items supplied by CircleCarSeriesViewModel, with first-page and next-page
 * results reported through separate data and state streams. The int passed to newInstance travels
 * through the fragment arguments into type, which is handed to the adapter. onViewReady must run
 * before requestCategory, refresh or loadMore, because each of them uses the lateinit vm.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.CircleSubCarAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.CircleCarSeriesViewModel
import com.dratetia.support.cllistfragment.ListFragment2

class FragmentCircleSubCarSeries : ListFragment2<CircleSubCarAdapter>() {

    private var type = 1
    private lateinit var vm: CircleCarSeriesViewModel

    companion object FACTORY {
        fun newInstance(type: Int): FragmentCircleSubCarSeries {
            val args = Bundle().apply {
                putInt("type", type)
            }
            return FragmentCircleSubCarSeries().apply {
                arguments = args
            }
        }
    }

    /**
     * A null category is ignored, so no request is made and the list keeps its current content.
     */
    fun requestCategory(category: String?) {
        if (category != null)
            vm.requestCategory(category)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        vm = ViewModelProviders.of(this).get(CircleCarSeriesViewModel::class.java)
        // Both the first page and appended pages use a page size of 20, so these two values should
        // change together.
        vm.subData.observe(this, OffNullObserver { setData(it, pageSize = 20) })
        vm.nextSubData.observe(this, OffNullObserver { addMoreData(it, 20) })
        vm.subState.observe(this, OffNullObserver {
            when (it) {
                // First-page states replace the list area with a message, while next-page states
                // below only change the footer, for example Empty ending the list; states not
                // matched here are ignored.
                LoadState.Empty -> showTips("暂无车轮会")
                LoadState.NetworkError -> showNetError()
                is LoadState.ErrorMessage -> showError(it.message ?: "加载失败")
                else -> {}
            }
        })
        vm.subNextState.observe(this, OffNullObserver {
            when (it) {
                LoadState.Empty -> showFootEnd()
                LoadState.NetworkError -> showNetError(more = true)
                is LoadState.ErrorMessage -> showError(it.message ?: "加载失败", more = true)
                else -> {}
            }
        })
    }

    override fun loadMore() {
        vm.requestCategoryMore()
    }

    override fun refresh() {
        vm.requestCategoryRefresh()
    }

    override fun initData() {
        super.initData()
        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when
        // arguments is null; a fragment built without newInstance but with other arguments gets
        // type 0.
        type = arguments?.getInt("type") ?: 1
    }

    override fun getAdapter(): CircleSubCarAdapter {
        // The adapter receives whatever type holds at this point, so initData must run before
        // getAdapter for the argument to take effect.
        return CircleSubCarAdapter(type)
    }
}
