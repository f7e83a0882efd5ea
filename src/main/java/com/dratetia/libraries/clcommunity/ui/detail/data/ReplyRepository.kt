/*
 * Loads reply data for the topic screen and reports paging status on one shared stateLiveData.
 * loadPage and loadDetail return a fresh LiveData that receives the data or null, and write
 * stateLiveData only on failure. loadReplyDetail writes loading, success or error there and
 * delivers its pages on the long-lived replyDetail. The like and adoption calls each return their
 * own Resource LiveData starting at loading. Since every paging call writes the same
 * stateLiveData, the status of one request can be overwritten by another's.
 */
package com.dratetia.libraries.clcommunity.ui.detail.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource as NetResource
import com.dratetia.libraries.clcommunity.model.dratetia.DetailModel
import com.dratetia.libraries.clcommunity.model.dratetia.PageModel
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyDetail
import com.dratetia.libraries.clcommunity.model.forum.ReplyExtraInfo
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 回复的数据：楼层分页、神评、楼中回复，以及回复的点赞和问答的采纳
 */
class ReplyRepository : BaseRepository() {

    private val service: DetailApi by lazy { DataFactory.create(DetailApi::class.java) }

    /** 分页请求的状态 */
    val stateLiveData = MutableLiveData<NetResource>()

    /** 楼中回复：每一页都发到同一个 LiveData 上，所以后面的页也会送到已有的观察者 */
    private val replyDetail = MutableLiveData<ReplyDetail>()

    /**
     * Read-only view of stateLiveData; the field itself stays public and mutable.
     */
    fun getState(): LiveData<NetResource> = stateLiveData

    /** 一页楼层；失败时给出 null，并把失败记在 [stateLiveData] */
    fun loadPage(tid: String, pos: String?, sortType: Int): LiveData<PageModel?> =
        loadData(service.getReplies(tid, pos, sortType))

    /** 神评楼层 */
    fun loadDetail(tid: String): LiveData<DetailModel?> = loadData(service.getHotReplies(tid))

    /**
     * Takes its arguments as pid, tid, pos, while getFloor takes tid, pid, pos.
     */
    fun loadReplyDetail(pid: String, tid: String, pos: String?): LiveData<ReplyDetail> {
        val call = service.getFloor(tid, pid, pos)
        // Loading is set before enqueue. On failure, replyDetail keeps its last page.
        stateLiveData.value = NetResource.loading()
        call.enqueue(object : Callback<ApiResponse2<ReplyDetail>> {
            override fun onFailure(c: Call<ApiResponse2<ReplyDetail>>?, t: Throwable?) {
                stateLiveData.value = NetResource.error(DetailRequests.NETWORK_ERROR, t)
            }

            override fun onResponse(c: Call<ApiResponse2<ReplyDetail>>?, response: Response<ApiResponse2<ReplyDetail>>?) {
                val body = response?.body()
                if (response != null && response.isSuccessful() && body != null && body.code == 1) {
                    stateLiveData.value = NetResource.success()
                    // A code-1 body without data becomes an empty ReplyDetail, so observers always
                    // get a non-null page on success.
                    replyDetail.value = body.data ?: ReplyDetail()
                } else {
                    stateLiveData.value = NetResource.error(body?.msg ?: DetailRequests.HTTP_ERROR)
                }
            }
        })
        // A new observer receives the most recent page at once, even one loaded for another pid.
        return replyDetail
    }

    /**
     * No loading or success is written to stateLiveData here. A success with null data also yields
     * null, so a null result means failure only when stateLiveData has just received an error.
     */
    private fun <T> loadData(call: Call<ApiResponse2<T>>): LiveData<T?> {
        val data = MutableLiveData<T?>()
        call.enqueue(object : Callback<ApiResponse2<T>> {
            override fun onFailure(c: Call<ApiResponse2<T>>?, t: Throwable?) {
                stateLiveData.value = NetResource.error(DetailRequests.NETWORK_ERROR, t)
                data.value = null
            }

            override fun onResponse(c: Call<ApiResponse2<T>>?, response: Response<ApiResponse2<T>>?) {
                val body = response?.body()
                if (response != null && response.isSuccessful() && body != null && body.code == 1) {
                    data.value = body.data
                } else {
                    stateLiveData.value = NetResource.error(body?.msg ?: DetailRequests.HTTP_ERROR)
                    data.value = null
                }
            }
        })
        return data
    }

    /** 取消点赞回复 */
    fun requestDetail(tid: String, pid: String): LiveData<Resource<AdmireResult>> =
        admire(service.unadmirePost(tid, pid), tid, pid)

    /** 点赞回复 */
    fun requestReply(tid: String, pid: String): LiveData<Resource<AdmireResult>> =
        admire(service.admirePost(tid, pid), tid, pid)

    /** 采纳回答 */
    fun requestToggle(tid: String, pid: String): LiveData<Resource<AdoptResult>> =
        adopt(service.adoptAnswer(tid, pid), tid, pid)

    /** 采纳前的检查 */
    fun requestVote(pid: String, tid: String): LiveData<Resource<AdoptResult>> =
        adopt(service.checkGoodAnswer(tid, pid), tid, pid)

    /**
     * Serves both like and unlike. The result holds only tid, pid and code, so the caller knows
     * which action it was from the method it called.
     */
    private fun admire(call: Call<ApiResponse>, tid: String, pid: String): LiveData<Resource<AdmireResult>> {
        val data = MutableLiveData<Resource<AdmireResult>>()
        data.value = Resource.loading()
        call.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(c: Call<ApiResponse>?, t: Throwable?) {
                data.value = Resource.error(LoadState.NetworkError)
            }

            override fun onResponse(c: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                val body = response?.body()
                data.value = when {
                    // Non-2xx answers also count as NetworkError.
                    response == null || !response.isSuccessful() -> Resource.error(LoadState.NetworkError)
                    // The code stored in AdmireResult is always 1 when it is built here.
                    body != null && body.code == 1 -> Resource.success(AdmireResult(tid, pid, body.code))
                    else -> Resource.error(LoadState.ErrorMessage(body?.msg ?: DetailRequests.EMPTY_BODY))
                }
            }
        })
        return data
    }

    /** 采纳的结果不论成败都带回，code 不为 1 时由页面显示 msg */
    private fun adopt(call: Call<ApiResponse2<ReplyExtraInfo>>, tid: String, pid: String): LiveData<Resource<AdoptResult>> {
        val data = MutableLiveData<Resource<AdoptResult>>()
        data.value = Resource.loading()
        call.enqueue(object : Callback<ApiResponse2<ReplyExtraInfo>> {
            override fun onFailure(c: Call<ApiResponse2<ReplyExtraInfo>>?, t: Throwable?) {
                data.value = Resource.error(LoadState.NetworkError)
            }

            override fun onResponse(c: Call<ApiResponse2<ReplyExtraInfo>>?, response: Response<ApiResponse2<ReplyExtraInfo>>?) {
                val body = response?.body()
                // Only a transport failure, a non-2xx response or a missing body are errors. For
                // example, a 2xx body with code 0 becomes a success holding code 0, its data and
                // msg.
                data.value = if (response == null || !response.isSuccessful() || body == null) {
                    Resource.error(LoadState.NetworkError)
                } else {
                    Resource.success(AdoptResult(tid, pid, body.code, body.data, body.msg))
                }
            }
        })
        return data
    }
}
