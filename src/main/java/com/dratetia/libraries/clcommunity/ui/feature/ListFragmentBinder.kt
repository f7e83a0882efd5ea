/*
 * Connects a PageViewModel's four LiveData streams to a ListFragment2, using the fragment as the
 * lifecycle owner so that updates stop once it is destroyed. First-page data goes to setData with
 * pageSize as the load count, and later pages go to addMoreData. The first-load and load-more
 * state streams map empty, network-error and message states to the fragment, and only the
 * load-more errors use the footer.
 */
package com.dratetia.libraries.clcommunity.ui.feature

import com.dratetia.libraries.clcommunity.base.PageViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver

object ListFragmentBinder {

    fun bindViewModel(
        vm: PageViewModel<*>,
        listFragment: ListFragment2<*>,
        tips: String, pageSize: Int
    ) {
        vm.data.observe(
            listFragment,
            OffNullObserver {
                listFragment.setData(it, loadCount = pageSize)
            }
        )

        vm.nextData.observe(
            listFragment,
            OffNullObserver {
                // No loadCount is passed here, so it stays 0 and a non-empty page never removes
                // the footer; paging ends through a loadMoreState Empty value instead.
                listFragment.addMoreData(it)
            }
        )


        vm.state.observe(
            listFragment,
            OffNullObserver {
                // Any state other than the three matched here is ignored.
                when {
                    it == LoadState.NetworkError -> {
                        listFragment.showNetError()
                    }
                    it == LoadState.Empty -> {
                        listFragment.showEmptyTips(tips)
                    }
                    it is LoadState.ErrorMessage -> {
                        listFragment.showError(it.message ?: "加载失败", showFoot = false)
                    }
                }
            })

        vm.loadMoreState.observe(
            listFragment,
            OffNullObserver {
                when {
                    it == LoadState.Empty -> {
                        listFragment.showNoMoreFoot()
                    }
                    it == LoadState.NetworkError -> {
                        listFragment.showNetError(true)
                    }
                    it is LoadState.ErrorMessage -> {
                        listFragment.showError(it.message ?: "加载失败,点击重新加载", showFoot = true)
                    }
                }
            }
        )

    }

}
