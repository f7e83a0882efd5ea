/*
 * Base class for paged lists. Subclasses implement refresh and loadMore and publish their results
 * into the protected mediators. PageObserverBinder reads the public getters and turns them into
 * list updates.
 */
package com.dratetia.libraries.clcommunity.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.dratetia.libraries.clcommunity.extra.LoadState

/**
 * 列表分页ViewModel抽象
 */
abstract class PageViewModel<T : Collection<Any>> : ViewModel() {

    /**
     * The mutable mediators stay protected so that views can only observe, through the read-only
     * getters below.
     */
    protected val _data = MediatorLiveData<T>()
    protected val _nextData = MediatorLiveData<T>()
    protected val _state = MediatorLiveData<LoadState>()
    protected val _loadMoreState = MediatorLiveData<LoadState>()

    protected var pos: String? = null

    abstract fun refresh()
    abstract fun loadMore()

    val data: LiveData<T>
        get() = _data
    val nextData: LiveData<T>
        get() = _nextData
    val state: LiveData<LoadState>
        get() = _state
    val loadMoreState: LiveData<LoadState>
        get() = _loadMoreState

}
