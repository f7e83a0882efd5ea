/*
 * Turns pages from the repository into flat row lists for the detail's adapter and keeps the
 * paging state. Each load attaches the repository's LiveData as a source of _replies (first page)
 * or _moreReplies (later pages). It waits for a final value, then detaches the source and
 * publishes rows or a state. The first page reports through networkState, later pages through
 * loadMoreState. pos, loading and cancelPending are shared by refresh, loadMore and load, and
 * change together.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.model.UserInfo
import account.core.data.user.session.UserSession
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clinfo.arch.Resource
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.model.infodetail.post.BigPost
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyAction
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.utils.PermissionUtils
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.ReplyLoadResult
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.ReplyLoadState

/**
 * The replies under an information detail, floor by floor: each floor's head post (PostItem),
 * the replies shown under it (ReplyItem, the last one flagged as the "more" row when the floor
 * has more than it shows) and its action row (ReplyAction). refresh loads the first page,
 * loadMore the page after the last cursor; likes and adoptions come from the base.
 */
class CITopicReplyViewModel(application: Application) : CIBaseReplyViewModel(application) {

    /**
     * Cursor for the next page, taken from the last page received. Null means no next page is
     * known, either because nothing has loaded yet or because the server sent no more.
     */
    private var pos: String? = null
    /**
     * Set while a request is in flight, so any further load call is ignored until it finishes.
     */
    private var loading = false
    /**
     * Detaches the in-flight source from its mediator. refresh calls it so a stale page cannot
     * arrive after a reset.
     */
    private var cancelPending: (() -> Unit)? = null

    private val _replies = MediatorLiveData<MutableList<Any>?>()
    val replies: LiveData<MutableList<Any>?> get() = _replies

    private val _moreReplies = MediatorLiveData<List<Any>?>()
    val moreReplies: LiveData<List<Any>?> get() = _moreReplies

    private val _networkState = MutableLiveData<LoadResult>()
    val networkState: LiveData<LoadResult> get() = _networkState

    private val _loadMoreState = MutableLiveData<LoadState>()
    val loadMoreState: LiveData<LoadState> get() = _loadMoreState

    fun admireResult(): LiveData<ReplyLoadState> = loadState

    fun adoptResult(): LiveData<ReplyLoadResult> = loadResult

    fun adopt(tid: String?, pid: String?) {
        repository.adopt(tid, pid)
    }

    /** Loads the first page of replies of the topic (tid, its reply count). */
    fun refresh(topic: Pair<String, String>) {
        // Dropping the pending source and clearing loading lets refresh start even while another
        // page is loading. Clearing pos makes the request ask for the first page.
        cancelPending?.invoke()
        cancelPending = null
        loading = false
        pos = null
        load(topic.first, true)
    }

    /** Loads the page after the last one. */
    fun loadMore(tid: String) {
        // With no cursor there is nothing to ask for, so this reports NoMore without a request.
        if (pos == null) {
            _loadMoreState.value = LoadState.NoMore
            return
        }
        load(tid, false)
    }

    private fun load(tid: String, first: Boolean) {
        if (loading) {
            return
        }
        loading = true
        if (first) {
            _networkState.value = LoadResult.loading()
        }
        val source = repository.getBigPost(tid, pos)
        val target = if (first) _replies else _moreReplies
        // Kept so refresh can cut off this request. The mediator only forwards source values while
        // it has an active observer.
        cancelPending = { target.removeSource(source) }
        target.addSource(source) { resource: Resource<BigPost>? ->
            val state = resource?.state
            val page = resource?.data
            // The repository emits Loading first and, on success, Hidden just before the data.
            // Neither is an outcome, so the source stays attached.
            if (state == LoadState.Loading || (state == LoadState.Hidden && page == null)) {
                return@addSource
            }
            target.removeSource(source)
            loading = false
            cancelPending = null
            if (page != null) {
                // A page with a null cursor makes the next loadMore report NoMore.
                pos = page.pos
                if (first) {
                    _networkState.value = LoadResult.success()
                    _replies.value = buildItems(page)
                } else {
                    _moreReplies.value = buildItems(page)
                }
                return@addSource
            }
            when (state) {
                LoadState.Empty, LoadState.NoMore -> {
                    // An empty first page still counts as success and shows an empty list. An
                    // empty later page ends paging.
                    pos = null
                    if (first) {
                        _networkState.value = LoadResult.success()
                        _replies.value = mutableListOf()
                    } else {
                        _loadMoreState.value = LoadState.NoMore
                    }
                }
                is LoadState.Error -> {
                    if (first) _networkState.value = LoadResult.failed(state.message ?: "", null)
                    else _loadMoreState.value = LoadState.Failed(state.message)
                }
                else -> {
                    if (first) _networkState.value = LoadResult.failed("网络错误", null)
                    else _loadMoreState.value = LoadState.NetworkError
                }
            }
        }
    }

    /** The display rows of one page, floor by floor, as the detail's adapter registers them. */
    private fun buildItems(page: BigPost): MutableList<Any> {
        val items = mutableListOf<Any>()
        val posts = page.post ?: return items
        val users: Map<String, UserInfo> = page.user ?: emptyMap()
        page.floors?.forEach { floor ->
            val head = posts[floor.ground] ?: return@forEach
            val replies = mutableListOf<ReplyItem>()
            // A missing or non-numeric count becomes 0, so no row of that floor is flagged as the
            // "more" row.
            val total = floor.num?.toIntOrNull() ?: 0
            val post = PostItem(head, users[head.uid], replies, total)
            items.add(post)
            // Reply ids absent from the page's post map are dropped, so shown can be shorter than
            // the floor's id list.
            val shown = floor.list?.mapNotNull { posts[it] } ?: emptyList()
            shown.forEachIndexed { index, reply ->
                var toUser: UserInfo? = null
                // A target user is named only when the reply quotes a post other than the floor's
                // head, and that post's author is not the reply's own author.
                if (reply.quote_pid != floor.ground && reply.quote_uid != reply.uid) {
                    toUser = users[reply.quote_uid]
                }
                // For example, total 5 with 3 shown flags the third row, while total 3 with 3
                // shown flags none.
                val bottom = index == shown.size - 1 && total > shown.size
                val model = ReplyItem(reply, post, users[reply.uid], toUser, bottom, total)
                replies.add(model)
                items.add(model)
            }
            items.add(buildAction(head))
        }
        return items
    }

    private fun buildAction(head: com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel): ReplyAction {
        val action = ReplyAction(head.tid, head.pid, null, 3, head.uid, head)
        // A deleted reply (type "1") keeps the plain action; otherwise the author may delete it and
        // an admin may manage it (the admin's choice wins).
        if (head.type != "1") {
            val context = getApplication<Application>()
            if (head.uid == UserSession.getUid(context)) {
                action.name = "删除"
                action.action = 2
            }
            if (PermissionUtils.isAdmin(context)) {
                action.name = "管理"
                action.action = 1
            }
        }
        return action
    }
}
