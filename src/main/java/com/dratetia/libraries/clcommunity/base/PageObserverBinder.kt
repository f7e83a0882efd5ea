/*
 * Connects a PageViewModel's four LiveData streams to a ListFragment2, observed with the fragment
 * as lifecycle owner. The data stream replaces the list and nextData appends to it. The state
 * stream covers the first load and loadMoreState covers further pages.
 */
package com.dratetia.libraries.clcommunity.base

import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.support.cllistfragment.ListFragment2

object PageObserverBinder {

    fun bind(
            vm: PageViewModel<*>,
            listFragment: ListFragment2<*>,
            tips: String = "暂无内容",
            i: Int = 20
    ) {
        vm.data.observe(listFragment, OffNullObserver {
            // i is the page size passed to setData and defaults to 20.
            listFragment.setData(it, pageSize = i)
        })

        vm.nextData.observe(listFragment, OffNullObserver {
            listFragment.addMoreData(it)
        })

        // Errors and empty results of the first load replace the list with a tip or error view;
        // Empty shows the tips text. Any state not matched here causes no call.
        vm.state.observe(listFragment, OffNullObserver {
            if (it == LoadState.NetworkError) {
                listFragment.showNetError()
            } else if (it == LoadState.Empty) {
                listFragment.showTips(tips)
            } else if (it is LoadState.ErrorMessage) {
                listFragment.showError(it.message ?: "加载失败")
            }
        })

        vm.loadMoreState.observe(listFragment, OffNullObserver {
            // Here Empty means no further pages, so the end footer is shown instead of the tips.
            // Errors carry the true flag.
            if (it == LoadState.Empty) {
                listFragment.showFootEnd()
            } else if (it == LoadState.NetworkError) {
                listFragment.showNetError(true)
            } else if (it is LoadState.ErrorMessage) {
                listFragment.showError(it.message ?: "加载失败,点击重新加载", true)
            }
        })
    }

}
