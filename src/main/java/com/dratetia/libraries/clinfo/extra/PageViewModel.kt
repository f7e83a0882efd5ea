package com.dratetia.libraries.clinfo.extra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState

/**
 * @param data 页面主数据集合
 * @property nextData 新增数据集合，多为加载更多使用
 */
abstract class PageViewModel<data : Collection<*>> : ViewModel() {

    /**
     * Exposed read-only as data; only subclasses can post or add sources to the mutable form.
     */
    protected val _data: MediatorLiveData<data> = MediatorLiveData()
    val data: LiveData<data>
        get() = _data

    protected val _nextData: MediatorLiveData<data> = MediatorLiveData()
    val nextData: LiveData<data>
        get() = _nextData

    protected val _state: MediatorLiveData<LoadState> = MediatorLiveData()
    val state: LiveData<LoadState>
        get() = _state

    /**
     * Kept apart from _state so a load-more failure updates the footer, not the whole page.
     */
    protected val _loadMoreState: MediatorLiveData<LoadState> =
        MediatorLiveData()
    val loadMoreState: LiveData<LoadState>
        get() = _loadMoreState

    protected var pos: String? = null

    /** Asks for the page after the last one. */
    abstract fun loadMore()

    /** Asks for the first page again. */
    abstract fun refresh()
}
