package com.dratetia.libraries.clinfo.ui.detail.adapter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyAction
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyBottomModel
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.ui.detail.provider.CIPostProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyActionProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyListProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyBottomProvider
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.cllistfragment.ListAdapter

/**
 * The latest replies of an information (FragmentInfoReply), floor by floor as ReplyListViewModel
 * builds them: each floor's head post, its replies (the second of three or more carries the "see
 * all" row) and its action row. A reply the reader sent goes in at once; a deleted one goes out.
 */
class InfoReplyAdapter(fragment: Fragment) : ListAdapter() {

    init {
        register(PostItem::class.java, CIPostProvider(fragment))
        register(ReplyItem::class.java, CIReplyListProvider(fragment.requireActivity()))
        register(ReplyBottomModel::class.java, ReplyBottomProvider(fragment))
        register(ReplyAction::class.java, CIReplyActionProvider(fragment))
    }

    override fun a(item: Any): Class<*> {
        return if (item is ReplyItem && item.bottom) ReplyBottomModel::class.java else super.a(item)
    }

    /**
     * A reply to the information starts a floor at the top; a reply to a floor's post or to one of
     * its replies goes in right under that post or reply.
     */
    fun addReply(model: ReplyToMeModel, user: UserInfo?) {
        if (TextUtils.isEmpty(model.quote_pid) || model.quote_pid == "0") {
            val post = PostItem(model, user, ArrayList(), 0)
            insertItem(ReplyAction(model.tid, model.pid, "删除", 2, model.uid, model), 0)
            insertItem(post, 0)
            return
        }
        val items = getItems()
        for ((index, o) in items.withIndex()) {
            val parent = when {
                o is PostItem && o.model.pid == model.quote_pid -> o
                o is ReplyItem && o.model.pid == model.quote_pid -> o.parent
                else -> null
            }
            if (parent != null) {
                val toUser = if (o is ReplyItem) o.user else null
                insertItem(ReplyItem(model, parent, user, toUser, false, 0), index + 1)
                return
            }
        }
    }

    /** Takes out the rows of the reply pid of topic tid: its post or reply row and its action row. */
    fun removeReply(pid: String?, tid: String?) {
        for (o in getItems().toList()) {
            val match = when (o) {
                is PostItem -> o.model.pid == pid && o.model.tid == tid
                is ReplyItem -> o.model.pid == pid && o.model.tid == tid
                is ReplyAction -> o.pid == pid && o.tid == tid
                else -> false
            }
            if (match) {
                removeItem(o)
            }
        }
    }
}
