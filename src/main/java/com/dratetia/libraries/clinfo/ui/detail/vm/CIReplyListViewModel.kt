package com.dratetia.libraries.clinfo.ui.detail.vm

import android.app.Application
import androidx.lifecycle.LiveData
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.ReplyLoadResult
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.ReplyLoadState

/**
 * The reply list of one floor (CIReplyListActivity): likes through the base, the like outcome as
 * replyStateLiveData and the adoption outcome as replyResultLiveData.
 */
class CIReplyListViewModel(application: Application) : CIBaseReplyViewModel(application) {

    val replyStateLiveData: LiveData<ReplyLoadState> get() = loadState

    val replyResultLiveData: LiveData<ReplyLoadResult> get() = loadResult

    fun adoptReply(tid: String?, pid: String?) {
        repository.adopt(tid, pid)
    }
}
