/*
 * Fetches share info for a thread, either unpaged or for a given page, and caches the latest
 * result in LiveData. load and loadWithPage set trigger LiveData that switch-map into loadPages.
 * Both sources are attached to shareLive, and the paged observer writes to shareWithPageLive
 * instead.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.clshare.model.ShareInfo
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.TopicPagesViewModel

class ShareViewModel : ViewModel() {

    private val repository = TopicPagesViewModel()
    private val tidTrigger = MutableLiveData<String>()
    private val pageTrigger = MutableLiveData<Pair<String, Int>>()

    private val shareLive = MediatorLiveData<ShareInfo>()
    private val shareWithPageLive = MediatorLiveData<Pair<Int, ShareInfo>>()

    private val loadingLive = MutableLiveData<Boolean>()

    init {
        shareLive.addSource(Transformations.switchMap(tidTrigger) { repository.loadPages(tid = it) }, Observer {
            loadingLive.value = false
            shareLive.value = it.second.data
        })

        // This source is attached to shareLive, so paged results arrive only while shareLive has
        // an active observer.
        shareLive.addSource(Transformations.switchMap(pageTrigger) {
            repository.loadPages(
                tid = it.first,
                page = it.second
            )
        }, Observer {
            loadingLive.value = false
            // The pair's first element is used as the page number. Null data posts null.
            shareWithPageLive.value = it.second.data?.let { data -> Pair(it.first, data) }
        })
    }


    fun getShare(): LiveData<ShareInfo> {
        return shareLive
    }

    /**
     * 获取分享消息
     */
    fun getShareWithPage(): LiveData<Pair<Int, ShareInfo>> {
        return shareWithPageLive
    }

    fun load(tid: String) {
        // The same tid with a cached value re-notifies observers instead of fetching again.
        if (tid == tidTrigger.value && shareLive.value != null) {
            shareLive.value = shareLive.value
        } else {
            loadingLive.value = true
            tidTrigger.value = tid
        }
    }

    fun loadWithPage(tid: String, page: Int) {
        // The cached paged result is reused when tid and page equal the last paged request.
        if (Pair(tid, page) == pageTrigger.value && shareWithPageLive.value != null) {
            shareWithPageLive.value = shareWithPageLive.value
        } else {
            pageTrigger.value = Pair(tid, page)
        }
    }

    fun detach(fragment: FragmentActivity) {
        getShare().removeObservers(fragment)
        // Observers are removed before the value is set to null, so they receive no null. The next
        // load with the same tid then fetches again, because the cache check fails.
        shareLive.value = null
        getShareWithPage().removeObservers(fragment)
        shareWithPageLive.value = null
    }
}
