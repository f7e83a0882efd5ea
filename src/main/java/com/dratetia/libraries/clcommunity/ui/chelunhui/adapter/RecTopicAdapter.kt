/*
 * Backs a mixed list holding forum topics, news items, ads, activity entries and banner groups.
 * init maps class keys to providers, and onFlattenClass reduces each item to one of those keys.
 * News InfoItem objects are routed by content_type and show_type, BaseMainModel topics by their
 * media fields, and a List item by its first element. The update methods match items in `all` by
 * tid or uid, change them in place and notify the position, with a payload string for partial
 * changes. The optional key is handed only to VoteTopicProvider.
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
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.model.main.ActivityData
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyGifProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyLongVideoProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.ClassifyTextProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.TwoBannerProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.TwoMoreBannerProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainExerciseProvider
import com.dratetia.libraries.clcommunity.ui.provider.MixedFragmentAdProvider
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.utils.UrlUtils
import com.dratetia.libraries.clinfo.model.info.InfoBigVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.model.info.InfoMultiImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSingleImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSmallVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoTextModel
import com.dratetia.libraries.clinfo.model.info.InfoUnknownModel
import com.dratetia.libraries.clinfo.ui.info.provider.InfoAtlasProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoMultiImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSingleImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSmallVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.NewsFeedProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem

class RecTopicAdapter(fragment: Fragment, private val key: String? = null) : BaseMultiAdapter<Any>() {

    init {
        register(ClassifyLongVideoModel::class.java, ClassifyLongVideoProvider(fragment))
        register(ClassifyTextModel::class.java, ClassifyTextProvider(fragment))
        register(ClassifyMultiImgModel::class.java, ClassifyMultiImgProvider(fragment))
        register(ClassifyGifModel::class.java, ClassifyGifProvider(fragment))
        // key is forwarded only to the vote provider, while InfoBigVideoProvider receives null.
        register(VoteTopicModel::class.java, VoteTopicProvider(key))

        // 资讯数据
        register(InfoTextModel::class.java, InfoAtlasProvider())
        register(InfoSingleImageModel::class.java, InfoSingleImageProvider())
        register(InfoBigVideoModel::class.java, InfoBigVideoProvider(null))
        register(InfoMultiImageModel::class.java, InfoMultiImageProvider())
        register(InfoUnknownModel::class.java, NewsFeedProvider())
        register(InfoSmallVideoModel::class.java, InfoSmallVideoProvider())

        register(ItemBase.AdTextItem::class.java, MixedFragmentAdProvider(fragment))

        register(ActivityData::class.java, MainExerciseProvider())
        // AdapterConstantsB and AdapterConstantsC serve only as lookup keys. onFlattenClass
        // returns them for lists of BannerItem, split by list size.
        register(AdapterConstantsB::class.java, TwoBannerProvider())//两banner
        register(AdapterConstantsC::class.java, TwoMoreBannerProvider())//2个以上banner
    }

    override fun onFlattenClass(item: Any): Class<*> {
        // The branches are tested in order and the first match wins, so InfoItem routing runs
        // before the vote and topic checks.
        if (item is InfoItem) {
            // content_type 0 and 3 share one mapping. show_type 1 to 3 gives the single-image row,
            // and every other show_type, 4 included, gives the multi-image row. content_type 1 is
            // video: big for show_type 2 and small otherwise. content_type 2 maps to
            // InfoTextModel, which InfoAtlasProvider draws. Any other value falls back to
            // InfoUnknownModel and NewsFeedProvider. Example: content_type 3 with show_type 7
            // gives InfoMultiImageModel.
            when (item.content_type) {
                0 -> {
                    return when (item.show_type) {
                        1, 2, 3 -> {
                            InfoSingleImageModel::class.java
                        }
                        4 -> InfoMultiImageModel::class.java
                        else -> {
                            InfoMultiImageModel::class.java
                        }

                    }
                }
                1 -> {
                    return when (item.show_type) {
                        2 -> InfoBigVideoModel::class.java
                        else -> InfoSmallVideoModel::class.java
                    }
                }
                2 -> {
                    return InfoTextModel::class.java
                }
                3 -> {
                    return when (item.show_type) {
                        1, 2, 3 -> {
                            InfoSingleImageModel::class.java
                        }
                        4 -> InfoMultiImageModel::class.java
                        else -> {
                            InfoMultiImageModel::class.java
                        }
                    }
                }
                else -> {
                    return InfoUnknownModel::class.java
                }
            }
        } else if (item is VoteTopicModel) {
            return VoteTopicModel::class.java
        } else if (item is BaseMainModel) {
            // Topics pick a row from their media. A non-empty video comes first. Then two or more
            // images give the multi-image row, and a single image the GIF row if isGif accepts it,
            // else the video key. No images give the text row.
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
        } else if (item is List<*>) {
            // A List item is keyed by its first element. A BannerItem list of three or more uses
            // AdapterConstantsC, and one of one or two uses AdapterConstantsB. For example, two
            // banners go to TwoBannerProvider.
            val first = if (item.size > 0) item[0] else null
            if (first is BannerItem) {
                return if (item.size > 2) {
                    AdapterConstantsC::class.java
                } else {
                    AdapterConstantsB::class.java
                }
            }
            // Other lists use the provider registered for their first element's class, and an
            // empty list maps to PlaceholderItem.
            return first?.javaClass ?: PlaceholderItem::class.java
        }
        // Anything unmatched, such as ItemBase.AdTextItem or ActivityData, is left to
        // BaseMultiAdapter.
        return super.onFlattenClass(item)

    }

    fun incrementReplyCount(tid: String) {
        for ((index, item) in all.withIndex()) {
            if (item is MainTopicModel && item.tid == tid) {
                // The reply count is held as a string, so it is parsed with
                // NumberUtils.parseIntOrZero, increased by one and stored back. Only the first
                // matching topic changes.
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
                    // If type is not an integer, toInt throws and the catch keeps the old value.
                    // The "type" payload is still sent.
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
                // Removal happens once and the loop exits right away, so iteration never continues
                // over the altered list. The index is captured first for notifyItemRemoved.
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
            // Replaces the fields of the first topic whose tid matches with those of the edited
            // model. imgs becomes the model's image URLs, and is empty when model.img is null.
            // video takes short_video unless that is null or empty, and long_video otherwise. type
            // defaults to 0.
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
            // No payload is passed, so the full row rebinds.
            notifyItemChanged(all.indexOf(item))
            break
        }
    }

    fun updateAdmire(tid: String, is_admire: Int, admires: String) {
        for (item in all) {
            if (item is MainTopicModel && item.tid == tid) {
                val index = all.indexOf(item)
                // Both values are stored exactly as passed, and the admires count is not
                // recomputed here.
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
                // good_answer is set on the first matching topic only, and that row is refreshed
                // with the "adopt" payload.
                item.good_answer = good_answer
                notifyItemChanged(index, "adopt")
                break
            }
        }
    }

    fun updateUserNick(nick: String, uid: String) {
        // Every topic by this uid is updated, not just the first one. A topic whose user is null
        // never matches.
        for ((index, item) in all.withIndex()) {
            if (item is MainTopicModel
                && item.user?.uid == uid
            ) {
                item.user?.nick = nick
                notifyItemChanged(index, "nick")
            }
        }
    }

}
