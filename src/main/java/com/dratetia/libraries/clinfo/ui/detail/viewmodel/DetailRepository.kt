package com.dratetia.libraries.clinfo.ui.detail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.arch.Resource
import com.dratetia.libraries.clinfo.model.base.BaseResponse
import com.dratetia.libraries.clinfo.model.infodetail.post.BigPost
import com.dratetia.libraries.clinfo.model.infodetail.post.GoodAnswerStatus
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The reply actions of an information detail against the community service: pages of replies,
 * liking a reply and taking the like back, deleting a reply and adopting one as the good answer.
 * Likes report through loadState, adoptions through loadResult.
 */
class DetailRepository {

    private val api: CommunityApi by lazy { ClinfoUtils.getService(CommunityApi::class.java) }

    private val _loadState = MutableLiveData<ReplyLoadState>()
    val loadState: LiveData<ReplyLoadState> get() = _loadState

    private val _loadResult = MutableLiveData<ReplyLoadResult>()
    val loadResult: LiveData<ReplyLoadResult> get() = _loadResult

    /**
     * One page of a topic's replies from the cursor pos (null for the first page): Loading, then
     * the page, or NoMore for an empty later page, or an error state.
     */
    fun getBigPost(tid: String, pos: String?): LiveData<Resource<BigPost>> {
        val data = MutableLiveData<Resource<BigPost>>()
        data.value = Resource.fromState(LoadState.Loading)
        api.getBigPost(tid, pos).enqueue(object : Callback<ApiResponse<BigPost>> {
            override fun onFailure(call: Call<ApiResponse<BigPost>>?, t: Throwable?) {
                data.value = Resource.fromState(LoadState.NetworkError)
            }

            override fun onResponse(call: Call<ApiResponse<BigPost>>?, response: Response<ApiResponse<BigPost>>?) {
                val body = if (response?.isSuccessful() == true) response.body() else null
                when {
                    body == null -> data.value = Resource.fromState(LoadState.NetworkError)
                    body.code != 1 -> data.value = Resource.fromState(LoadState.Error(body.msg))
                    body.data?.post.isNullOrEmpty() && pos != null -> data.value = Resource.fromState(LoadState.NoMore)
                    body.data?.post.isNullOrEmpty() -> data.value = Resource.fromState(LoadState.Empty)
                    else -> {
                        data.value = Resource.fromState(LoadState.Hidden)
                        data.value = Resource.success(body.data)
                    }
                }
            }
        })
        return data
    }

    /** Likes the reply pid of topic tid. */
    fun submitReply(tid: String?, pid: String?) {
        api.admirePost(tid, pid).enqueue(AdmireCallback(tid, pid, 1))
    }

    /** Takes back the like on the reply pid of topic tid. */
    fun likeReply(tid: String?, pid: String?) {
        api.unadmirePost(tid, pid).enqueue(AdmireCallback(tid, pid, 0))
    }

    /** Deletes the user's own reply pid of topic tid. */
    fun deleteReply(tid: String?, pid: String?) {
        api.deletePost(tid, pid).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {}
            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {}
        })
    }

    /**
     * Adopts the reply pid as the good answer of topic tid. A refusal asks the server whether the
     * user may go on adopting, so the screen can offer to try again.
     */
    fun adopt(tid: String?, pid: String?) {
        api.setGoodAnswer(pid, tid).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                _loadResult.value = ReplyLoadResult(2, tid, pid, "网络错误")
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                val body = if (response?.isSuccessful() == true) response.body() else null
                when {
                    body == null -> _loadResult.value = ReplyLoadResult(2, tid, pid, "网络错误")
                    body.code == 1 -> _loadResult.value = ReplyLoadResult(1, tid, pid, body.msg)
                    else -> checkGoodAnswer(tid, pid, body.msg ?: body.message)
                }
            }
        })
    }

    private fun checkGoodAnswer(tid: String?, pid: String?, message: String?) {
        api.checkGoodAnswer(pid, tid).enqueue(object : Callback<ApiResponse<GoodAnswerStatus>> {
            override fun onFailure(call: Call<ApiResponse<GoodAnswerStatus>>?, t: Throwable?) {
                _loadResult.value = ReplyLoadResult(0, tid, pid, message)
            }

            override fun onResponse(call: Call<ApiResponse<GoodAnswerStatus>>?, response: Response<ApiResponse<GoodAnswerStatus>>?) {
                val status = if (response?.isSuccessful() == true) response.body()?.data else null
                _loadResult.value = ReplyLoadResult(0, tid, pid, message, status)
            }
        })
    }

    private inner class AdmireCallback(val tid: String?, val pid: String?, val admired: Int) : Callback<BaseResponse> {
        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {}

        override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
            if (response?.isSuccessful() == true && response.body()?.code == 1) {
                _loadState.value = ReplyLoadState(tid, pid, admired)
            }
        }
    }
}
