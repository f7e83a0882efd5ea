/*
 * Base class for paged list view models: subclasses post into the protected MediatorLiveData from
 * refresh and loadMore, while observers such as PageBinder see only the LiveData views.
 */
package cn.branonex.dratetia.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

abstract class PageViewModel<data : Collection<Any>> : ViewModel() {
    val data: LiveData<data>
        get() = _data
    val nextData: LiveData<data>
        get() = _nextData
    val state: LiveData<LoadState>
        get() = _state
    val loadMoreState: LiveData<LoadState>
        get() = _loadMoreState

    protected val _data: MediatorLiveData<data> = MediatorLiveData()
    protected val _nextData: MediatorLiveData<data> = MediatorLiveData()
    protected val _state: MediatorLiveData<LoadState> = MediatorLiveData()
    protected val _loadMoreState: MediatorLiveData<LoadState> = MediatorLiveData()

    /**
     * Holds the paging cursor between loads and starts null, which SearchParams.addKeyword would
     * leave out of the query.
     */
    protected var pos: String? = null

    abstract fun refresh()

    abstract fun loadMore()
}
