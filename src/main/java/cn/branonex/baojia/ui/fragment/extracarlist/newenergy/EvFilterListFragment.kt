/*
 * Sets up a list fragment with pull-to-refresh and load-more both switched off, so its content can
 * only come from the loadData call made once in onInitData, while onRefresh and onLoadMore do
 * nothing.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy

import android.os.Bundle
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvFilterListAdapter
import com.dratetia.support.cllistfragment.ListFragment

class EvFilterListFragment : ListFragment<EvFilterListAdapter>() {
    override fun onInitData(savedInstanceState: Bundle?) {
        mPtrRefresh.isEnabled = false
        setHasLoadMore(false)
        loadData()
    }

    override fun onLoadMore() {
    }

    override fun onRefresh() {
    }

    override fun getAdapter(): EvFilterListAdapter {
        return EvFilterListAdapter()
    }

    private fun loadData(){

    }
    companion object {
    }
}
