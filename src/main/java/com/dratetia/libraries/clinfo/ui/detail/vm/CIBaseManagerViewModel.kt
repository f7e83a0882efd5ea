/*
 * Wraps a PostOperationViewModel, forwards post-management calls to it and exposes its LiveData.
 * Each public method makes exactly one repository call with its arguments unchanged: deletePost
 * calls reportPost, loadPosts calls removeTop, submitReport calls deletePost, and loadThread calls
 * setTop. The repository's event stream is turned into state by editing the message and wrapping
 * it with the tag "1002".
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.ui.detail.helper.PostAction
import com.dratetia.libraries.clinfo.ui.detail.helper.TopicAction
import com.dratetia.libraries.clinfo.ui.detail.helper.CITopicActionWrapper as TopicActionWrapper

open class CIBaseManagerViewModel constructor(application: Application) : AndroidViewModel(application) {

    private val repository = PostOperationViewModel()
    private val stateLiveData = MediatorLiveData<TopicActionWrapper>()

    init {
        // A MediatorLiveData only observes its sources while it has active observers itself, so
        // events reach state only while something observes it.
        stateLiveData.addSource(repository.getEvent(), object : Observer<TopicAction> {
            override fun onChanged(action: TopicAction?) {
                // Null events are dropped, and state keeps its last value.
                if (action == null) return
                // The message is written into the action's own networkState object, so any other
                // holder of the same action sees the new text. Statuses other than LOADING and
                // SUCCESS keep the repository's message.
                if (action.networkState.status === LoadResult.Status.LOADING) {
                    action.networkState.message = "正在提交..."
                }
                if (action.networkState.status === LoadResult.Status.SUCCESS) {
                    action.networkState.message = "删除成功"
                }
                stateLiveData.setValue(TopicActionWrapper(action, "1002", action.networkState.message))
            }

        })
    }

    fun deletePost(tid: String, pid: String, type: Int, state: String?) {
        repository.reportPost(tid, pid, type, state)
    }

    fun loadPosts(tid: String) {
        repository.removeTop(tid)
    }

    fun submitReport(tid: String, pid: String) {
        repository.deletePost(tid, pid)
    }

    fun loadThread(tid: String) {
        repository.setTop(tid)
    }

    /**
     * These getters call the repository on each access and return its LiveData directly; they
     * create no copies.
     */
    val code: LiveData<Int> get() = repository.getStatus()

    val result: LiveData<PostAction> get() = repository.actionState

    val state: LiveData<TopicActionWrapper> get() = stateLiveData

    val events: LiveData<LoadResult> get() = repository.getResult()

}
