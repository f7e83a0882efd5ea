/*
 * Feeds one mixed list of topic posts, news items, ads, banners, activities and refresh cards into
 * a single adapter, mapping each data class to a provider in the constructor. onFlattenClass turns
 * InfoItem and MainTopicModel values into finer model classes based on their numeric fields, and
 * those classes pick the provider; other types fall through to the base adapter. Every change acts
 * on the inherited list all. The reply, nick and admire updaters add one to the list index when
 * hasHeader() is true, so the notified adapter positions stay aligned.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import androidx.fragment.app.Fragment

import com.dratetia.libraries.clcommunity.model.banner.BannerAd
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.model.banner.MainTopNewBannerModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyDoubleImageModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyNoImageModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifySingleImageModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.RefreshModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.SmallVideoRowModel
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.model.main.ActivityData
import com.dratetia.libraries.clcommunity.model.main.MainRecommendUserModel
import com.dratetia.libraries.clcommunity.model.main.MainChelunhuiModel
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainTopBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainTopNewBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.RefreshProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.SmallVideoRowProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.HotPostProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyGifProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyLongVideoProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyTextProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainChelunhuiProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainExerciseProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainRecommendUserProvider
import com.dratetia.libraries.clcommunity.ui.provider.MainRecommendAdProvider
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
import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem
import com.dratetia.libraries.clui.multitype.list.provider.PlaceholderProvider

/**
 * @description 首页推荐话题adapter
 */
class MainRecommendAdapter(private val fragment: Fragment) : AnyAdapter(fragment) {

    /**
     * Each key class must match what onFlattenClass returns for an item, since that class selects
     * the provider; the providers that take an Activity get fragment.activity, which is null while
     * the fragment is detached.
     */
    init {
        register(ClassifyLongVideoModel::class.java, NewClassifyLongVideoProvider(fragment.activity))   // 长视频
        register(ClassifyTextModel::class.java, NewClassifyTextProvider(fragment.activity))             // 单文字
        register(ClassifyMultiImgModel::class.java, NewClassifyMultiImgProvider(fragment.activity))     // 多图
        register(ClassifyGifModel::class.java, NewClassifyGifProvider(fragment.activity))               // gif

        register(VoteTopicModel::class.java, VoteTopicProvider())
        register(SmallVideoRowModel::class.java, SmallVideoRowProvider())

        // 以下为资讯信息流
        register(InfoTextModel::class.java, InfoAtlasProvider())
        register(InfoSingleImageModel::class.java, InfoSingleImageProvider())
        register(InfoBigVideoModel::class.java, InfoBigVideoProvider(null))
        register(InfoMultiImageModel::class.java, InfoMultiImageProvider())
        register(InfoUnknownModel::class.java, NewsFeedProvider())
        register(InfoSmallVideoModel::class.java, InfoSmallVideoProvider())
        register(MainTopicModel.HotPostModel::class.java, HotPostProvider())
        register(ItemBase.AdTextItem::class.java, MainRecommendAdProvider(fragment)) // 广告
        register(ActivityData::class.java, MainExerciseProvider())              // 活动
        register(MainChelunhuiModel::class.java, MainChelunhuiProvider())       // 车轮会
        register(MainRecommendUserModel::class.java, MainRecommendUserProvider())    // 推荐关注
        register(BannerItem::class.java, MainBannerProvider())
        register(BannerAd::class.java, MainTopBannerProvider())
        register(PlaceholderItem::class.java, PlaceholderProvider())
        register(RefreshModel::class.java, RefreshProvider())
        register(MainTopNewBannerModel::class.java, MainTopNewBannerProvider())
    }

    /**
     * 查找刷新卡位置
     */
    private fun findRefreshIndex(): Int {
        // Finds the card by equality with the RefreshModel object itself; the result is -1 when no
        // refresh card is in the list.
        return all.indexOf(RefreshModel)
    }

    /**
     * An empty list gives false, so callers can treat index 0 as the banner slot without a
     * separate bounds check.
     */
    private fun hasTopBanner(): Boolean {
        return all.size > 0 && (all[0] is BannerAd || all[0] is MainTopNewBannerModel)
    }

    /**
     * Chooses the class whose provider draws the item. For example, an InfoItem with content_type
     * 1 and show_type 2 resolves to InfoBigVideoModel, while show_type 1 gives
     * InfoSmallVideoModel.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        var clazz: Class<*> = InfoMultiImageModel::class.java
        when (item) {
            is InfoItem -> {
                when (item.content_type) {
                    // Content types 0 and 3 share image layouts: show_type 1 to 3 gives the
                    // single-image card, and any other show_type, 4 included, gives the
                    // multi-image card.
                    0, 3 -> {
                        clazz = when {
                            item.show_type == 1 || item.show_type == 2 || item.show_type == 3 -> InfoSingleImageModel::class.java
                            item.show_type == 4 -> InfoMultiImageModel::class.java
                            else -> InfoMultiImageModel::class.java
                        }
                    }
                    1 -> {
                        clazz = if (item.show_type == 2) {
                            InfoBigVideoModel::class.java
                        } else {
                            InfoSmallVideoModel::class.java
                        }
                    }
                    // Content type 2 maps to InfoTextModel, which the constructor binds to
                    // InfoAtlasProvider; any content_type outside 0 to 3 goes to InfoUnknownModel.
                    2 -> clazz = InfoTextModel::class.java
                    else -> clazz = InfoUnknownModel::class.java
                }
            }
            is VoteTopicModel -> {
                clazz = VoteTopicModel::class.java
            }
            is MainTopicModel -> {
                // type is tested as a bit set, and only bit 0x400 matters, so type 0x401 takes the
                // first branch and 0x3FF takes the second. In both branches a non-empty video
                // string wins over any images.
                val pic_layout = item.type

                // 以下为新的分类标记pic_layout判断
                if (pic_layout and 0x400 > 0) {
                    if (!item.video.isNullOrEmpty()) {  // 单独判断视频卡片
                        clazz = ClassifyVideoModel::class.java
                    } else {
                        // The image list is reduced to a code: two or more images give 2, one
                        // image that UrlUtils.isGif accepts gives 1, and one other image gives 3.
                        // A null or empty list gives null, which lands in the else arm.
                        clazz = when (item.imgs?.takeIf { it.isNotEmpty() }?.let { imgs ->
                            when {
                                imgs.size >= 2 -> 2
                                UrlUtils.isGif(imgs[0]) -> 1
                                else -> 3
                            }
                        }) {
                            // With the bit set, codes 1, 2 and 3 map to the single-image,
                            // double-image and video classes, and no images maps to the no-image
                            // class.
                            1 -> ClassifySingleImageModel::class.java
                            2 -> ClassifyDoubleImageModel::class.java
                            3 -> ClassifyVideoModel::class.java
                            else -> ClassifyNoImageModel::class.java
                        }
                    }
                } else {
                    // Without the bit, the same codes map differently: a single GIF gives
                    // ClassifyGifModel, two or more images give ClassifyMultiImgModel, a single
                    // other image gives ClassifyLongVideoModel and no images gives
                    // ClassifyTextModel.
                    clazz = when {
                        !item.video.isNullOrEmpty() -> ClassifyLongVideoModel::class.java   // 长视频
                        else -> when (item.imgs?.takeIf { it.isNotEmpty() }?.let { imgs ->
                            when {
                                imgs.size >= 2 -> 2
                                UrlUtils.isGif(imgs[0]) -> 1
                                else -> 3
                            }
                        }) {
                            1 -> ClassifyGifModel::class.java
                            2 -> ClassifyMultiImgModel::class.java
                            3 -> ClassifyLongVideoModel::class.java
                            else -> ClassifyTextModel::class.java                               // 短文字
                        }
                    }
                }
            }
            else -> {
                clazz = super.onFlattenClass(item)
            }
        }

        return clazz
    }

    /**
     * position is an index into all, with no header offset added. Because the old card is removed
     * before the insert, position counts in the shortened list and must lie between 0 and its
     * size, or add throws IndexOutOfBoundsException.
     */
    fun getItemNonNull(position: Int) {
        val index = findRefreshIndex()
        // An existing refresh card is moved to position. Otherwise a new one
        // is inserted there.
        if (index >= 0) {
            all.removeAt(index)
            all.add(position, RefreshModel)
            notifyItemMoved(index, position)
        } else {
            all.add(position, RefreshModel)
            notifyItemInserted(position)
        }
    }

    /**
     * Puts the new items at the front of the data, right after a leading top banner. With a header
     * and a banner, all [banner, a] and list [x, y] become [banner, x, y, a], and the notified
     * range starts at adapter position 2 with count 2.
     */
    fun appendItems(list: List<Any>) {
        val topBannerOffset = if (hasTopBanner()) 1 else 0
        val headerOffset = if (hasHeader()) 1 else 0
        // The index into all skips only the banner; the header offset is added just for the
        // adapter position, as in the update methods below.
        all.addAll(topBannerOffset, list)
        notifyItemRangeInserted(headerOffset + topBannerOffset, list.size)
    }

    /**
     * Raises the count on every post with this tid, not only the first match, and rebinds each one
     * with the payload "reply". posts is kept as a string, so "12" becomes "13".
     */
    fun increaseReplyCount(tid: String) {
        for ((index, it) in all.withIndex()) {
            if ((it as? MainTopicModel)?.tid == tid) {
                it.posts = (NumberUtils.parseInt(it.posts) + 1).toString()
                notifyItemChanged(index + (if (hasHeader()) 1 else 0), "reply")
            }
        }
    }

    /**
     * Posts whose user is null are skipped by the safe calls; every matching author gets the new
     * nick and a rebind with the payload "nick".
     */
    fun updateNick(nick: String, uid: String) {
        all?.forEachIndexed { index, ptm ->
            if ((ptm as? MainTopicModel)?.user?.uid == uid) {
                ptm.user?.nick = nick
                notifyItemChanged(index + (if (hasHeader()) 1 else 0), "nick")
            }
        }
    }

    /**
     * Copies the given admire state and count onto every post with this tid, with nothing computed
     * locally.
     */
    fun updateAdmire(tid: String, is_admire: Int, admires: String) {
        for ((index, it) in all.withIndex()) {
            if ((it as? MainTopicModel)?.tid == tid) {
                it.admires = admires
                it.is_admire = is_admire
                notifyItemChanged(index + (if (hasHeader()) 1 else 0), "admire")
            }
        }
    }

    /**
     * 帖子回复回退减一
     */
    fun decreaseReplyCount(tid: String) {
        for ((index, it) in all.withIndex()) {
            if ((it as? MainTopicModel)?.tid == tid) {
                // The parsed count minus one is clamped at zero, so a post showing "0" stays at
                // "0" instead of going to "-1".
                it.posts = ((NumberUtils.parseInt(it.posts) - 1).takeIf { it >= 0 } ?: 0).toString()
                notifyItemChanged(index + (if (hasHeader()) 1 else 0), "reply")
            }
        }
    }

    /**
     * Returns true when both the current list and originData begin with a top banner item, and
     * then drops the current one from all unless needRemove is false. An empty originData returns
     * false at once, which keeps originData[0] from being read; this method makes no notify call
     * for the removal.
     */
    fun removeTopBannerIfNeeded(originData: List<Any>, needRemove: Boolean = true): Boolean {
        if (originData.isEmpty()) {
            return false
        }

        if (hasTopBanner() && (originData[0] is BannerAd || originData[0] is MainTopNewBannerModel)) {
            if (needRemove) {
                all.removeAt(0)
            }
            return true
        }

        return false
    }

}
