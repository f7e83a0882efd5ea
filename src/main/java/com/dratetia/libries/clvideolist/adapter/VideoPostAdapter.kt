/*
 * Backs a video's comment thread as one flat list. Each top-level PostModel is followed by its
 * PostStatusModel action row, and its ReplyModel rows are placed right after the post. A
 * ForumOwnerItem stands in when there are no posts. onFlattenClass sends bottom replies to a
 * separate provider. The mutation methods edit models in place, then notify by position. They
 * often pass a payload ("del", "num", "nick") so RecyclerView delivers it to the provider for a
 * partial rebind.
 */
package com.dratetia.libries.clvideolist.adapter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.CommunityContext
import com.dratetia.libraries.clcommunity.model.dratetia.ActionModel
import com.dratetia.libraries.clcommunity.model.reply.ForumOwnerItem
import com.dratetia.libraries.clcommunity.ui.adapter.Placeholder
import com.dratetia.libraries.clcommunity.ui.provider.NoPostProvider
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.model.PostModel
import com.dratetia.libries.clvideolist.model.PostStatusModel
import com.dratetia.libries.clvideolist.model.ReplyModel
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import account.core.data.user.session.UserSession

class VideoPostAdapter(fragment: Fragment) : BaseMultiAdapter<Any>() {

    init {
        register(PostModel::class.java, VideoPostProvider())
        register(PostStatusModel::class.java, VideoPostStatusProvider(fragment))
        register(ReplyModel::class.java, VideoReplyProvider())
        register(Placeholder::class.java, VideoReplyProvider2())
        register(ForumOwnerItem::class.java, NoPostProvider())
    }

    /**
     * A ReplyModel flagged bottom is looked up under Placeholder, so it is drawn by
     * VideoReplyProvider2 instead of VideoReplyProvider. All other items use their own class.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        if (item is ReplyModel) {
            if (item.bottom) {
                return Placeholder::class.java
            }
        }
        return super.onFlattenClass(item)
    }

    /**
     * Iterates over a snapshot copy and returns after the first match on both pid and tid. For a
     * post, the content is replaced, and the first later PostStatusModel with the same pid and tid
     * gets an empty name and action 3. For a reply, the content is replaced and toUser is cleared.
     */
    fun markReplyDeleted(pid: String, tid: String) {
        all.toList().forEach {
            if (it is PostModel) {
                if (pid == it.model.pid && tid == it.model.tid) {
                    val index = positionOf(it)
                    it.model.type = "1"
                    it.model.content = "【该评论已被删除】"
                    notifyItemChanged(index, "del")
                    // Reset the action row that belongs to the deleted post
                    for (i in index + 1 until all.size) {
                        val e = all[i]
                        if (e is PostStatusModel) {
                            if (pid == e.action.model.pid && tid == e.action.model.tid) {
                                e.action.name = ""
                                e.action.action = 3
                                notifyItemChanged(positionOf(e))
                                break
                            }
                        }
                    }
                    return
                }
            } else if (it is ReplyModel) {
                if (pid == it.model.pid && tid == it.model.tid) {
                    val index = positionOf(it)
                    it.model.type = "1"
                    it.model.content = "【该回复已被删除】"
                    it.toUser = null
                    notifyItemChanged(index, "del")
                    return
                }
            }
        }
    }

    /**
     * The placeholder is found by equality with a new ForumOwnerItem built from ownerUid. Its
     * position is taken before removal, so the removal can be notified.
     */
    fun addReply(model: ReplyToMeModel, userInfo: UserInfo, ownerUid: String?) {
        val index = positionOf(ForumOwnerItem(ownerUid))
        if (all.remove(ForumOwnerItem(ownerUid))) {
            notifyItemRemoved(index)
        }
        // An empty quote_pid or "0" marks a new top-level post. It goes to position 0 with its
        // action row at position 1. Otherwise the reply is attached under the quoted post or
        // reply.
        if (TextUtils.isEmpty(model.quote_pid) || model.quote_pid == "0") {
            val postModel = PostModel(model, userInfo, ArrayList(), 0, model.uid == ownerUid)
            all.add(0, postModel)
            notifyItemInserted(positionOf(postModel))
            val actionModel = ActionModel(model, 3, false, ownerUid)
            // Action 3 with no name is the default. A reply whose type is not "1" gets action 1
            // when the app user is a moderator, otherwise action 2 when the app user wrote it.
            if (model.type != "1") {
                if (ModeratorUtils.isModerator(CommunityContext.AppContextHolder.getAppContext())) {
                    actionModel.name = "管理"
                    actionModel.action = 1
                } else {
                    if (model.uid == UserSession.getUid(CommunityContext.AppContextHolder.getAppContext())) {
                        actionModel.name = "删除"
                        actionModel.action = 2
                    }
                }
            }
            val statusModule = PostStatusModel(model, actionModel)
            all.add(1, statusModule)
            notifyItemInserted(positionOf(statusModule))
        } else {
            // Only the first item whose pid equals quote_pid is used. If none matches, nothing is
            // inserted.
            all.toList().forEach {
                if (it is PostModel) {
                    if (model.quote_pid == it.model.pid) {
                        insertReply(model, userInfo, it, null, ownerUid)
                        return
                    }
                } else if (it is ReplyModel) {
                    if (model.quote_pid == it.model.pid) {
                        // Quoting a reply files the new reply under that reply's parent post. The
                        // quoted author becomes the target user unless that author is the replying
                        // user, in which case it is null.
                        insertReply(model, userInfo, it.parent!!, if (userInfo.uid == it.user?.uid) null else it.user, ownerUid)
                        return
                    }
                }
            }
        }
    }

    private fun insertReply(
        model: ReplyToMeModel,
        info: UserInfo,
        model1: PostModel,
        info1: UserInfo?,
        ownerUid: String?
    ) {
        // The new reply goes first in the post's own list and directly below the post row in the
        // flat list. So the newest reply appears at the top of the thread.
        val newReply = ReplyModel(model, model1, info, info1, false, model1.num ?: 0, model.uid == ownerUid)
        model1.list.add(0, newReply)
        val ii = positionOf(model1)
        all.add(ii + 1, newReply)
        notifyItemInserted(positionOf(newReply))
        bumpReplyNum(model1.list, model.ppid)
    }

    // Counts the new reply on matching replies and refreshes the bottom row of the thread
    private fun bumpReplyNum(list: List<ReplyModel>, pid: String?) {
        val count = list.count()
        for (i in 0 until count) {
            val reply = list[i]
            // Every reply before the first bottom one, and that bottom one too, gets num
            // incremented when its ppid matches. Only the bottom row is notified, and the loop
            // stops there.
            if (reply.model.ppid == pid) {
                reply.num = reply.num + 1
            }
            if (reply.bottom) {
                notifyItemChanged(positionOf(reply), "num")
                break
            }
        }
    }

    /**
     * A reply whose author and target user both match gets two "nick" notifications.
     */
    fun updateNick(nick: String, uid: String) {
        all.forEach {
            if (it is PostModel) {
                if (it.user?.uid == uid) {
                    it.user?.nick = nick
                    notifyItemChanged(positionOf(it), "nick")
                }
            } else if (it is ReplyModel) {
                if (it.user?.uid == uid) {
                    it.user?.nick = nick
                    notifyItemChanged(positionOf(it), "nick")
                }
                if (it.toUser?.uid == uid) {
                    it.toUser?.nick = nick
                    notifyItemChanged(positionOf(it), "nick")
                }
            }
        }
    }

    /**
     * Returns the adapter position of the first PostModel with that pid, or -1 if there is none.
     */
    fun indexOfPost(pId: String): Int {
        for (i in 0 until all.size) {
            val it = all[i]
            if ((it as? PostModel)?.model?.pid == pId) {
                return positionOf(it)
            }
        }
        return -1
    }
}
