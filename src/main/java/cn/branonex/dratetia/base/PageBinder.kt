/*
 * Wires a PageViewModel's four LiveData streams to a ListFragment2, using the fragment as the
 * lifecycle owner. First-page data replaces the list, next-page data is appended, and the two
 * state streams map onto the fragment's tip, error and footer views.
 */
package cn.branonex.dratetia.base

import cn.branonex.dratetia.utils.OffNullObserver
import com.dratetia.support.cllistfragment.ListFragment2

object PageBinder {
    /**
     * Each call registers new observers, so binding the same pair twice handles each emission
     * twice. The tips text is shown for Empty, and a null Error message falls back to a default
     * string.
     */
    fun bind(vm: PageViewModel<*>, listFragment: ListFragment2<*>, tips: String, perPage: Int) {
        //setData
        vm.data.observe(listFragment, OffNullObserver<Collection<Any>> {
            listFragment.setData(it, pageSize = perPage)
        })
        //addData
        vm.nextData.observe(listFragment, OffNullObserver<Collection<Any>> {
            listFragment.addMoreData(it)
        })
        //state
        vm.state.observe(listFragment, OffNullObserver<LoadState> { d ->
            when (d) {
                is LoadState.Loading -> listFragment.showNetError()
                is LoadState.Empty -> listFragment.showTips(tips)
                is LoadState.Error -> listFragment.showError(d.message ?: "加载失败")
                else -> {}
            }
        })
        //load more state
        vm.loadMoreState.observe(listFragment, OffNullObserver<LoadState> { d ->
            when (d) {
                is LoadState.Empty -> listFragment.showFootEnd()
                is LoadState.Loading -> listFragment.showNetError(true)
                is LoadState.Error -> listFragment.showError(d.message
                        ?: "加载失败,点击重新加载", true)
                else -> {}
            }
        })
    }
}
