/*
 * Loads a forum's activity list through three independent streams for first load, refresh and
 * paging. Each public method writes its own trigger, switchMap passes that value as the cursor to
 * fetchForum, and map turns the reply into a Resource2 list. Successful replies store the returned
 * pos as the cursor that more sends next, while load and refresh always start from null.
 * posChanged lets a paging reply be dropped when another reply moved the cursor first.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.ForumTopicLoader

class ForumActivityListViewModel(fid: String) : ViewModel() {

    val repository = ForumTopicLoader()

    /**
     * Set when a successful reply moves the cursor. more clears it, so only a cursor change after
     * that call marks the pending page as stale.
     */
    private var posChanged = false
    private var pos: String? = null

    /**
     * Records whether the new cursor differs from the stored one, then stores it. Null replaced by
     * null counts as unchanged.
     */
    private fun setPos(value: String?) {
        posChanged = pos != value
        pos = value
    }

    private val loadTrigger = MutableLiveData<String?>()
    private val refreshTrigger = MutableLiveData<String?>()
    private val moreTrigger = MutableLiveData<String?>()

    /**
     * Requests the first page by passing a null cursor.
     */
    fun load() {
        loadTrigger.value = null
    }

    fun more() {
        // Requests the page after the stored cursor. Clearing the flag afterwards means only
        // replies that arrive later can mark this page stale.
        moreTrigger.value = pos
        posChanged = false
    }

    fun refresh() {
        refreshTrigger.value = null
    }

    /**
     * Copies status and message from the reply. Only on success does it update the cursor and
     * build the list: data2 items come first, then, if data is non-empty, a header string followed
     * by those items flagged old = 1. For example, two data2 and three data items give six
     * elements.
     */
    val loadStatus: LiveData<Resource2<List<Any>>> =
            Transformations.map(Transformations.switchMap(loadTrigger) {
                repository.fetchForum(fid, it)
            }) { src ->
                Resource2.ResourceFactory.create<List<Any>>().let { dst ->
                    dst.status = src.status
                    dst.message = src.message
                    if (Resource.Status.SUCCESS == dst.status) {
                        setPos(src.data?.pos)
                        val list = mutableListOf<Any>()
                        src.data?.data2?.takeIf { it.isNotEmpty() }?.let { list.addAll(it) }

                        src.data?.data?.takeIf { it.isNotEmpty() }?.let {
                            list.add("往期活动")
                            it.forEach { item -> item.old = 1 }
                            list.addAll(it)
                        }
                        dst.data = list
                    }
                    dst
                }
            }

    val moreStatus: LiveData<Resource2<List<Any>>> =
            Transformations.map(Transformations.switchMap(moreTrigger) {
                repository.fetchForum(fid, it)
            }) { src ->
                Resource2.ResourceFactory.create<List<Any>>().let { dst ->
                    dst.status = src.status
                    dst.message = src.message
                    if (dst.status == Resource.Status.SUCCESS) {
                        // Another reply changed the cursor after more was called, so this page no
                        // longer follows the shown list. IGNORE tells observers to skip it, and
                        // the cursor is left untouched.
                        if (posChanged) { // post已经变化数据已经没用了
                            dst.status = Resource.Status.IGNORE
                        } else {
                            setPos(src.data?.pos)
                            val list = mutableListOf<Any>()
                            src.data?.data2?.takeIf { it.isNotEmpty() }?.let { list.addAll(it) }

                            // Unlike load and refresh, no header string is placed before these
                            // items.
                            src.data?.data?.takeIf { it.isNotEmpty() }?.let {
                                it.forEach { item -> item.old = 1 }
                                list.addAll(it)
                            }
                            dst.data = list
                        }
                    }
                    dst
                }
            }

    /**
     * Same mapping as loadStatus, but on its own trigger, so refresh results reach separate
     * observers.
     */
    val refreshStatus: LiveData<Resource2<List<Any>>> =
            Transformations.map(Transformations.switchMap(refreshTrigger) {
                repository.fetchForum(fid, it)
            }) { src ->
                Resource2.ResourceFactory.create<List<Any>>().let { dst ->
                    dst.status = src.status
                    dst.message = src.message
                    if (Resource.Status.SUCCESS == dst.status) {
                        setPos(src.data?.pos)
                        val list = mutableListOf<Any>()

                        src.data?.data2?.takeIf { it.isNotEmpty() }?.let { list.addAll(it) }

                        src.data?.data?.takeIf { it.isNotEmpty() }?.let {
                            list.add("往期活动")
                            it.forEach { item -> item.old = 1 }
                            list.addAll(it)
                        }
                        dst.data = list
                    }
                    dst
                }
            }
}
