/*
 * Loads a paged topic list through PersonCenterViewModel.getOriginInfo, using two ids and a
 * position cursor held in fields. Each write to trigger makes switchMap start a new request with
 * the current field values. Results from a first request (pos null) go to data, and later pages go
 * to nextData. The cursor then moves on from each page's pos. Call load first to set the ids and
 * clear the cursor; reload then asks for the page after the stored cursor.
 */
package cn.branonex.dratetia.ui.profile.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.ui.profile.usercenter.PersonCenterViewModel

class EditorListViewModel : ViewModel() {

    private val personCenter = PersonCenterViewModel()
    private val trigger = MutableLiveData<Unit?>()
    private val dataMediator = MediatorLiveData<List<Any>>()
    private val nextDataMutable = MutableLiveData<List<Any>>()
    private val stateMutable = MutableLiveData<LoadState>()

    val data: LiveData<List<Any>> = dataMediator
    val nextData: LiveData<List<Any>> = nextDataMutable
    val state: LiveData<LoadState> = stateMutable

    private var firstId: String? = null
    private var secondId: String? = null
    private var pos: String? = null

    init {
        // switchMap drops the previous request's LiveData when trigger fires again, so only the
        // latest request feeds the mediator.
        val originResult = Transformations.switchMap(trigger) {
            personCenter.getOriginInfo(firstId, secondId, pos)
        }
        dataMediator.addSource(originResult) {
            val page = it.data
            if (page != null) {
                page.topic?.let { model ->
                    val list = mutableListOf<Any>().apply { addAll(model) }
                    // This check runs before pos is overwritten below, so it still tells whether
                    // this result answers a first request.
                    if (pos == null) {
                        dataMediator.value = list
                    } else {
                        nextDataMutable.value = list
                    }
                }
                page.pos?.also { it -> pos = it }
            }
            val loadState = it.state
            // By this point pos already holds any cursor this page returned. So a successful page
            // without topics is Empty only when no cursor exists, and Idle otherwise.
            if (loadState == LoadState.Success && it.data?.topic == null) {
                val nextState = if (pos == null) {
                    LoadState.Empty
                } else {
                    LoadState.Idle
                }
                stateMutable.value = nextState
            } else {
                stateMutable.value = loadState
            }
        }
    }

    fun load(firstId: String?, secondId: String?) {
        this.firstId = firstId
        this.secondId = secondId
        // Clearing the cursor makes the next result count as a first page.
        this.pos = null
        // setValue notifies even when the value does not change, so writing null again still
        // starts a new request.
        trigger.value = null
    }

    fun reload() {
        trigger.value = null
    }

}
