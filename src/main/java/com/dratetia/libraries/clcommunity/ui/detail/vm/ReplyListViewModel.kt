/*
 * Loads a thread's reply detail for a chosen forum item and turns it into display rows with author
 * and quoted-author info. Setting the forum item through setReplyForum clears the paging cursor
 * lastPos and starts a fresh load via switchMap, and topicObserver then publishes the topic and a
 * rebuilt reply list. lastPos is shared state: buildReplyItems reads its null value to mark the
 * first page, then overwrites it with the cursor from the response, which loadReplies passes on
 * for later pages.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyDetail
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem2
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.ui.detail.data.ReplyRepository
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class ReplyListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Paging cursor from the last non-empty response; null means the next built list is treated as
     * the first page.
     */
    private var lastPos: String? = null

    private val replyForumLiveData = MutableLiveData<ReplyForumModel>()
    val repository = ReplyRepository()

    private val replyListLiveData = MediatorLiveData<List<ReplyItem2>>()
    private val topicLiveData = MediatorLiveData<ForumTopicModel>()
    private val topicObserver = Observer<ReplyDetail> {
        if (it?.topic != null) {
            topicLiveData.value = it.topic
        }
        // skipFirst is computed before buildReplyItems updates lastPos, so it reflects whether
        // this response came from a fresh load; the list is replaced, not appended to.
        replyListLiveData.value = buildReplyItems(it, lastPos == null)
    }

    init {
        replyListLiveData.addSource(Transformations.switchMap(replyForumLiveData) {
            // Reset before the call so that a new forum item always starts from the first page.
            lastPos = null
            repository.loadReplyDetail(it.pid, it.tid, lastPos)
        }, topicObserver)
    }

    fun getReplyForumLiveData(): MutableLiveData<ReplyForumModel> = replyForumLiveData
    fun getRepositoryResult() = repository.getState()

    fun getReplyListLiveData(): LiveData<List<ReplyItem2>> = replyListLiveData
    fun getTopic(): LiveData<ForumTopicModel> = topicLiveData

    fun setReplyForum(topic: ReplyForumModel) {
        replyForumLiveData.value = topic
    }

    fun loadReplies(pid: String, tid: String) {
        repository.loadReplyDetail(pid, tid, lastPos)
    }

    private fun buildReplyItems(detail: ReplyDetail?, skipFirst: Boolean): List<ReplyItem2> {
        val replyItems = ArrayList<ReplyItem2>()
        // Missing or empty posts or users yield an empty list and leave lastPos unchanged.
        if (detail?.post != null && detail?.user != null && !detail?.post.isNullOrEmpty() && !detail?.user.isNullOrEmpty()) {
            lastPos = detail?.pos
            CommunityUtils.safeLet(detail.post, detail.user) { posts, users ->
                for ((index, reply) in posts.withIndex()) {
                    val createUserInfo = users[reply.uid]
                    var quoteUserInfo: UserInfo? = null
                    // On the first page the entry at index 0 never gets a quoted user, and entries
                    // whose ppid equals quote_pid get none either.
                    if (!(skipFirst && index <= 0) && reply.ppid != reply.quote_pid) {
                        quoteUserInfo = users[reply.quote_uid]
                        // No quoted user when someone quotes their own reply
                        CommunityUtils.safeLet(createUserInfo?.uid, quoteUserInfo?.uid) { uid, tUid ->
                            if (uid == tUid) {
                                quoteUserInfo = null
                            }
                        }
                    }
                    replyItems.add(ReplyItem2(reply, createUserInfo, quoteUserInfo))
                }
            }
        }
        return replyItems
    }
}
