/*
 * Connects a paged view model's LiveData streams to a question list fragment, with every callback
 * bound to the fragment's lifecycle. A first page replaces the list and next-page data is
 * appended. The two state streams drive the empty, no-more and error displays, and a trailing true
 * argument marks the load-more variants.
 */
package cn.branonex.dratetia.ui.profile.vm

import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.base.PageViewModel
import cn.branonex.dratetia.ui.main.ui.QuestionListFragment
import cn.branonex.dratetia.utils.OffNullObserver

object ListObserverBinder {

    /**
     * tips is the text shown when the first load comes back empty.
     */
    fun bindListObservers(vm: PageViewModel<*>, listFragment: QuestionListFragment<*>, tips : String, i : Int) {
        // i is the page size: a first page with fewer items than that shows no more.
        vm.data.observe(listFragment, OffNullObserver {
            listFragment.setData(it, hasMore = i)
        })

        vm.nextData.observe(listFragment, OffNullObserver {
            listFragment.addMoreData(it)
        })

        vm.state.observe(listFragment, OffNullObserver {
            if(it == LoadState.Loading){
                listFragment.showNetError()
            }else if(it == LoadState.Empty){
                // The refresh indicator is stopped before the empty tips are shown, and an error
                // without a message falls back to a fixed text.
                listFragment.stopRefresh()
                listFragment.showEmptyTips(tips)
            }else if(it is LoadState.Error){
                listFragment.showError(it.message ?: "加载失败")
            }
        })

        vm.loadMoreState.observe(listFragment, OffNullObserver {
            // An empty load-more result calls showNoMore instead of the empty tips, so the items
            // already shown stay in place.
            if(it == LoadState.Empty){
                listFragment.showNoMore()
            }else if(it == LoadState.Loading){
                listFragment.showNetError(true)
            }else if(it is LoadState.Error){
                listFragment.showError(it.message ?: "加载失败,点击重新加载",true)
            }
        })

    }
}
