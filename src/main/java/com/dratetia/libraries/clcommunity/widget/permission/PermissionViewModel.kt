/*
 * Turns each submitted ForumPermissionRequest into a repository fetch and republishes the
 * response's data and load state as two LiveData streams. submitRequest feeds a switchMap, so only
 * the newest request's result is forwarded. observeStatus maps each state to a type code and
 * message for a fragment.
 */
package com.dratetia.libraries.clcommunity.widget.permission

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.model.forum.ForumPermissionRequest
import com.dratetia.libraries.clcommunity.model.response.ApiResponse

class PermissionViewModel : ViewModel() {

    private val repository = PermissionRepository()

    private val listLiveData = MediatorLiveData<ApiResponse>()

    val list: LiveData<ApiResponse>
        get() = listLiveData

    private val statusLiveData = MediatorLiveData<LoadState>()

    val status: LiveData<LoadState>
        get() = statusLiveData

    /**
     * Holds the latest request. Each new value makes switchMap drop the previous fetch and start
     * another.
     */
    private val requestLiveData = MediatorLiveData<ForumPermissionRequest>()

    init {
        // MediatorLiveData subscribes to its sources only while it has an active observer. The
        // fetch therefore runs only while something observes list, and observing status alone
        // never triggers it.
        listLiveData.addSource(Transformations.switchMap(requestLiveData) {
            repository.fetchPermissions(it.tid, it.pid, it.startAt, it.endAt, it.num)
        }, Observer {
            // A null data or state field leaves the previous value in place, so a response
            // carrying only a state does not clear the list.
            it?.data?.let { b -> listLiveData.value = b }
            it?.state?.let { s -> statusLiveData.value = s }
        })
    }

    fun submitRequest(model: ForumPermissionRequest) {
        requestLiveData.value = model
    }

    /**
     * Gives 1 for NetworkError, 2 for Loading, 3 for Hidden and 4 for ErrorMessage with its
     * message or an empty string. Any other state calls nothing.
     */
    fun observeStatus(fragment: Fragment, result: (type: Int, toast: String) -> Unit) {
        status.observe(fragment, OffNullObserver {
            when (it) {
                LoadState.NetworkError -> {
                    result(1, "暂无网络")
                }
                LoadState.Loading -> {
                    result(2, "正在加赞")
                }
                LoadState.Hidden -> {
                    result(3, "加赞成功")
                }
                is LoadState.ErrorMessage -> {
                    result(4, it.message.orEmpty())
                }
                else -> {}
            }
        })
    }
}
