/*
 * Loads a forum's topic items through an injected BaseViewModel, using three triggers for first
 * load, refresh and paging, each mapped into a Resource2 list. Successful replies store the
 * returned pos as the cursor that more sends next. posChanged marks a paging reply stale when
 * another reply moved the cursor after more was called. parseT copies each page's items and may
 * insert a text ad.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.event.ForumRefreshEvent
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.BaseViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.FlattenedListLoader
import com.dratetia.libraries.clcommunity.config.AppConfig
import org.greenrobot.eventbus.EventBus

class ForumTopicViewModel(fid: String, val repository: BaseViewModel) : ViewModel() {

    private var posChanged = false
    private var pos: String? = null

    /**
     * Flags a cursor change before storing the new value. Null replaced by null counts as
     * unchanged.
     */
    private fun setPos(value: String?) {
        posChanged = pos != value
        pos = value
    }

    private val loadTrigger = MutableLiveData<String?>()
    private val refreshTrigger = MutableLiveData<String?>()
    private val moreTrigger = MutableLiveData<String?>()

    fun load() {
        loadTrigger.value = null
    }

    /**
     * Sends the stored cursor and clears the flag, so only later replies can invalidate this page.
     */
    fun more() {
        moreTrigger.value = pos
        posChanged = false
    }

    fun refresh() {
        // Posts ForumRefreshEvent on the default EventBus before the reload starts, so subscribers
        // hear of it even if the fetch later fails.
        EventBus.getDefault().post(ForumRefreshEvent())
        refreshTrigger.value = null
    }

    val loadStatus: LiveData<Resource2<List<Any>>> =
            Transformations.map(Transformations.switchMap(loadTrigger) {
                repository.loadItems(fid, it)
            }) { src ->
                Resource2.ResourceFactory.create<List<Any>>().let { dst ->
                    dst.status = src.status
                    dst.message = src.message
                    if (Resource.Status.SUCCESS == dst.status) {
                        setPos(src.data?.pos)
                        parseT(dst, src.data?.data)
                    }
                    dst
                }
            }

    val moreStatus: LiveData<Resource2<List<Any>>> =
            Transformations.map(Transformations.switchMap(moreTrigger) {
                repository.loadItems(fid, it)
            }) { src ->
                Resource2.ResourceFactory.create<List<Any>>().let { dst ->
                    dst.status = src.status
                    dst.message = src.message
                    if (dst.status == Resource.Status.SUCCESS) {
                        // parseT runs before the stale check, so an IGNORE reply still carries its
                        // parsed list, ad included.
                        parseT(dst, src.data?.data)
                        if (posChanged) { // post已经变化数据已经没用了
                            dst.status = Resource.Status.IGNORE
                        } else {
                            setPos(src.data?.pos)
                        }
                    }
                    dst
                }
            }

    val refreshStatus: LiveData<Resource2<List<Any>>> =
            Transformations.map(Transformations.switchMap(refreshTrigger) {
                repository.loadItems(fid, it)
            }) { src ->
                Resource2.ResourceFactory.create<List<Any>>().let { dst ->
                    dst.status = src.status
                    dst.message = src.message
                    if (Resource.Status.SUCCESS == dst.status) {
                        setPos(src.data?.pos)
                        parseT(dst, src.data?.data)
                    }
                    dst
                }
            }

    /**
     * Always replaces the resource's data with a new list, which is empty when list is null. The
     * ad is added only when items exist, the repository is a FlattenedListLoader and getAdText
     * returns text. With ten items it goes to index 4, the fifth place; with three it is appended
     * at index 3. Every page, paged ones included, gets its own ad.
     */
    private fun parseT(resource: Resource2<List<Any>>, list: List<Any>?) {
        val mList = mutableListOf<Any>()
        list?.apply { mList.addAll(this) }
        if (mList.isNotEmpty() && repository is FlattenedListLoader) {
            AppConfig.getAdText()?.apply {
                // With exactly four items, index 4 is also the end of the list.
                if (mList.size >= 4) {
                    mList.add(4, ItemBase.AdTextItem(this))
                } else {
                    mList.add(ItemBase.AdTextItem(this))
                }
            }
        }
        resource.data = mList
    }
}
