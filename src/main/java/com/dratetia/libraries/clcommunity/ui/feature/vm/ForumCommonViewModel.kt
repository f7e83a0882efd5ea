/*
 * Drives a paged feed on top of PageViewModel's _data, _nextData, _state, _loadMoreState and pos.
 * request, refresh and loadMore all call load, which takes one answer from FeedViewModel.loadData
 * and passes it to deliver. deliver records the state and saves the next cursor and page. It then
 * runs the caller's handler, or, with no page, reports on _state for a first page or on
 * _loadMoreState for a later one. shown mirrors the displayed items for videoList.
 */
package com.dratetia.libraries.clcommunity.ui.feature.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.base.PageViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.feature.FeedData
import com.dratetia.libraries.clcommunity.ui.feature.viewmodel.FeedViewModel
import androidx.lifecycle.Observer
import com.dratetia.libries.clvideolist.model.VideoTopic

/**
 * 论坛信息流（推荐与发现）：首次加载和下拉刷新取回的第一页都经 data 交给列表替换显示（列表一打开就自动刷新一次，
 * 两者取回的是同一页，插到顶部会让每条显示两遍），加载更多的一页经 nextData 接在后面，都经 FeedViewModel 取一页
 */
class ForumCommonViewModel : PageViewModel<List<Any>>() {

    /**
     * Supplies each page through loadData(cursor).
     */
    private val repository = FeedViewModel()
    private val source = MutableLiveData<FeedData.Page>()
    private val items = MutableLiveData<List<Any>>()
    private val count = MutableLiveData<Int>()
    private val loadState = MutableLiveData<LoadState>()
    /** 列表中的全部内容，按显示顺序 */
    private val shown = ArrayList<Any>()

    /** 最近一次成功取回的一页 */
    fun listSource(): LiveData<FeedData.Page> = source

    /** 插到列表顶部的一组（刷新替换列表，不经这里） */
    fun listData(): LiveData<List<Any>> = items

    /** 下拉刷新后新取回的条数 */
    fun refreshCount(): LiveData<Int> = count

    fun loadState(): LiveData<LoadState> = loadState

    /** 列表中的视频，按显示顺序 */
    fun videoList(): List<VideoTopic> = shown.filterIsInstance<VideoTopic>()

    /** 下一页的位置，交给视频列表接着翻页 */
    fun pageInfo(): String? = pos

    /**
     * Replaces shown and the list with the first page and marks the screen Empty when that page
     * has no items; refresh instead reports the item count.
     */
    fun request() {
        load(null) { page ->
            shown.clear()
            shown.addAll(page.items())
            _data.value = page.items()
            if (page.items().isEmpty()) _state.value = LoadState.Empty
        }
    }

    override fun refresh() {
        load(null) { page ->
            shown.clear()
            shown.addAll(page.items())
            _data.value = page.items()
            // The whole page's size, e.g. 20 for a 20-item page.
            count.value = page.items().size
        }
    }

    override fun loadMore() {
        // Continues from the cursor saved by the last page. An empty page reports Empty on the
        // load-more state and adds nothing. If pos is still null, a failure lands on _state as if
        // it were a first load.
        load(pos) { page ->
            if (page.items().isEmpty()) {
                _loadMoreState.value = LoadState.Empty
            } else {
                shown.addAll(page.items())
                _nextData.value = page.items()
            }
        }
    }

    private fun load(cursor: String?, onPage: (FeedData.Page) -> Unit) {
        val result = repository.loadData(cursor)
        result.observeForever(object : Observer<Resource<FeedData>> {
            override fun onChanged(value: Resource<FeedData>) {
                // One answer per request: the observer leaves once it has it.
                result.removeObserver(this)
                deliver(cursor, value, onPage)
            }
        })
    }

    private fun deliver(cursor: String?, resource: Resource<FeedData>, onPage: (FeedData.Page) -> Unit) {
        // Gets every state, including failures that also go to _state or _loadMoreState.
        loadState.value = resource.state
        val page = resource.data?.data
        if (page != null) {
            // pos advances only when a page arrives, so a failed loadMore retries the same cursor.
            pos = page.pos
            source.value = page
            onPage(page)
        } else if (cursor == null) {
            _state.value = resource.state
        } else {
            _loadMoreState.value = resource.state
        }
    }
}
