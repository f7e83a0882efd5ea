/*
 * Feeds a list that mixes users, topics, votes, info articles, banners and activity items. In init
 * each item type is registered with its provider. getItemClass then picks the registered class
 * from an item's content, so one model such as InfoItem or MainTopicModel can be drawn by several
 * providers. The update functions change matching MainTopicModel entries in place and notify each
 * changed position with a payload string, which lets providers do a partial rebind instead of a
 * full one.
 */
package cn.branonex.dratetia.ui.forum.adapter

import androidx.fragment.app.Fragment

import cn.branonex.dratetia.model.forum.Title
import cn.branonex.dratetia.ui.forum.adapter.provider.AttentionInfoUserProvider
import cn.branonex.dratetia.ui.forum.adapter.provider.ListUserProvider
import cn.branonex.dratetia.ui.forum.adapter.provider.UnAttentionListProvider
import cn.branonex.wzsearch.ui.tab_forum.adapter.provider.AttentionTitleProvider
import cn.branonex.wzsearch.ui.tab_forum.adapter.provider.RecTitleProvider

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.chelunhui.RefreshModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.model.banner.BannerAd
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.model.main.ActivityData
import com.dratetia.libraries.clcommunity.model.main.MainChelunhuiModel
import com.dratetia.libraries.clcommunity.model.main.MainRecommendUserModel
import com.dratetia.libraries.clcommunity.ui.adapter.AnyAdapter
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainTopBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.RefreshProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.HotPostProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyGifProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyLongVideoProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyTextProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainChelunhuiProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainExerciseProvider
import com.dratetia.libraries.clcommunity.ui.main.provider.MainRecommendUserProvider
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.utils.UrlUtils
import com.dratetia.libraries.clinfo.model.info.InfoBigImageModel
import com.dratetia.libraries.clinfo.model.info.InfoBigVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.model.info.InfoMultiImageModel
import com.dratetia.libraries.clinfo.model.info.InfoShortVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoUnknownModel
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoMultiImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoShortVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.NewsFeedProvider
import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem

/**
 * The fragment goes to AnyAdapter and to the providers that need its activity or the fragment
 * itself.
 */
class ForumAttentionAdapter(private var fragment: Fragment, private var tabName: String? = null) : AnyAdapter(fragment) {
    private val emptyTag = ""

    init {
        // UserListItem serves only as a lookup key: getItemClass maps lists whose first element is
        // UserInfo to it.
        register(UserListItem::class.java, ListUserProvider())
        register(TopicUser::class.java, UnAttentionListProvider())
        register(String::class.java, AttentionTitleProvider())
        register(VoteTopicModel::class.java, VoteTopicProvider())
        // Each classify provider is an anonymous subclass built with the fragment's activity and
        // the same emptyTag.
        register(ClassifyLongVideoModel::class.java, object : NewClassifyLongVideoProvider(fragment.activity, emptyTag) {})
        register(ClassifyTextModel::class.java, object : NewClassifyTextProvider(fragment.activity, emptyTag) {})
        register(ClassifyMultiImgModel::class.java, object : NewClassifyMultiImgProvider(fragment.activity, emptyTag) {})
        register(ClassifyGifModel::class.java, object : NewClassifyGifProvider(fragment.activity, emptyTag) {})

        //--资讯
        register(AttentionInfoHeadUser::class.java, AttentionInfoUserProvider())
        // These providers are reached through getItemClass, which maps each InfoItem to one of
        // these model classes instead of its own class.
        register(InfoBigImageModel::class.java, InfoBigImageProvider())
        register(InfoBigVideoModel::class.java, InfoBigVideoProvider(null))
        register(InfoMultiImageModel::class.java, InfoMultiImageProvider())
        register(InfoUnknownModel::class.java, NewsFeedProvider())

        register(MainTopicModel.HotPostModel::class.java, HotPostProvider())

        register(ActivityData::class.java, MainExerciseProvider())

        register(MainChelunhuiModel::class.java, MainChelunhuiProvider())
        register(MainRecommendUserModel::class.java, MainRecommendUserProvider())

        register(BannerItem::class.java, MainBannerProvider())
        register(BannerAd::class.java, MainTopBannerProvider())
        register(RefreshModel::class.java, RefreshProvider())
        register(Title::class.java, RecTitleProvider())
        register(InfoShortVideoModel::class.java, InfoShortVideoProvider(fragment))
    }

    /**
     * Returns the class used to look up the provider; items not matched below fall back to
     * AnyAdapter's own choice.
     */
    override fun getItemClass(item: Any): Class<*> {
        return when (item) {
            is InfoItem -> {
                when {
                    // Classify 11 is checked first, so such an item uses the short video provider
                    // even when it also has a video or images.
                    item.classify == 11 -> InfoShortVideoModel::class.java
                    item.video.isNullOrEmpty().not() -> InfoBigVideoModel::class.java
                    // For example, an item with no video and one image gets the big image row, and
                    // one with three images gets the multi image row.
                    item.imgs.isNullOrEmpty().not() -> {
                        val size = (item.imgs?.size ?: 0)
                        when {
                            size < 2 -> InfoBigImageModel::class.java
                            else -> InfoMultiImageModel::class.java
                        }
                    }
                    else -> InfoUnknownModel::class.java
                }
            }
            is VoteTopicModel -> VoteTopicModel::class.java
            is MainTopicModel -> when {
                // Topics are checked in the same order: a video takes priority over images, and
                // with neither the text row is used.
                item.video.isNullOrEmpty().not() -> ClassifyLongVideoModel::class.java
                item.imgs.isNullOrEmpty().not() -> {
                    val imgs = item.imgs
                    // A single image whose URL UrlUtils reports as a GIF uses the GIF row; two or
                    // more images use the multi image row.
                    when {
                        (imgs?.size ?: 0) < 2 -> if (UrlUtils.isGif(imgs?.get(0))) ClassifyGifModel::class.java else ClassifyLongVideoModel::class.java
                        else ->  ClassifyMultiImgModel::class.java
                    }
                }
                else -> ClassifyTextModel::class.java
            }
            is List<*> -> {
                // A list is classified by its first element, so it must hold at least one.
                // UserInfo gives the user list row, a null first element gives the placeholder,
                // and any other element gives its own class, so that element's provider draws the
                // list.
                when(item[0]) {
                    is UserInfo -> UserListItem::class.java
                    null -> PlaceholderItem::class.java
                    else -> item[0]!!::class.java
                }
            }
            else -> super.getItemClass(item)
        }
    }

    /**
     * Every entry whose tid matches is updated, not just the first, and each one is notified with
     * the reply payload.
     */
    fun updateReplyCount(tid: String) {
        data.forEachIndexed { index, any ->
            if ((any as? MainTopicModel)?.tid == tid) {
                any.let {
                    // The posts count is stored as a string, so it is parsed, incremented and
                    // written back; for example "12" becomes "13".
                    it.posts = ((NumberUtils.parseInt(it.posts) + 1).toString())
                }
                notifyItemChanged(index, "reply")
            }
        }
    }

    /**
     * Changes the nick on the embedded user of every topic with that uid; the position comes from
     * positionOf, since this loop carries no index.
     */
    fun updateNick(nick: String, uid: String) {
        data?.forEach {
            if ((it as? MainTopicModel)?.user?.uid == uid) {
                (it as? MainTopicModel)?.apply {
                    user?.nick = nick
                }
                notifyItemChanged(positionOf(it), "nick")
            }
        }
    }

    /**
     * Copies the given admire count and flag into each matching topic and rebinds it with the
     * admire payload.
     */
    fun updateAdmire(tid: String, isAdmire: Int, admires: String) {
        data.forEachIndexed { index, any ->
            if ((any as? MainTopicModel)?.tid == tid) {
                any.let {
                    it.admires = admires
                    it.is_admire = isAdmire
                }
                notifyItemChanged(index, "admire")
            }
        }
    }

    fun decrementReplyCount(tid: String) {
        data.forEachIndexed { index, any ->
            if ((any as? MainTopicModel)?.tid == tid) {
                any.let {
                    // Clamps at zero: "3" becomes "2", while "0" gives -1, which is mapped to null
                    // and then to 0, so the count stays "0".
                    it.posts = ((NumberUtils.parseInt(it.posts) - 1).let { if (it < 0) null else it } ?: 0).toString()
                }
                notifyItemChanged(index, "reply")
            }
        }
    }
}
