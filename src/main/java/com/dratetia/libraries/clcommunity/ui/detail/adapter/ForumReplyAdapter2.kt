/*
 * Keeps one flat list: the first detailCount entries are the items under the topic body, and the
 * rest are replies. Its edits keep that split intact: replacing either part, inserting a just-sent
 * reply, removing a floor or nested reply, and renaming users. Data indexes become adapter
 * positions by adding one when the base adapter has a header. addReply, removeReply and updateNick
 * redraw the whole list, while updateWonder redraws a single row.
 */
package com.dratetia.libraries.clcommunity.ui.detail.adapter

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.dratetia.ActionModel
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem
import com.dratetia.libraries.clcommunity.model.dratetia.FloorReplyItem
import com.dratetia.libraries.clcommunity.model.dratetia.QuoteItem
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyListItemType
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * 单帖页的列表：头部（话题正文）之后先是正文下的条目，再是回复（神评与楼层），最后是加载更多。
 * 子类注册各自的楼层样式。
 */
abstract class ForumReplyAdapter2(fragment: Fragment) : BaseMultiAdapter<Any?>() {

    /** 与条目里的点赞、采纳共用同一个 ViewModel */
    protected val viewModel: ReplyViewModel = ViewModelProviders.of(fragment).get(ReplyViewModel::class.java)

    /** 数据开头属于正文条目的个数，其余都是回复 */
    private var detailCount = 0

    /** 换掉正文下的条目，回复不动 */
    fun setDetailItems(items: List<Any>?) {
        // Replies are copied out before detailCount changes, because the slice depends on the old
        // count. For example, detailCount 2 over [d1, d2, r1, r2] with new items [x] gives [x, r1,
        // r2] and detailCount 1.
        val replies = data.subList(detailCount, data.size).toList()
        detailCount = items?.size ?: 0
        replaceData(ArrayList<Any?>().apply {
            items?.let { addAll(it) }
            addAll(replies)
        })
    }

    /** 换掉全部回复（第一页），正文条目不动 */
    fun setReplyItems(items: List<Any?>) {
        val details = data.subList(0, detailCount).toList()
        replaceData(ArrayList<Any?>(details).apply { addAll(items) })
    }

    fun reset() {
        detailCount = 0
        clearData()
    }

    /**
     * Zeroing the count here as well keeps it right when clearData is called directly rather than
     * through reset.
     */
    override fun clearData() {
        detailCount = 0
        super.clearData()
    }

    /** 评论区的开头用 [ReplyListItemType.Header2] 表示 */
    override fun positionOf(item: Any): Int {
        if (item === ReplyListItemType.Header2) {
            // Gives the adapter position of the first reply slot. For example, 3 detail items plus
            // a header gives 4.
            return if (hasHeader()) detailCount + 1 else detailCount
        }
        return super.positionOf(item)
    }

    fun getItemPosition(item: Any?): Int = if (item == null) -1 else positionOf(item)

    /** 楼层的位置，没有时为 -1 */
    fun findPosition(pid: String): Int {
        val index = data.indexOfFirst { it is FloorHeaderItem && it.model.pid == pid }
        return if (index < 0) -1 else if (hasHeader()) index + 1 else index
    }

    /**
     * 插入刚发出的回复：直接回复话题的成为第一个新楼层，楼中回复接在所在楼层的回复后面
     */
    fun addReply(model: ReplyToMeModel, user: UserInfo?, topic: ForumTopicModel?) {
        val ownerReply = model.uid == topic?.uid
        if (model.quote_pid.isNullOrEmpty() || model.quote_pid == "0") {
            val header = FloorHeaderItem(model, user, ArrayList(), null, true, ownerReply, true)
            val action = ActionModel(replyToMe = model, threadAction = 3, quoting = true, topicOwner = topic?.uid)
            val first = data.indexOfFirst { it is FloorHeaderItem }
            // The new floor goes before the first existing floor, or at the end when there is
            // none. For example, [d1, H1, q1] puts the new header at 1 and its quote item at 2.
            val at = if (first < 0) data.size else first
            data.addAll(at, listOf(header, QuoteItem(ReplyItem(replyToMe = model, ownerAction = false), action)))
            notifyDataSetChanged()
        } else {
            // The floor is ppid when that is set and not "0", otherwise quote_pid. If that floor
            // is not in the list, the reply is dropped with no change.
            val floorPid = model.ppid?.takeIf { it.isNotEmpty() && it != "0" } ?: model.quote_pid
            val index = data.indexOfFirst { it is FloorHeaderItem && it.model.pid == floorPid }
            if (index < 0) return
            val header = data[index] as FloorHeaderItem
            val item = FloorReplyItem(model, header, user, null, false, header.replies.size + 1, true, ownerReply)
            header.replies.add(item)
            // This relies on a floor's replies sitting right after its header. For example, a
            // header at 5 with replies at 6 and 7 now has three replies, so the new one goes to 8.
            data.add(index + header.replies.size, item)
            notifyDataSetChanged()
        }
    }

    /** 删掉一条回复；删的是楼层时连同楼中的回复和操作栏一起删掉 */
    fun removeReply(pid: String) {
        val index = data.indexOfFirst { it is FloorHeaderItem && it.model.pid == pid }
        if (index >= 0) {
            val header = data[index] as FloorHeaderItem
            // Along with the header, this removes every FloorReplyItem pointing at it and any
            // QuoteItem whose admire model has this pid.
            data.removeAll { it === header || (it is FloorReplyItem && it.headerItem === header) || (it is QuoteItem && it.admire?.model?.pid == pid) }
        } else {
            // The nested reply is also taken out of its header's replies, so header.replies.size,
            // which addReply uses for numbering and placement, still matches the rows.
            data.filterIsInstance<FloorReplyItem>().filter { it.model.pid == pid }.forEach { it.headerItem?.replies?.remove(it) }
            data.removeAll { it is FloorReplyItem && it.model.pid == pid }
        }
        notifyDataSetChanged()
    }

    /**
     * Renames, in place, every floor author and nested-reply author whose uid equals the given
     * uid.
     */
    fun updateNick(nick: String?, uid: String?) {
        for (item in data) {
            when (item) {
                is FloorHeaderItem -> item.user?.takeIf { it.uid == uid }?.nick = nick
                is FloorReplyItem -> item.replyUser?.takeIf { it.uid == uid }?.nick = nick
            }
        }
        notifyDataSetChanged()
    }

    /** 回复被设为神评后刷新这一楼 */
    fun updateWonder(pid: String) {
        // findPosition looks only at floor headers, so the pid of a nested reply refreshes
        // nothing.
        val position = findPosition(pid)
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }
}
