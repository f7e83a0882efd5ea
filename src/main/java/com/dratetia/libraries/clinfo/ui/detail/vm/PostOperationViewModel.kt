/*
 * Runs moderation calls on a thread or post and reports their results through LiveData. reportPost
 * and deletePost post a PostAction keyed by tid and pid to actionState, first as loading and then
 * as success or error. setTop and removeTop write the resulting pinned state, 1 or 0, to the
 * status LiveData. Each call is enqueued through Retrofit and counts as successful only when the
 * HTTP response is successful and the body code equals 1.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.model.base.BaseResponse
import com.dratetia.libraries.clinfo.ui.detail.helper.PostAction
import com.dratetia.libraries.clinfo.ui.detail.helper.TopicAction
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.BaseDetailViewModel
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 帖子操作视图模型
 */
open class PostOperationViewModel : BaseDetailViewModel() {
    /**
     * 管理接口实例
     */
    private var api = DataFactory.create(CommunityApi::class.java)

    /**
     * 帖子操作状态
     */
    val actionState = MutableLiveData<PostAction>()

    // 管理结果
    private val resultState = MutableLiveData<LoadResult>()

    // 置顶的操作结果
    private val statusLive = MutableLiveData<Int>()

    private val eventLive = MutableLiveData<TopicAction>()

    /**
     * 置顶的状态
     */
    fun getStatus(): MutableLiveData<Int> = statusLive

    /**
     * 动作状态
     */
    fun getEvent(): MutableLiveData<TopicAction> = eventLive

    /**
     *  管理结果
     */
    fun getResult(): MutableLiveData<LoadResult> = resultState

    /**
     * Sends tid, pid, type and reason to the deleteManagedPost endpoint. Observers see loading
     * first, then one success or error for the same tid and pid; when the response object is null,
     * nothing further is posted.
     */
    fun reportPost(
        tid: String,
        pid: String,
        type: Int,
        reason: String?
    ) {
        actionState.value = PostAction(tid, pid, LoadResult.FACTORY.loading())
        // Retrofit delivers enqueue callbacks on the Android main thread, so value can be set
        // directly instead of through postValue.
        api.deleteManagedPost(tid, pid, type, reason).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, throwable: Throwable?) {
                actionState.value =
                    PostAction(tid, pid, LoadResult.FACTORY.error("网络错误", throwable))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                response?.run {
                    if (isSuccessful) {
                        val body = body()
                        // Success needs a non-null body whose code is 1. Any other code counts as
                        // a failure and its msg is shown, with a fixed text used when the body is
                        // absent.
                        if (body != null && body.code == 1) {
                            actionState.value = PostAction(tid, pid, LoadResult.FACTORY.success())
                        } else {
                            val msg = body?.msg ?: "服务器异常，返回数据为空"
                            actionState.value = PostAction(tid, pid, LoadResult.FACTORY.error(msg, null))
                        }
                    } else {
                        // Retrofit gives no parsed body for a non-2xx status, so a fixed message
                        // is used.
                        actionState.value =
                            PostAction(tid, pid, LoadResult.FACTORY.error("服务器异常，无法获取数据", null))
                    }
                }
            }
        })
    }

    /**
     * 撤销置顶
     */
    fun removeTop(tid: String) {
        // The status value is the pinned state after the call: 0 once unpinning succeeds, and 1 on
        // any network, HTTP or code failure, so the pinned state is reported again.
        api.unadmireTopic(tid).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, throwable: Throwable?) {
                getStatus().value = 1
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                response?.run {
                    if (isSuccessful) {
                        val body = body()
                        if (body != null && body.code == 1) {
                            getStatus().value = 0
                        } else {
                            val msg = body?.msg
                            getStatus().value = 1
                        }
                    } else {
                        getStatus().value = 1
                    }
                }
            }
        })


    }

    /**
     * 删除帖子
     */
    fun deletePost(tid: String, pid: String) {
        // Same loading, success and error sequence as reportPost, but it calls the deletePost
        // endpoint with only tid and pid.
        actionState.value = PostAction(tid, pid, LoadResult.FACTORY.loading())
        api.deletePost(tid, pid).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, throwable: Throwable?) {
                actionState.value =
                    PostAction(tid, pid, LoadResult.FACTORY.error("网络错误", throwable))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                response?.run {
                    if (isSuccessful) {
                        val body = body()
                        if (body != null && body.code == 1) {
                            actionState.value = PostAction(tid, pid, LoadResult.FACTORY.success())
                        } else {
                            val msg = body?.msg ?: "服务器异常，返回数据为空"
                            actionState.value = PostAction(tid, pid, LoadResult.FACTORY.error(msg, null))
                        }
                    } else {
                        actionState.value =
                            PostAction(tid, pid, LoadResult.FACTORY.error("服务器异常，无法获取数据", null))
                    }
                }
            }
        })


    }


    /**
     * 设置顶
     */
    fun setTop(tid: String) {

        // Mirror of removeTop: success reports 1 for pinned, while any failure reports 0, the
        // unpinned state.
        api.admireTopic(tid).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, throwable: Throwable?) {
                getStatus().value = 0
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                response?.run {
                    if (isSuccessful) {
                        val body = body()
                        if (body != null && body.code == 1) {
                            getStatus().value = 1
                        } else {
                            val msg = body?.msg
                            getStatus().value = 0
                        }
                    } else {
                        getStatus().value = 0
                    }
                }
            }
        })


    }
}
