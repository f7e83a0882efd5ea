/*
 * Loads vote topics page by page from a VoteTopicViewModel instance, using a cursor. load() asks
 * for the first page, and loadMore() asks for the page after the stored cursor. Each request
 * LiveData feeds its own switchMap/map chain, which turns a page resource into a list resource
 * and, on success, saves the page's pos as the next cursor. First pages are delivered through
 * getListState and later pages through moreStatus, so the UI must observe both.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ForumPage
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.data.VoteTopicViewModel

/**
 * PK相关ViewModel
 */
class PkViewModel : ViewModel() {

    private val repository = VoteTopicViewModel()
    /**
     * Null until a page loads successfully. Both chains write it, so whichever succeeded last sets
     * the next request. It only changes while the matching chain is observed.
     */
    private var cursor: String? = null

    fun loadMore() {
        // If this is called before any success, cursor is still null, so it requests the same
        // thing as load(), but the result arrives on moreStatus.
        moreRequest.setValue(cursor)
    }

    private val firstPageRequest = MutableLiveData<String?>()
    private val moreRequest = MutableLiveData<String?>()
    private val listState: LiveData<Resource2<List<VoteTopicModel>>> =
        Transformations.map(
            Transformations.switchMap(firstPageRequest) { repository.loadVoteTopic(it) },
            Function<Resource2<ForumPage<VoteTopicModel>>, Resource2<List<VoteTopicModel>>> {
                // A new resource gets the source's status and message. Data is set only on
                // SUCCESS, so LOADING and error states keep the factory's default data.
                Resource2.ResourceFactory.create<List<VoteTopicModel>>().apply {
                    this.status = it.status
                    this.message = it.message
                    if (it.status == Resource.Status.SUCCESS) {
                        this.data = it.data?.data
                        // The cursor moves here, inside map, so a failed page leaves the previous
                        // cursor in place.
                        cursor = it.data?.pos
                    }
                }
            }
        )
    private val moreState: LiveData<Resource2<List<VoteTopicModel>>> =
        Transformations.map(
            Transformations.switchMap(moreRequest) { repository.loadVoteTopic(it) },
            Function<Resource2<ForumPage<VoteTopicModel>>, Resource2<List<VoteTopicModel>>> {
                Resource2.ResourceFactory.create<List<VoteTopicModel>>().apply {
                    this.status = it.status
                    this.message = it.message
                    if (it.status == Resource.Status.SUCCESS) {
                        this.data = it.data?.data
                        cursor = it.data?.pos
                    }
                }
            }
        )

    val moreStatus: LiveData<Resource2<List<VoteTopicModel>>>
        get() = moreState

    fun load() {
        // Setting null always asks for the first page without a cursor. Calling it again with the
        // value already null still starts a new request.
        firstPageRequest.value = null
    }

    /**
     * 帖子列表
     */
    fun getListState(): LiveData<Resource2<List<VoteTopicModel>>> {
        return listState
    }

}
