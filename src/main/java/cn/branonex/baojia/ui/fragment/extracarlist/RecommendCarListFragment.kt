/*
 * Shows a non-paging list of recommended cars grouped into sections. During data init the fragment
 * gets RecommendMainViewModel, asks it to load, and observes its recommendData. Each emission
 * stops the loading indicator. It then either flattens the sections into one ItemList of title and
 * car items for the adapter, or shows the error page when the value is null. Pull-to-refresh
 * reruns the same load, so refreshed results arrive through the same observer.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.RecomTypeCarListModel
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.RecommendCarListAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RecomTitleViewProvider
import cn.branonex.baojia.viewModel.RecommendMainViewModel
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListFragment

class RecommendCarListFragment : ListFragment<RecommendCarListAdapter>() {
    override fun getAdapter(): RecommendCarListAdapter = RecommendCarListAdapter()
    override fun onInitData(savedInstanceState: Bundle?) {
        mRecyclerView.setBackgroundColor(Color.parseColor(""))
        mRecyclerView.setVerticalScrollBarEnabled(false)
        // Assigned before the load and observe calls below; onRefresh reads this same lateinit
        // field.
        viewModel = ViewModelProviders.of(this).get(RecommendMainViewModel::class.java)
        // Paging is turned off, so onLoadMore is left empty.
        setHasLoadMore(false)
        viewModel.loadRecommend()
        // Bound to the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        viewModel.recommendData.observe(this, Observer { recommendData ->
            stopLoading()
            if (recommendData != null) {
                buildItems(recommendData)
            } else {
                showErrorPage("")
            }
        })
    }

    override fun onRefresh() {
        viewModel.loadRecommend()
    }

    override fun onLoadMore() {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint after super has stored it, so the event is logged only when the fragment
        // becomes visible.
        if (userVisibleHint) {
            EventTracker.logEventValue(activity, "", "")
        }
    }

    // 每个分区先加标题，再按分区 id 选择车型条目的样式
    private fun buildItems(data: List<RecomTypeCarListModel>) {
        val items = ItemList()
        for (item in data) {
            item.section_info?.let {
                items.add(RecomTitleViewProvider.RecomTitleItem(
                    it.section_name, it.jump_name, it.jump_url, it.event_param))
            }
            item.lists?.let {
                for (car in it) {
                    // Example: a section with id "2" and three cars yields its title item followed
                    // by three PopularItem entries. An id other than "1", "2" or "3" keeps the
                    // title but adds no cars. A null section_info adds neither.
                    if (item.section_info?.section_id == "1") {
                        items.add(CarItemNumberViewProvider.NumberItem(car, 0))
                    }
                    if (item.section_info?.section_id == "2") {
                        items.add(CarItemPopularViewProvider.PopularItem(car))
                    }
                    if (item.section_info?.section_id == "3") {
                        items.add(CarItemSafeViewProvider.RankCarItem(car))
                    }
                }
            }
        }

        // Replaces the whole list each time, so a refresh does not append to old items.
        setItems(items)
    }

    private lateinit var viewModel: RecommendMainViewModel

}
