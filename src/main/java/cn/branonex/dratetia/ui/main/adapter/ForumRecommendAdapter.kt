/*
 * Drives a mixed recommendation feed in a multi-type list adapter built on AskForumOpenAdapter.
 * The init block pairs each model class with a provider. getItemClass then maps each raw item to
 * one of those classes by its type flags, content and media, and falls back to the parent's
 * mapping otherwise. The items live in the inherited data list, which insertFeedList,
 * getItemNonNull and the count, nick and admire updaters edit in place before making the matching
 * notify call. Position helpers look for a BannerAd at index 0 and a TitleModel at index 0 or 1,
 * and hasHeader() adds one row to adapter positions.
 */
package cn.branonex.dratetia.ui.main.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import cn.branonex.dratetia.ui.main.adapter.provider.TitleItemProvider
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
import com.dratetia.libraries.clcommunity.model.banner.BannerAd
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.model.main.ActivityData
import com.dratetia.libraries.clcommunity.model.main.MainChelunhuiModel
import com.dratetia.libraries.clcommunity.model.main.MainRecommendUserModel
import com.dratetia.libraries.clcommunity.ui.adapter.AdTextItem
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.MainTopBannerProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.RefreshProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.SmallVideoRowProvider
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.AskForumOpenAdapter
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
import com.dratetia.libraries.clcommunity.widget.TopicListUserView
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

/**
 * fragment supplies the activity for the four topic providers and is also handed to
 * MainRecommendAdProvider.
 */
class ForumRecommendAdapter(private val fragment: Fragment, private var tabName: String?) : AskForumOpenAdapter(fragment) {

    init {
        // The four topic providers share the same overrides. interceptClick calls onVideoRefreshed
        // and always returns true, and the action bar is shifted by -9 and rebound to the item's
        // user.
        register(ClassifyLongVideoModel::class.java, object : NewClassifyLongVideoProvider(fragment.activity) {
            override fun interceptClick(context: Context?): Boolean {
                onVideoRefreshed()
                return true
            }

            override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
                super.bindViewHolder(holder, model)
                holder.userLayout.setTopOffset(-9)
                holder.userLayout.bindUser(model.user, sourceTag)
            }
        })
        register(ClassifyTextModel::class.java, object : NewClassifyTextProvider(fragment.activity) {
            override fun interceptClick(context: Context?): Boolean {
                onVideoRefreshed()
                return true
            }

            override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
                super.bindViewHolder(holder, model)
                holder.userLayout.setTopOffset(-9)
                holder.userLayout.bindUser(model.user, sourceTag)
            }
        })
        register(ClassifyMultiImgModel::class.java, object : NewClassifyMultiImgProvider(fragment.activity) {
            override fun interceptClick(context: Context?): Boolean {
                onVideoRefreshed()
                return true
            }

            override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
                super.bindViewHolder(holder, model)
                holder.userLayout.setTopOffset(-9)
                holder.userLayout.bindUser(model.user, sourceTag)
            }
        })
        register(ClassifyGifModel::class.java, object : NewClassifyGifProvider(fragment.activity) {
            override fun interceptClick(context: Context?): Boolean {
                onVideoRefreshed()
                return true
            }

            override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
                super.bindViewHolder(holder, model)
                holder.userLayout.setTopOffset(-9)
                holder.userLayout.bindUser(model.user, sourceTag)
            }
        })
        register(VoteTopicModel::class.java, VoteTopicProvider())

        val smallVideoRowProvider = SmallVideoRowProvider()
        register(SmallVideoRowModel::class.java, smallVideoRowProvider)
        register(InfoTextModel::class.java, InfoAtlasProvider())
        // The five info providers from here on override isOpenBlocked the same way: each calls
        // onInfoRefreshed and returns true for any context.
        register(InfoSingleImageModel::class.java, object : InfoSingleImageProvider() {
            override fun isOpenBlocked(context: Context): Boolean {
                onInfoRefreshed()
                return true
            }
        })
        register(InfoBigVideoModel::class.java, object : InfoBigVideoProvider(null) {
            override fun isOpenBlocked(context: Context): Boolean {
                onInfoRefreshed()
                return true
            }
        })
        register(InfoMultiImageModel::class.java, object : InfoMultiImageProvider() {
            override fun isOpenBlocked(context: Context): Boolean {
                onInfoRefreshed()
                return true
            }
        })
        register(InfoUnknownModel::class.java, object : NewsFeedProvider() {
            override fun isOpenBlocked(context: Context): Boolean {
                onInfoRefreshed()
                return true
            }
        })
        register(InfoSmallVideoModel::class.java, object : InfoSmallVideoProvider() {
            override fun isOpenBlocked(context: Context): Boolean {
                onInfoRefreshed()
                return true
            }
        })
        // The remaining registrations use the library providers unchanged.
        register(MainTopicModel.HotPostModel::class.java, HotPostProvider())
        register(AdTextItem::class.java, MainRecommendAdProvider(fragment))
        register(ActivityData::class.java, MainExerciseProvider())
        register(MainChelunhuiModel::class.java, MainChelunhuiProvider())
        register(MainRecommendUserModel::class.java, MainRecommendUserProvider())
        register(BannerItem::class.java, MainBannerProvider())
        register(BannerAd::class.java, MainTopBannerProvider())
        register(RefreshModel::class.java, RefreshProvider())
        // TitleModel rows registered here are the ones insertFeedList takes out of data before
        // adding a new batch.
        register(TitleModel::class.java, TitleItemProvider())
    }

    /** Shifts the user row up by the given dp, over the card's top padding. */
    private fun TopicListUserView.setTopOffset(dp: Int) {
        // Converts dp to pixels with the display density. The -9 used above becomes -27 px at
        // density 3.0. A negative translationY moves the view up without changing its layout
        // bounds.
        translationY = dp * resources.displayMetrics.density
    }

    /**
     * Hook run by each topic provider's interceptClick just before it returns true; the body does
     * nothing.
     */
    private fun onVideoRefreshed() {

    }

    /**
     * Same role for the info providers' isOpenBlocked overrides.
     */
    private fun onInfoRefreshed() {

    }

    /**
     * Position of the RefreshModel marker as reported by positionOf; getItemNonNull only treats
     * values above 0 as an existing marker.
     */
    private fun getRefreshPosition(): Int {
        return positionOf(RefreshModel)
    }

    /**
     * True only when data is non-empty and its first item is a BannerAd, so an empty list gives
     * false instead of an index error.
     */
    private fun hasTopBanner(): Boolean {
        return if (data.size > 0) data[0] is BannerAd else false
    }

    /**
     * Only indexes 0 and 1 are checked, so a TitleModel further down is not found and -1 is
     * returned.
     */
    private fun getTitleItemPosition(): Int {
        if (data.size > 0 && data[0] is TitleModel) {
            return 0
        } else {
            return if (data.size > 1 && data[1] is TitleModel) {
                1
            } else {
                -1
            }
        }
    }


    /**
     * Puts a new batch at the top of the feed, below the top banner if there is one. Example: with
     * a header, a banner at data[0] and list [BannerAd, A, B], the incoming banner is dropped. A
     * and B go to data indexes 1 and 2, and adapter positions 2 and 3 are reported as inserted.
     */
    fun insertFeedList(list: List<Any>) {
        val topBanner = hasTopBanner()
        val headerCount = if (hasHeader()) 1 else 0
        val toInsert = ArrayList<Any>()
        toInsert.addAll(list)

        // A leading BannerAd is dropped only when one already sits at data[0], so a batch that
        // repeats the banner at its start does not add a second one.
        if (topBanner) {
            if (list.isNotEmpty() && list[0] is BannerAd) {
                toInsert.removeAt(0)
            }
        }
        // An existing TitleModel at index 0 or 1 is removed from data before the insert index is
        // applied.
        val titlePosition = getTitleItemPosition()
        if (titlePosition != -1) {
            data.removeAt(titlePosition)
        }
        // The header is counted only in the notify position below, not in this data index.
        data.addAll(if (topBanner) 1 else 0, toInsert)
        notifyItemRangeInserted(headerCount + if (topBanner) 1 else 0, toInsert.size)
    }

    /**
     * Moves the RefreshModel marker to the given data index, or inserts it there when positionOf
     * gives 0 or less. The existing position is treated as an adapter position: one is subtracted
     * when hasHeader() to get its data index before removal. The move is reported from the old
     * position to the new one that positionOf finds.
     */
    fun getItemNonNull(index: Int) {
        val refreshPosition = getRefreshPosition()
        if (refreshPosition > 0) {
            data.removeAt(refreshPosition - if (hasHeader()) 1 else 0)
            data.add(index, RefreshModel)
            notifyItemMoved(refreshPosition, positionOf(RefreshModel))
        } else {
            data.add(index, RefreshModel)
            notifyItemInserted(positionOf(RefreshModel))
        }

    }


    /**
     * Picks the provider class for an item. InfoItem goes by content_type and show_type, and
     * VoteTopicModel maps to itself. MainTopicModel goes by bit flags in type, then by video and
     * images. Anything else goes to the parent. Every branch here assigns cls before the !!
     * unwrap.
     */
    override fun getItemClass(pObj: Any): Class<*> {
        var cls: Class<*>? = null
        if (pObj is InfoItem) {
            when (pObj.content_type) {
                // Content types 0 and 3 use the single-image card for show_type 1 to 3. show_type
                // 4 and any other value get the multi-image card. Example: content_type 3 with
                // show_type 5 gives InfoMultiImageModel.
                0, 3 ->
                    cls = if (pObj.show_type == 1 || pObj.show_type == 2 || pObj.show_type == 3) {
                        InfoSingleImageModel::class.java
                    } else if (pObj.show_type == 4) {
                        InfoMultiImageModel::class.java
                    } else {
                        InfoMultiImageModel::class.java
                    }

                // For content type 1, show_type 2 selects the big-video card and any other
                // show_type selects the small one.
                1 ->
                    if (pObj.show_type == 2) {
                        cls = InfoBigVideoModel::class.java
                    } else {
                        cls = InfoSmallVideoModel::class.java
                    }
                // Content type 2 reaches InfoAtlasProvider through InfoTextModel, and any unlisted
                // content type reaches NewsFeedProvider through InfoUnknownModel.
                2 -> cls = InfoTextModel::class.java
                else -> cls = InfoUnknownModel::class.java

            }
        } else if (pObj is VoteTopicModel) {
            cls = VoteTopicModel::class.java
        } else if (pObj is MainTopicModel) {
            val model = pObj
            val type = model.type

            // The 0x400 flag is tested first. A type with both 0x400 and 0x100 set, such as 0x500,
            // takes this branch rather than the parent's mapping.
            if (type and 0x400 > 0) {
                // A null video list counts as size 0.
                if (model.video?.size ?: 0 > 0) {
                    cls = ClassifyVideoModel::class.java
                } else {
                    // Null or empty imgs become null, which skips the image rules so the no-image
                    // class is picked below.
                    val imgs = model.imgs.let { if (it.isNullOrEmpty()) null else it }
                    if (imgs != null) {
                        when {
                            // Two or more images win before the GIF check, and that check looks
                            // only at the first URL. A single non-GIF image maps to
                            // ClassifyVideoModel.
                            imgs.size >= 2 -> cls = ClassifyDoubleImageModel::class.java
                            UrlUtils.isGifUrl(imgs[0]) -> cls = ClassifySingleImageModel::class.java
                            else -> cls = ClassifyVideoModel::class.java
                        }
                    }
                    if (cls == null) {
                        cls = ClassifyNoImageModel::class.java
                    }
                }
            } else if (type and 0x100 > 0) {
                // Flag 0x100 without 0x400 hands the topic to AskForumOpenAdapter's own mapping.
                cls = super.getItemClass(pObj)
            } else {
                // Plain topics follow the same video, image count and GIF order, using the classes
                // registered in init. Example: type 0, no video, three images gives
                // ClassifyMultiImgModel. One GIF gives ClassifyGifModel, and no images gives
                // ClassifyTextModel.
                if (model.video?.size ?: 0 > 0) {
                    cls = ClassifyLongVideoModel::class.java
                } else {
                    val imgs = model.imgs.let { if (it.isNullOrEmpty()) null else it }
                    if (imgs != null) {
                        when {
                            imgs.size >= 2 -> cls = ClassifyMultiImgModel::class.java
                            UrlUtils.isGifUrl(imgs[0]) -> cls = ClassifyGifModel::class.java
                            else -> cls = ClassifyLongVideoModel::class.java
                        }
                    }
                    if (cls == null) {
                        cls = ClassifyTextModel::class.java
                    }
                }
            }
        } else {
            cls = super.getItemClass(pObj)
        }
        return cls!!
    }

    /**
     * Adds one to the reply count of every loaded item whose tid matches, so duplicates of one
     * topic all change. Example: posts "12" becomes "13". notifyItemChanged passes "reply" as the
     * payload, so a bind that reads payloads can refresh just the count.
     */
    fun incrementReplyCount(tid: String) {
        data.forEachIndexed { index, any ->
            val topic = any as? MainTopicModel
            if (topic?.tid == tid) {
                any.posts = (NumberUtils.parseIntOrZero(any.posts) + 1).toString()
                notifyItemChanged(index, "reply")
            }
        }
    }

    /**
     * Renames the author on every topic whose user uid matches. Items that are not MainTopicModel
     * or have no user yield a null uid and never match the non-null uid. The row is found with
     * positionOf rather than a loop index.
     */
    fun updateNickByUid(nick: String, uid: String) {
        data?.forEach { any ->
            val topic = any as? MainTopicModel
            val uidTemp = topic?.user?.uid
            if (uidTemp == uid) {
                (any as? MainTopicModel)?.user?.nick = nick
                notifyItemChanged(positionOf(any), "nick")
            }
        }
    }

    /**
     * Stores the given admire state and count on each topic with this tid as they are, without
     * computing anything, and notifies with the "admire" payload.
     */
    fun updateAdmire(tid: String, isAdmire: Int, admires: String) {
        data.forEachIndexed { index, any ->
            val topic = any as? MainTopicModel
            if (topic?.tid == tid) {
                any.admires = admires
                any.is_admire = isAdmire
                notifyItemChanged(index, "admire")
            }
        }
    }

    /**
     * Works like incrementReplyCount but stops at zero: posts "0" gives -1, which fails takeIf and
     * is stored as "0".
     */
    fun decrementReplyCount(tid: String) {
        data.forEachIndexed { index, any ->
            val topic = any as? MainTopicModel
            if (topic?.tid == tid) {
                any.posts = ((NumberUtils.parseIntOrZero(any.posts) - 1).takeIf { it >= 0 } ?: 0).toString()
                notifyItemChanged(index, "reply")
            }
        }
    }
}
