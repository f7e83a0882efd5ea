/*
 * Passes reply submission and deletion straight to its own PostSource; neither method returns
 * anything or exposes LiveData.
 */
package com.dratetia.libries.clvideolist.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dratetia.libries.clvideolist.vm.source.PostSource

open class VideoReplyViewModel(application: Application) : AndroidViewModel(application) {

    private val source = PostSource()

    fun submitReply(pid: String?, content: String?) {
        source.submitReply(pid, content)
    }

    fun deleteReply(pid: String?, postId: String?) {
        source.deleteReply(pid, postId)
    }
}
