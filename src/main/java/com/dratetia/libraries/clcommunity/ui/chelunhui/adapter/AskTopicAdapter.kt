/*
 * Holds a mixed list of question topics, ad text items and vote topics, and keeps it in step with
 * edits made elsewhere. onFlattenClass turns each item into a Classify model class that serves
 * only as the key to one of the providers registered in init. The update methods search the
 * adapter's all list by tid or uid, change the matching model in place and then notify with a
 * payload string. The stored object is therefore already changed when the row is told to rebind.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.forum.BaseMainModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase.AdTextItem
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskGifProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskLongVideoProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskTextProvider
import com.dratetia.libraries.clcommunity.ui.provider.MixedFragmentAdProvider
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.utils.UrlUtils
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class AskTopicAdapter(fragment: Fragment) : BaseMultiAdapter<Any>() {

    init {
        register(ClassifyLongVideoModel::class.java, AskLongVideoProvider(fragment))
        register(ClassifyTextModel::class.java, AskTextProvider(fragment))
        register(ClassifyMultiImgModel::class.java, AskMultiImgProvider(fragment))
        register(ClassifyGifModel::class.java, AskGifProvider(fragment))
        register(AdTextItem::class.java, MixedFragmentAdProvider(fragment))
        register(VoteTopicModel::class.java, VoteTopicProvider())
    }

    override fun onFlattenClass(item: Any): Class<*> {
        // This is checked before the BaseMainModel branch, so vote items always reach
        // VoteTopicProvider whatever media they carry.
        if (item is VoteTopicModel) {
            return VoteTopicModel::class.java
        }
        // The returns inside let leave onFlattenClass directly. Only the non-BaseMainModel branch
        // produces the value of let, and that branch defers to the base adapter.
        return item.let {
            if (it is BaseMainModel) {
                val videos = it.video
                if (videos != null && videos.isNotEmpty()) {
                    return ClassifyLongVideoModel::class.java
                }
                val imgs = it.imgs
                if (imgs != null && imgs.isNotEmpty()) {
                    if (imgs.size >= 2) {
                        return ClassifyMultiImgModel::class.java
                    } else {
                        // 检测是否GIF
                        if (UrlUtils.isGif(imgs[0])) {
                            return ClassifyGifModel::class.java
                        } else {
                            return ClassifyLongVideoModel::class.java
                        }
                    }
                } else {
                    return ClassifyTextModel::class.java
                }
            } else {
                super.onFlattenClass(item)
            }
        }
    }

    /**
     * 更新评论数
     */
    fun updateReplyCount(tid: String) {
        // Only the first MainTopicModel with this tid is touched, because the return leaves the
        // method and not just the lambda. posts is a string count, so "12" becomes "13";
        // NumberUtils.parseInt decides what a non-numeric value counts as. The "reply" payload
        // lets the provider rebind only part of the row.
        all.forEachIndexed { position, obj ->
            if (obj is MainTopicModel && obj.tid == tid) {
                obj.posts = (NumberUtils.parseInt(obj.posts) + 1).toString()
                notifyItemChanged(position, "reply")
                return
            }
        }
    }

    /**
     * This matches any BaseMainModel, not only MainTopicModel. The position is found with indexOf
     * before the item is removed, so notifyItemRemoved gets the index the row held.
     */
    fun removeTopic(tid: String) {
        all.forEach {
            if (it is BaseMainModel) {
                if (it.tid != tid) return@forEach
                val position = all.indexOf(it)
                // An item is removed only when it is found in the list.
                // Either way the loop returns at the first matching BaseMainModel, so iteration
                // never goes on after the list changes.
                if (position >= 0 && all.remove(it)) {
                    notifyItemRemoved(position)
                }
                return
            }
        }
    }

    fun updateTopic(forumTopicModel: ForumTopicModel?) {
        all.forEach {
            // Copies the edited topic's fields onto the first list item whose tid equals the given
            // model's tid. The images are rebuilt from the url of each img entry. The short video
            // is preferred, and the long video is used when the short one is null or empty.
            val baseMainModel = it as? BaseMainModel
            if (baseMainModel?.tid == forumTopicModel?.tid) {
                baseMainModel?.title = forumTopicModel?.title
                baseMainModel?.content = forumTopicModel?.content
                baseMainModel?.imgs = ArrayList<String>().apply {
                    forumTopicModel?.img?.forEach { add(it.url) }
                }
                baseMainModel?.video =
                    if (forumTopicModel?.short_video.isNullOrEmpty()) forumTopicModel?.long_video else forumTopicModel?.short_video
                // A null type on the edited model resets the item's type to 0.
                baseMainModel?.type = forumTopicModel?.type ?: 0
                (baseMainModel as? MainTopicModel)?.tags = forumTopicModel?.tags
                val postition = all.indexOf(it)
                notifyItemChanged(postition)
                return
            }
        }
    }

    fun setGoodAnswer(tid: String, good_answer: Int) {
        // Stores the adopted-answer value on the first matching MainTopicModel and rebinds that
        // row with the "adopt" payload.
        all.forEachIndexed { position, obj ->
            if (obj is MainTopicModel && obj.tid == tid) {
                obj.good_answer = good_answer
                notifyItemChanged(position, "adopt")
                return
            }
        }
    }

    fun updateNick(nick: String, uid: String) {
        // Unlike the other update methods, this loop has no return: every MainTopicModel by this
        // uid is renamed and notified, so one user's rows all change together.
        all.forEachIndexed { position, obj ->
            if (obj is MainTopicModel && obj.user?.uid == uid) {
                obj.user?.nick = nick
                notifyItemChanged(position, "nick")
            }
        }
    }
}
