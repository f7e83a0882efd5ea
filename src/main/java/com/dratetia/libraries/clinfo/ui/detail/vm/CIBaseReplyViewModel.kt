/*
 * Holds a DetailRepository, passes submit, delete and like reply calls straight to it, and exposes
 * the repository's reply load state and result. The ids are nullable and are forwarded without any
 * checks.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.DetailRepository
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.ReplyLoadResult
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.ReplyLoadState

open class CIBaseReplyViewModel constructor(application: Application) : AndroidViewModel(application) {

    val repository = DetailRepository()
    /**
     * This holds a pair of strings and a text value that callers set and observe; nothing in this
     * class reads them.
     */
    val replyRequest = MutableLiveData<Pair<String, String>>()
    val replyText = MutableLiveData<String>()
    /**
     * Each read goes to the repository, so observers subscribe to the repository's own LiveData.
     */
    val loadState: LiveData<ReplyLoadState> get() = repository.loadState
    val loadResult: LiveData<ReplyLoadResult> get() = repository.loadResult

    fun submitReply(pid: String?, topicId: String?) {
        repository.submitReply(pid, topicId)
    }

    fun deleteReply(pid: String?, topicId: String?) {
        repository.deleteReply(pid, topicId)
    }

    fun likeReply(pid: String?, topicId: String?) {
        repository.likeReply(pid, topicId)
    }
}
