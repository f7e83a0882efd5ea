/*
 * Sends moderation, admire and vote requests for a topic or its replies, and reports each outcome
 * on a LiveData that screens observe. Most methods go through topic() or post(). These give the
 * Retrofit call to DetailRequests.act and wrap every Resource it reports in a TopicAction or
 * PostAction tagged with the ids. Admire and unadmire report on networkState, submitPoll reports
 * there and also fills topicDetail, and loadListStatus returns its own LiveData. The service call
 * in each body, not the method name, decides which request goes out and which field gets the
 * result.
 */
package com.dratetia.libraries.clcommunity.ui.detail.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.forum.ForumModel2
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.ui.detail.action.PostAction
import com.dratetia.libraries.clcommunity.ui.detail.action.TopicAction
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 话题与回复的管理操作。每种操作把自己的状态（加载中、成功、失败）发到各自的结果上，
 * 由 ManagerViewModel 合并成一条带操作码的结果流。
 */
class TopicRepository : BaseRepository() {

    /**
     * Built by DataFactory on first access, not at construction.
     */
    private val service: DetailApi by lazy { DataFactory.create(DetailApi::class.java) }

    /** 编辑前的检查（1001） */
    val manageResult = MutableLiveData<TopicAction>()
    val deleteResult = MutableLiveData<TopicAction>()
    val topResult = MutableLiveData<TopicAction>()
    val untopResult = MutableLiveData<TopicAction>()
    val essenceResult = MutableLiveData<TopicAction>()
    val unEssenceResult = MutableLiveData<TopicAction>()
    val transferResult = MutableLiveData<TopicAction>()
    val lockResult = MutableLiveData<TopicAction>()
    val unlockResult = MutableLiveData<TopicAction>()

    /** 删除回复的结果 */
    val topicData = MutableLiveData<PostAction>()
    /** 设为神评的结果 */
    val detailResult = MutableLiveData<PostAction>()
    /** 投票后的话题 */
    val topicDetail = MutableLiveData<ForumModel2>()
    /** 投票与点赞请求的状态 */
    val networkState = MutableLiveData<Resource>()

    /**
     * Each state that act reports becomes a new TopicAction carrying tid and is set on target, so
     * observers get one object per state.
     */
    private fun topic(tid: String, target: MutableLiveData<TopicAction>, call: Call<ApiResponse>) {
        DetailRequests.act(call) { target.value = TopicAction(tid, it) }
    }

    /**
     * Same as topic(), but each state is tagged with both the topic and reply ids.
     */
    private fun post(tid: String, pid: String, target: MutableLiveData<PostAction>, call: Call<ApiResponse>) {
        DetailRequests.act(call) { target.value = PostAction(tid, pid, it) }
    }

    /** 编辑自己的话题前先检查能否编辑 */
    fun loadTopic(tid: String) = topic(tid, manageResult, service.checkEdit(tid))

    /** 点赞话题 */
    fun loadComments(tid: String, herId: String?) {
        // Only failures reach networkState; any other state that act reports is set as null, so
        // observers must accept null values.
        DetailRequests.act(service.admireTopic(tid)) { networkState.value = it.takeIf { r -> r.status == Resource.Status.FAILED } }
    }

    /** 取消点赞 */
    fun favoriteTopic(tid: String) {
        // Removes the admire, with the same failure-only reporting as loadComments.
        DetailRequests.act(service.unadmireTopic(tid)) { networkState.value = it.takeIf { r -> r.status == Resource.Status.FAILED } }
    }

    /**
     * Votes with opts joined by commas, so ["3", "5"] is sent as "3,5", then reports on
     * networkState and, on success, topicDetail.
     */
    fun submitPoll(topicId: String?, postId: String?, opts: ArrayList<String>) {
        val call = service.vote(topicId, postId, opts.joinToString(","))
        // Set before the request is queued, so loading always comes before the outcome.
        networkState.value = Resource.loading("正在提交...")
        call.enqueue(object : Callback<com.dratetia.libraries.clcommunity.model.response.ApiResponse2<ForumModel2>> {
            override fun onFailure(c: Call<com.dratetia.libraries.clcommunity.model.response.ApiResponse2<ForumModel2>>?, t: Throwable?) {
                // No response at all: uses the fixed network message, with the throwable attached.
                networkState.value = Resource.error(DetailRequests.NETWORK_ERROR, t)
            }

            override fun onResponse(
                c: Call<com.dratetia.libraries.clcommunity.model.response.ApiResponse2<ForumModel2>>?,
                response: Response<com.dratetia.libraries.clcommunity.model.response.ApiResponse2<ForumModel2>>?
            ) {
                val body = response?.body()
                // Success needs a response, a 2xx status, a parsed body and server code 1;
                // anything short of that is a failure.
                if (response != null && response.isSuccessful() && body != null && body.code == 1) {
                    // networkState turns SUCCESS before topicDetail changes, so its observers
                    // still read the old topic in topicDetail.
                    networkState.value = Resource(Resource.Status.SUCCESS, "投票成功")
                    // A success whose data is null leaves topicDetail unchanged.
                    body.data?.let { topicDetail.value = it }
                } else {
                    // Uses the server's msg when the body has one, else the HTTP error text.
                    networkState.value = Resource.error(body?.msg ?: DetailRequests.HTTP_ERROR)
                }
            }
        })
    }

    /** 投票，结果带回新的话题数据 */
    fun loadListStatus(topicId: String?, postId: String?, opts: ArrayList<String>): LiveData<Resource2<ForumModel2>> =
        DetailRequests.load(service.vote(topicId, postId, opts.joinToString(",")))

    /** 置顶，authorId 处传入的是置顶时间 */
    fun moderatePost(tid: String, reason: String?, authorId: String?) =
        topic(tid, topResult, service.topTopic(tid, authorId, reason))

    /**
     * Sends the untop request with the reason; the outcome arrives on untopResult.
     */
    fun refreshTopic(tid: String, reason: String?) = topic(tid, untopResult, service.untopTopic(tid, reason))

    /**
     * Sends the essence request; the outcome arrives on essenceResult.
     */
    fun deleteTopic(tid: String, reason: String?) = topic(tid, essenceResult, service.essenceTopic(tid, reason))

    /**
     * Sends the unessence request; the outcome arrives on unEssenceResult.
     */
    fun reportTopic(tid: String, reason: String?) = topic(tid, unEssenceResult, service.unessenceTopic(tid, reason))

    /**
     * Sends the lock request; the outcome arrives on lockResult.
     */
    fun setEssence(tid: String, reason: String?) = topic(tid, lockResult, service.lockTopic(tid, reason))

    /**
     * Sends the unlock request; the outcome arrives on unlockResult.
     */
    fun lockTopic(tid: String, reason: String?) = topic(tid, unlockResult, service.unlockTopic(tid, reason))

    /**
     * Sends the recommend request with fid; the outcome arrives on transferResult.
     */
    fun transferTopic(tid: String, fid: String) = topic(tid, transferResult, service.recommendTopic(tid, fid))

    /** 删除话题：page 为原因，perPage 为 1 时同时冻结 */
    fun loadTopicPage(tid: String, page: String?, perPage: Int) =
        topic(tid, deleteResult, service.deleteTopic(tid, page, perPage))

    /** 删除别人的回复，choice 为原因 */
    fun voteOption(tid: String, pid: String, pollPostId: Int, choice: String?) =
        post(tid, pid, topicData, service.deleteReply(tid, pid, pollPostId, choice))

    /** 删除自己的回复 */
    fun deletePost(tid: String, pid: String) = post(tid, pid, topicData, service.deletePost(tid, pid))

    /** 设为神评 */
    fun setTopPost(tid: String, pid: String) = post(tid, pid, detailResult, service.manageReply(tid, pid, 1, null))
}
