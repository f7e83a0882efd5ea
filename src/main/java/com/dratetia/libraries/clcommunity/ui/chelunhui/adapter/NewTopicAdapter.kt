/*
 * Backs a topic list whose rows are chosen by item shape. init maps model classes to providers,
 * and onFlattenClass converts each item into one of those class keys. Vote topics get their own
 * row, and other BaseMainModel items are sorted by their video and image fields. The remaining
 * methods look up an item in the adapter's list `all` by tid or uid, change it in place, then
 * notify that position, mostly with a payload string naming the changed part.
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
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyGifProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyLongVideoProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyTextProvider
import com.dratetia.libraries.clcommunity.ui.provider.MixedFragmentAdProvider
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.utils.UrlUtils
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class NewTopicAdapter(fragment: Fragment) : BaseMultiAdapter<Any>() {

    init {
        // The Classify classes act as lookup keys that onFlattenClass returns for BaseMainModel
        // items, so these providers are reached through that mapping rather than through the
        // item's own class.
        register(ClassifyLongVideoModel::class.java, ClassifyLongVideoProvider(fragment))
        register(ClassifyTextModel::class.java, ClassifyTextProvider(fragment))
        register(ClassifyMultiImgModel::class.java, ClassifyMultiImgProvider(fragment))
        register(ClassifyGifModel::class.java, ClassifyGifProvider(fragment))
        register(ItemBase.AdTextItem::class.java, MixedFragmentAdProvider(fragment))
        register(VoteTopicModel::class.java, VoteTopicProvider())
    }

    override fun onFlattenClass(item: Any): Class<*> {
        // This check runs before the BaseMainModel branch, so an item that is both still gets the
        // vote row.
        if (item is VoteTopicModel) {
            return VoteTopicModel::class.java
        } else if (item is BaseMainModel) {
            // Video beats images. With no video, two or more images give the multi-image row. One
            // image gives the GIF row if UrlUtils.isGif accepts it, and otherwise the video key.
            // No images give the text row. Example: an empty video and one image that fails isGif
            // give ClassifyLongVideoModel.
            return if (!item.video.isNullOrEmpty()) {
                ClassifyLongVideoModel::class.java
            } else if (!item.imgs.isNullOrEmpty()) {
                if (item.imgs.size >= 2) {
                    ClassifyMultiImgModel::class.java
                } else if (UrlUtils.isGif(item.imgs[0])) {
                    ClassifyGifModel::class.java
                } else {
                    ClassifyLongVideoModel::class.java
                }
            } else {
                ClassifyTextModel::class.java
            }
        }
        return super.onFlattenClass(item)
    }

    fun incrementReplyCount(tid: String) {
        for ((index, item) in all.withIndex()) {
            if (item is MainTopicModel && item.tid == tid) {
                // posts is stored as text: it is parsed with NumberUtils.parseIntOrZero,
                // incremented and written back, so "12" becomes "13".
                item.posts = (NumberUtils.parseIntOrZero(item.posts) + 1).toString()
                notifyItemChanged(index, "reply")
                break
            }
        }
    }

    fun updateType(tid: String, type: String) {
        for (item in all) {
            if (item is BaseMainModel && item.tid == tid) {
                try {
                    // A type string that is not an integer keeps the old type, yet the row is
                    // still notified.
                    item.type = type.toInt()
                } catch (_: Exception) {
                }
                notifyItemChanged(all.indexOf(item), "type")
                break
            }
        }
    }

    fun removeByTid(tid: String) {
        for (item in all) {
            if (item is BaseMainModel && item.tid == tid) {
                val index = all.indexOf(item)
                // The index is taken before removal because notifyItemRemoved needs the old
                // position. The loop breaks at once, so its iterator never moves over the
                // shortened list.
                if (index >= 0 && all.remove(item)) {
                    notifyItemRemoved(index)
                }
                break
            }
        }
    }

    fun updateTopic(model: ForumTopicModel?) {
        for (item in all) {
            val topic = item as? BaseMainModel
            if (topic?.tid != model?.tid) {
                continue
            }
            // The first item whose tid equals the model's tid is overwritten. imgs is rebuilt from
            // the URLs in model.img, and stays empty if that is null. video prefers short_video
            // over long_video, a null type becomes 0, and tags go only to MainTopicModel items.
            topic?.title = model?.title
            topic?.content = model?.content
            topic?.imgs = arrayListOf<String>().apply {
                model?.img?.forEach { i -> add(i.url) }
            }
            topic?.video = if (model?.short_video.isNullOrEmpty()) {
                model?.long_video
            } else {
                model?.short_video
            }
            topic?.type = model?.type ?: 0
            (topic as? MainTopicModel)?.tags = model?.tags
            // No payload is passed, so the whole row rebinds, since several fields changed.
            notifyItemChanged(all.indexOf(item))
            break
        }
    }

    fun updateAdmire(tid: String, is_admire: Int, admires: String) {
        for (item in all) {
            if (item is MainTopicModel && item.tid == tid) {
                val index = all.indexOf(item)
                try {
                    item.is_admire = is_admire
                    item.admires = admires
                } catch (_: Exception) {
                }
                notifyItemChanged(index, "admire")
                break
            }
        }
    }

    fun updateGoodAnswer(tid: String, good_answer: Int) {
        for ((index, item) in all.withIndex()) {
            if (item is MainTopicModel && item.tid == tid) {
                item.good_answer = good_answer
                notifyItemChanged(index, "adopt")
                break
            }
        }
    }

    fun updateUserNick(nick: String, uid: String) {
        for ((index, item) in all.withIndex()) {
            // There is no break here: every MainTopicModel whose user has this uid is renamed and
            // notified. Items with a null user never match.
            if (item is MainTopicModel
                && item.user?.uid == uid
            ) {
                item.user?.nick = nick
                notifyItemChanged(index, "nick")
            }
        }
    }

}
