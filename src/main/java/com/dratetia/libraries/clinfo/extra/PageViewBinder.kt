/*
 * Connects a PageViewModel's four LiveData streams to a ListFragment2: first-page data, appended
 * pages and the two load states drive the list's content, tips and errors. Each observer is tied
 * to the fragment's lifecycle and wrapped in OffNullObserver.
 */
package com.dratetia.libraries.clinfo.extra

import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clinfo.utils.OffNullObserver
import com.dratetia.support.cllistfragment.ListFragment2

object PageViewBinder {

    fun bind(
        vm: PageViewModel<*>,
        listFragment: ListFragment2<*>,
        tips: String,
        index: Int
    ) {
        vm.data.observe(listFragment, OffNullObserver {
            listFragment.setData(it, pageSize = index)
        })

        vm.nextData.observe(listFragment, OffNullObserver {
            listFragment.addMoreData(it)
        })

        vm.state.observe(listFragment, OffNullObserver {
            // Any other first-page state falls through with no UI change.
            when (it) {
                LoadState.NetworkError -> listFragment.showNetError()
                // An empty first page shows the caller's tips, while an empty next page only marks
                // the footer as ended.
                LoadState.Empty -> listFragment.showTips(tips)
                is LoadState.Failed -> listFragment.showError(it.message ?: "加载失败")
                else -> {}
            }
        })
        vm.loadMoreState.observe(listFragment, OffNullObserver {
            when (it) {
                LoadState.Empty -> listFragment.showFootEnd()
                // Errors on the load-more path pass more = true to tell them apart from first-page
                // errors.
                LoadState.NetworkError -> listFragment.showNetError(more = true)
                is LoadState.Failed -> listFragment.showError(it.message ?: "加载失败,点击重新加载", more = true)
                else -> {}
            }
        })
    }
}
