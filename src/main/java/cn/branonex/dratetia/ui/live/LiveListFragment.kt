/*
 * Screen that lists a live session's header and topics, with a status bar fixed at the bottom.
 * onViewReady builds the view model, adds the bar, subscribes to data, paging and state streams,
 * then requests the first page. The first page replaces the list with the header followed by
 * topics; later pages are appended or end the footer.
 */
package cn.branonex.dratetia.ui.live

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.model.live.LiveListInfoModel
import cn.branonex.dratetia.model.live.LiveTopicModel
import cn.branonex.dratetia.ui.ContainerHolderActivity
import cn.branonex.dratetia.ui.live.adapter.LiveListAdapter
import cn.branonex.dratetia.ui.live.vm.LiveViewModel
import cn.branonex.dratetia.utils.OffNullObserver
import cn.branonex.dratetia.utils.ToastUtils
import cn.branonex.dratetia.utils.ifNotEmpty
import com.dratetia.support.cllistfragment.ListFragment2
import com.dratetia.support.clutils.utils.DensityUtils

class LiveListFragment : ListFragment2<LiveListAdapter>(), ContainerHolderActivity.ToolbarProvider {
    private lateinit var viewModel: LiveViewModel
    /**
     * Read from the "id" argument; an empty string is used when it is absent.
     */
    private lateinit var liveId: String

    companion object {
    }

    /**
     * Paging is delegated to the view model; its results arrive through nextData and
     * loadMoreState.
     */
    override fun loadMore() {
        viewModel.loadMore()
    }

    override fun refresh() {
        viewModel.refresh()
    }

    override fun initData() {
        super.initData()
        liveId = arguments?.getString("id") ?: ""
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)

        // Full width (-1 is MATCH_PARENT), 50dp high, pinned to the bottom of the root.
        val bottomStatus = LiveBottomStatusView(mRootView.context)
        mRootView.addView(bottomStatus, RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(50f)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })

        // first holds the topics and second the header info; either may be null. The header goes
        // at index 0, followed by the topics, and it also supplies the title and binds the bottom
        // bar.
        viewModel.data.observe(this, OffNullObserver<Pair<List<LiveTopicModel>?,LiveListInfoModel?>> {
            val list = arrayListOf<Any>()
            it.second?.let {
                list.add(it)
                setTitle(it.title)
                replaceItem(it, 0)
                bottomStatus.bind(this,liveId,it.title)
            }
            // The collector appends the topics after the header in the same list.
            ifNotEmpty(it.first, TopicListCollector(list))
            setData(list, pageSize = 20)
        })
        viewModel.nextData.observe(this, Observer {
            // An empty next page shows the footer end marker instead of adding rows.
            ifNotEmpty(it, { list -> addMoreData(list) }, { showFootEnd() })
        })
        viewModel.state.observe(this, OffNullObserver{handleState(it)})
        viewModel.loadMoreState.observe(this, OffNullObserver{handleLoadMore(it)})
        viewModel.followResult.observe(this, OffNullObserver{handlePublish(it)})

        viewModel.request(liveId)
        // The bottom padding equals the bar height, so the last rows can scroll clear of the bar.
        mRecyclerView.setPadding(0,0,0, DensityUtils.dp2px(50f))
    }

    private fun handleState(state:LoadState){
        when (state) {
            LoadState.Loading -> showNetError()
            LoadState.Empty -> showTips("暂无直播内容")
            is LoadState.Error -> showError(state.message ?: "加载失败")
            else -> {}
        }
    }

    private fun handleLoadMore(state: LoadState){
        when (state) {
            LoadState.Loading -> showNetError(true)
            LoadState.Empty -> showFootEnd()
            is LoadState.Error -> showError(state.message ?: "加载失败,点击重新加载", true)
            else -> {}
        }
    }

    private fun handlePublish(state: LoadState){
        when (state) {
            LoadState.Loading -> ToastUtils.showGlobalToast("网络请求失败")
            // A successful post reloads the whole list from the first page.
            LoadState.Success -> viewModel.request(liveId)
            is LoadState.Error -> ToastUtils.showGlobalToast(state.message ?: "发帖失败")
            else -> {}
        }
    }

    override fun getAdapter(): LiveListAdapter {
        return LiveListAdapter(this)
    }
}
