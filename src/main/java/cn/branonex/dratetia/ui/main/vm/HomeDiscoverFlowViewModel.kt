/*
 * Drives a paged discover feed from two triggers, refresh and load-more, each switch-mapped onto
 * repository.loadDiscoverFlow. Both paths share the pos and page cursor, which each successful
 * response overwrites. Raw Resource results go to firstResults and moreResults, and the unwrapped
 * item lists go to listData and moreListData. Because the cursor is updated inside the map
 * lambdas, it only advances while listData or moreListData has an active observer.
 */
package cn.branonex.dratetia.ui.main.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.forum.HomeDiscoverFlowModel
import cn.branonex.dratetia.ui.main.forum.DiscoverFlowViewModel

class HomeDiscoverFlowViewModel(app: Application) : AndroidViewModel(app) {

    private val repository = DiscoverFlowViewModel(app)

    private val _firstResults = MediatorLiveData<Resource<HomeDiscoverFlowModel>>()
    val firstResults: LiveData<Resource<HomeDiscoverFlowModel>>
        get() = _firstResults

    // stays true until the first page has loaded, so loadMore() starts with a refresh
    private var refreshPending = true
    private val refreshTrigger = MutableLiveData<Unit>()
    private val loadMoreTrigger = MutableLiveData<Unit>()

    private val _moreResults = MediatorLiveData<Resource<HomeDiscoverFlowModel>>()
    val moreResults: LiveData<Resource<HomeDiscoverFlowModel>>
        get() = _moreResults

    /**
     * Cursor sent with every request and replaced by the values each response returns.
     */
    private var pos: Int = 0
    private var page: Int = 0

    val listData: LiveData<List<Any>?>

    init {
        // switchMap drops the previous source on each new trigger, so only the latest request's
        // result reaches listData.
        val firstResult = Transformations.switchMap(refreshTrigger) {
            // Refresh passes the current cursor with a last argument of 1, while load-more passes
            // 0.
            repository.loadDiscoverFlow(page, pos, 1)
        }
        // A result with null data (for example a failure) yields null and leaves both the cursor
        // and refreshPending unchanged.
        listData = Transformations.map(firstResult) {
            val data = it.data
            if (data != null) {
                refreshPending = false
                pos = data.pos
                page = data.page
                data.data
            } else null
        }
        _firstResults.addSource(firstResult) {
            _firstResults.value = it
        }
    }

    val moreListData: LiveData<List<Any>?>

    init {
        val moreResult = Transformations.switchMap(loadMoreTrigger) {
            repository.loadDiscoverFlow(page, pos, 0)
        }
        moreListData = Transformations.map(moreResult) {
            val data = it.data
            if (data != null) {
                pos = data.pos
                page = data.page
                data.data
            } else null
        }
        _moreResults.addSource(moreResult) {
            _moreResults.value = it
        }
    }

    fun loadMore() {
        if (refreshPending) {
            refresh()
        } else {
            // Setting null on the Unit trigger still dispatches, so every call starts a new
            // request.
            loadMoreTrigger.value = null
        }
    }

    fun refresh() {
        refreshPending = true
        refreshTrigger.value = null
    }

}
