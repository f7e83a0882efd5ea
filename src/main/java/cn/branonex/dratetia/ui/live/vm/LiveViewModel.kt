/*
 * Holds the live screen's state: a paged topic list keyed by a list id, a live status that can be
 * fetched and updated, and a follow action. Each public method writes a trigger LiveData, and
 * switchMap turns that trigger into a repository call. The mediator callbacks then copy the
 * result's state and data into the exposed LiveData. currentId tells the first page apart from
 * later pages, so loadMore only continues paging after a first page has returned a cursor.
 */
package cn.branonex.dratetia.ui.live.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.model.live.LiveListInfoModel
import cn.branonex.dratetia.model.live.LiveStatusModel
import cn.branonex.dratetia.model.live.LiveTopicModel
import cn.branonex.dratetia.ui.live.repository.LiveRepository
import com.dratetia.libraries.cllive.utils.ifNotEmpty

class LiveViewModel : ViewModel() {

    // Paging cursor; null means the first page is loaded
    private var currentId: String? = null
    private val repository = LiveRepository()
    /**
     * Setting a trigger swaps out the previous repository source inside switchMap, so a result
     * from an earlier request is no longer delivered.
     */
    private val idTrigger = MutableLiveData<String>()
    private val statusTrigger = MutableLiveData<String>()
    private val statusRequest = MutableLiveData<Pair<String, Int>>()
    private val followRequest = MutableLiveData<Pair<String, String>>()

    private val _statusData = MediatorLiveData<LiveStatusModel>()
    private val _statusResult = MediatorLiveData<LoadState>()
    private val _followResult = MediatorLiveData<LoadState>()

    private val _state = MediatorLiveData<LoadState>()
    private val _data = MediatorLiveData<Pair<List<LiveTopicModel>?, LiveListInfoModel?>>()

    private val _nextData = MediatorLiveData<List<LiveTopicModel>>()
    private val _loadMoreState = MediatorLiveData<LoadState>()

    init {
        // These callbacks run only while data has an active observer, so state, nextData and
        // loadMoreState stay silent unless data is observed.
        _data.addSource(Transformations.switchMap(idTrigger) {
            repository.getLiveList(it, currentId)
        }) {
            // Routing uses currentId as it is when the result arrives. When it is null, the state
            // and the topic list with banner info go to the first-page outputs; otherwise they go
            // to the load-more outputs.
            it?.state?.let { s ->
                if (currentId != null) {
                    _loadMoreState.value = s
                } else {
                    _state.value = s
                }
            }

            it?.data?.let { model ->
                if (currentId != null) {
                    _nextData.value = model.topic
                } else {
                    _data.value = model.topic to model.live_info
                }

                // Stores the response's pos as the cursor for the next loadMore: a first page
                // returning pos "p2" makes the next loadMore fetch with currentId "p2".
                ifNotEmpty(model.pos) { pos ->
                    currentId = pos
                }
            }
        }

        _statusData.addSource(Transformations.switchMap(statusTrigger) {
            repository.getLiveStatus(it)
        }) {
            it?.data?.let { model ->
                _statusData.value = model
            }
        }

        // The update's state goes to statusResult, but this source is attached to _statusData, so
        // it is collected only while statusData is observed.
        _statusData.addSource(Transformations.switchMap(statusRequest) {
            repository.updateLiveStatus(it.first, it.second)
        }) {
            it?.state?.let { s ->
                _statusResult.value = s
            }
        }

        _followResult.addSource(Transformations.switchMap(followRequest) {
            repository.sendLiveItem(it.first, it.second)
        }) {
            it?.state?.let { s ->
                _followResult.value = s
            }
        }
    }

    val data: LiveData<Pair<List<LiveTopicModel>?, LiveListInfoModel?>>
        get() = _data

    val loadMoreState: LiveData<LoadState>
        get() = _loadMoreState

    val nextData: LiveData<List<LiveTopicModel>>
        get() = _nextData

    val state: LiveData<LoadState>
        get() = _state

    val followResult: LiveData<LoadState>
        get() = _followResult

    val statusData: LiveData<LiveStatusModel>
        get() = _statusData

    val statusResult: LiveData<LoadState>
        get() = _statusResult

    val requestId: String
        get() = idTrigger.value.orEmpty()

    fun loadMore() {
        // Reassigning the same value still dispatches, which reruns getLiveList with the current
        // cursor.
        idTrigger.value = idTrigger.value
    }

    fun refresh() {
        currentId = null
        idTrigger.value = idTrigger.value
    }

    fun request(id: String) {
        currentId = null
        idTrigger.value = id
    }

    fun fetchStatus(id: String) {
        statusTrigger.value = id
    }

    fun updateStatus(status: Pair<String, Int>) {
        statusRequest.value = status
    }

    fun follow(id: Pair<String, String>) {
        followRequest.value = id
    }

}
