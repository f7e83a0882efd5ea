/*
 * Runs the management and poll actions for a topic through one TopicRepository and gives the
 * screen the results as LiveData. The action methods call the repository directly. The init block
 * merges the repository's action result streams into actionResult, and each merged result carries
 * its own code string. Most merged sources replace the message of LOADING and SUCCESS states with
 * fixed text, but manageResult keeps its own message. Poll parameters go into params, then through
 * switchMap to loadListStatus, and then to CacheOnSuccess, which posts successful data to
 * FollowEventBus. The remaining getters return repository LiveData without changing it.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.FollowEventBus
import com.dratetia.libraries.clcommunity.model.forum.ForumModel2
import com.dratetia.libraries.clcommunity.ui.detail.action.PostAction
import com.dratetia.libraries.clcommunity.ui.detail.action.TopicActionWrapper
import com.dratetia.libraries.clcommunity.ui.detail.data.ManagerRepository
import com.dratetia.libraries.clcommunity.ui.detail.data.TopicRepository

/**
 * 论坛管理相关
 */
class ManagerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Every action method and most getters use this one instance, so the sources merged in init
     * and the LiveData the getters return come from the same repository.
     */
    private val repository = TopicRepository()
    private val managerRepository = ManagerRepository()
    /**
     * MediatorLiveData observes its sources only while it has an active observer itself. When that
     * observer attaches, each source delivers its latest value, which is then wrapped.
     */
    private val actionResult = MediatorLiveData<TopicActionWrapper>()
    /**
     * Holds the list [topicId, postId, opts] built by setPollParams. listStatus reads the list by
     * index, so the order of the three items must stay the same.
     */
    private val params = MediatorLiveData<List<Any?>>()

    init {
        // manageResult keeps its original message and is tagged "1001". Every other source below
        // replaces the LOADING and SUCCESS messages.
        actionResult.addSource(repository.manageResult) {
            if (it != null) {
                actionResult.value = TopicActionWrapper(it, "1001", it.networkState.message)
            }
        }
        // 删除帖子
        actionResult.addSource(repository.deleteResult) {
            if (it != null) {
                // The message is set on the repository's own Resource object, so anything else
                // holding that object sees the new text too. Other statuses keep the repository's
                // message.
                if (it.networkState.status == Resource.Status.LOADING) {
                    it.networkState.message = "正在提交..."
                }
                if (it.networkState.status == Resource.Status.SUCCESS) {
                    it.networkState.message = "删除成功"
                }
                // The wrapper holds the value, a code string that tells observers which source
                // produced it, and the message that may have been replaced.
                actionResult.value = TopicActionWrapper(it, "1002", it.networkState.message)
            }
        }
        // 置顶
        actionResult.addSource(repository.topResult) {
            if (it != null) {
                if (it.networkState.status == Resource.Status.LOADING) {
                    it.networkState.message = "正在提交..."
                }
                if (it.networkState.status == Resource.Status.SUCCESS) {
                    it.networkState.message = "置顶成功"
                }
                actionResult.value = TopicActionWrapper(it, "1", it.networkState.message)
            }
        }
        // 取消置顶
        actionResult.addSource(repository.untopResult) {
            if (it != null) {
                if (it.networkState.status == Resource.Status.LOADING) {
                    it.networkState.message = "正在提交..."
                }
                if (it.networkState.status == Resource.Status.SUCCESS) {
                    it.networkState.message = "取消置顶成功"
                }
                // The code is built from a negative Int, so it becomes the string "-2". The
                // unEssence and unlock sources below follow the same pattern and give "-9" and
                // "-33".
                actionResult.value = TopicActionWrapper(it, (-2).toString(), it.networkState.message)
            }
        }
        // 精华
        actionResult.addSource(repository.essenceResult) {
            if (it != null) {
                if (it.networkState.status == Resource.Status.LOADING) {
                    it.networkState.message = "正在提交..."
                }
                if (it.networkState.status == Resource.Status.SUCCESS) {
                    it.networkState.message = "加精成功"
                }
                actionResult.value = TopicActionWrapper(it, "8", it.networkState.message)
            }
        }
        // 取消精华
        actionResult.addSource(repository.unEssenceResult) {
            if (it != null) {
                if (it.networkState.status == Resource.Status.LOADING) {
                    it.networkState.message = "正在提交..."
                }
                if (it.networkState.status == Resource.Status.SUCCESS) {
                    it.networkState.message = "取消加精成功"
                }
                actionResult.value = TopicActionWrapper(
                    it, (-9).toString(),
                    it.networkState.message
                )
            }
        }
        // The transfer result uses the same rewriting as the other sources, with its own success
        // text and the code "1003".
        actionResult.addSource(repository.transferResult) {
            if (it != null) {
                if (it.networkState.status == Resource.Status.LOADING) {
                    it.networkState.message = "正在提交..."
                }
                if (it.networkState.status == Resource.Status.SUCCESS) {
                    it.networkState.message = "操作成功，星途管理员会从众多会长精选中择优采纳"
                }
                actionResult.value =
                    TopicActionWrapper(it, "1003", it.networkState.message)
            }
        }
        // 锁定话题
        actionResult.addSource(repository.lockResult) {
            if (it != null) {
                if (it.networkState.status == Resource.Status.LOADING) {
                    it.networkState.message = "正在提交..."
                }
                if (it.networkState.status == Resource.Status.SUCCESS) {
                    it.networkState.message = "锁定话题成功"
                }
                actionResult.value = TopicActionWrapper(
                    it, "32",
                    it.networkState.message
                )
            }
        }
        // 解锁话题
        actionResult.addSource(repository.unlockResult) {
            if (it != null) {
                if (it.networkState.status == Resource.Status.LOADING) {
                    it.networkState.message = "正在提交..."
                }
                if (it.networkState.status == Resource.Status.SUCCESS) {
                    it.networkState.message = "解锁话题成功"
                }
                actionResult.value = TopicActionWrapper(
                    it, (-33).toString(),
                    it.networkState.message
                )
            }
        }
    }

    /**
     * Returned without mapping, so its values come straight from the repository.
     */
    fun getTopicData(): LiveData<PostAction> {
        return repository.topicData
    }

    fun loadTopic(tid: String) {
        repository.loadTopic(tid)
    }

    fun loadComments(
        tid: String, herId: String?
    ) {
        repository.loadComments(tid, herId)
    }

    /**
     * Calls the repository directly. Unlike setPollParams, its result does not pass through
     * listStatus or FollowEventBus.
     */
    fun submitPoll(
        topicId: String?, postId: String?, opts: ArrayList<String>
    ) {
        repository.submitPoll(topicId, postId, opts)
    }

    fun moderatePost(
        tid: String, reason: String?, authorId: String?
    ) {
        repository.moderatePost(tid, reason, authorId)
    }

    fun loadTopicPage(
        tid: String,
        page: String?,
        perPage: Int
    ) {
        repository.loadTopicPage(tid, page, perPage)
    }

    fun voteOption(
        tid: String,
        pid: String,
        pollPostId: Int,
        choice: String?
    ) {
        repository.voteOption(tid, pid, pollPostId, choice)
    }

    fun deleteTopic(tid: String, reason: String?) {
        repository.deleteTopic(tid, reason)
    }

    fun transferTopic(tid: String, fid: String) {
        repository.transferTopic(tid, fid)
    }

    fun setEssence(tid: String, reason: String?) {
        repository.setEssence(tid, reason)
    }

    fun reportTopic(tid: String, reason: String?) {
        repository.reportTopic(tid, reason)
    }

    fun lockTopic(tid: String, reason: String?) {
        repository.lockTopic(tid, reason)
    }

    fun refreshTopic(tid: String, reason: String?) {
        repository.refreshTopic(tid, reason)
    }

    fun setTopPost(tid: String, pid: String) {
        repository.setTopPost(tid, pid)
    }

    /**
     * Each new params value makes switchMap drop the previous loadListStatus LiveData and follow
     * the new one. map then runs CacheOnSuccess on each value from it. None of this runs unless
     * getListStatus is observed.
     */
    private val listStatus: LiveData<Resource2<ForumModel2>> = Transformations.map(
        Transformations.switchMap(params) {
            // setPollParams never sets null. If params did hold null, switchMap would stop
            // following any source, and listStatus would emit nothing more until the next value
            // arrives.
            if (null != it) {
                repository.loadListStatus(
                    it[0] as? String?, it[1] as? String?,
                    it[2] as? ArrayList<String> ?: arrayListOf()
                )
            } else {
                null
            }
        }, CacheOnSuccess
    )

    /**
     * Posts the data of SUCCESS resources to FollowEventBus and returns the input unchanged, so
     * observers of listStatus still see every status.
     */
    private object CacheOnSuccess :
        Function<Resource2<ForumModel2>, Resource2<ForumModel2>> {
        override fun apply(input: Resource2<ForumModel2>): Resource2<ForumModel2> {
            if (input.status == Resource.Status.SUCCESS) {
                // A SUCCESS result with null data posts nothing.
                input.data?.let {
                    // 请求成功时把结果分发出去
                    FollowEventBus.post(it)
                }
            }
            return input
        }
    }

    fun setPollParams(
        topicId: String?,
        postId: String?, opts: ArrayList<String>
    ) {
        // Each call sets a new list, and LiveData delivers every value it is given, so switchMap
        // calls loadListStatus again even when the arguments are equal. Setting value has to
        // happen on the main thread.
        params.value = listOf(topicId, postId, opts)
    }

    fun getActionResult(): LiveData<TopicActionWrapper> {
        return actionResult
    }

    /**
     * Comes straight from the repository and is separate from the states merged into actionResult.
     */
    fun getNetworkState(): LiveData<Resource> {
        return repository.networkState
    }

    fun getDetailResult(): LiveData<PostAction> {
        return repository.detailResult
    }

    fun getTopicDetail(): LiveData<ForumModel2> {
        return repository.topicDetail
    }

    /**
     * Observing this is what starts the params chain. Without an observer, setPollParams stores
     * the list but nothing is loaded.
     */
    fun getListStatus(): LiveData<Resource2<ForumModel2>> {
        return listStatus
    }

    fun favoriteTopic(tid: String) {
        repository.favoriteTopic(tid)
    }

    fun deletePost(tid: String, pid: String) {
        repository.deletePost(tid, pid)
    }

}
