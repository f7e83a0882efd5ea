/*
 * Supplies a share panel for a forum topic: the constructor precomputes an image url, a web link
 * built from the topic id and a share text, and the overrides then use them. getChannels decides
 * which channels appear, getButtons turns the action channels among them into extra panel buttons,
 * and createShareInfo fills a ShareInfo for one chosen channel. WeChat sharing follows the
 * server's ShareResult when it gives a known share type, and otherwise falls back to fixed mini
 * program data. setHideActions only takes effect if it is called before the panel asks for
 * channels or buttons.
 */
package com.dratetia.libraries.clcommunity.common.share

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareProvider
import com.dratetia.clshare.share.model.ShareButton
import com.dratetia.clshare.model.ShareInfo
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.api.ApiConfig
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.ShareResult
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.NumberFormatter2
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import account.core.data.user.session.UserSession

class TopicShareProvider(
    private val topic: ForumTopicModel,
    pageUrl: String?,
    private val fragment: FragmentActivity,
    private val shareExtra: ShareResult?
) : ShareProvider() {

    private val webUrl: String

    private val shareText: String

    private var imageUrl: String? = null

    private var pageUrl: String? = null
    
    private var hideActions = false

    init {
        // Activity-type topics leave pageUrl null and ignore the passed value.
        if (!topic.isActivityType) {
            this.pageUrl = pageUrl
        }
        // The first lambda takes the url of the first image; the second sets a fixed icon url
        // instead.
        CommunityUtils.withImages(topic.img, {
            imageUrl = it[0].url
        }, {
            imageUrl = "http://picture.example/icon/app_96.png"
        })
        webUrl = ApiConfig.baseUrl() + "web/byctime?tid=" + NumberUtils.format(topic.tid)
        val sb = StringBuilder()
        // Example: content plus media gives the content followed by the voice marker, and no
        // content with no media gives only the placeholder, so shareText is never empty.
        if (!TextUtils.isEmpty(topic.content)) {
            sb.append(topic.content)
        }
        if (topic.media != null) {
            sb.append("[语音]")
        }
        if (sb.isEmpty()) {
            sb.append("[如题]")
        }
        shareText = sb.toString()
    }

    fun setHideActions(hideActions: Boolean) {
        this.hideActions = hideActions
    }

    override fun getChannels(): Array<ShareChannel> {
        val list = mutableListOf<ShareChannel>()
        list.add(ShareChannel.TYPE_WEIXIN)
        list.add(ShareChannel.TYPE_WEIXIN_CIRCLE)
        list.add(ShareChannel.TYPE_QQ)
        list.add(ShareChannel.TYPE_SINA)
        list.add(ShareChannel.TYPE_COPY_LINK)

        // The five share channels are always present; a user whose uid equals topic.uid gets edit
        // and delete, any other user gets report and favorite, and hiding actions drops all four.
        if (!hideActions) {
            if (UserSession.getUid(fragment) == topic.uid) {
                list.add(ShareChannel.TYPE_EDIT)
                list.add(ShareChannel.TYPE_DELETE)
            } else {
                list.add(ShareChannel.TYPE_REPORT)
                list.add(ShareChannel.TYPE_FAVORITE)
            }
        }

        return list.toTypedArray()
    }

    override fun getButtons(): List<ShareButton> {
        // Starts from the base class buttons and appends one button per action channel in
        // getChannels order, so edit comes before delete and report before favorite; share
        // channels fall into the empty branch.
        buttons = super.getButtons()
        getChannels().forEach { t ->
            when (t) {
                ShareChannel.TYPE_DELETE -> addDeleteButton()
                ShareChannel.TYPE_EDIT -> addEditButton()
                ShareChannel.TYPE_FAVORITE -> addFavoriteButton()
                ShareChannel.TYPE_REPORT -> addReportButton()
                else -> {
                }
            }
        }
        return buttons
    }

    override fun createShareInfo(viewType: ShareChannel): ShareInfo {
        val info = ShareInfo()
        when (viewType) {
            // Server-driven content wins; the fixed mini program id and detail path are used only
            // when fillShareContent returns false.
            ShareChannel.TYPE_WEIXIN -> if (!fillShareContent(info)) {
                fillMiniProgramInfo(info)
            }
            ShareChannel.TYPE_SINA -> {
                info.title = imageUrl
                if (!TextUtils.isEmpty(topic.title)) {
                    info.imageUrl =
                        topic.title + " " + webUrl
                } else {
                    info.imageUrl =
                        NumberFormatter2.truncate(topic.content, 15) + " " + webUrl
                }
            }
            ShareChannel.TYPE_QQ -> {
                info.title = imageUrl
                if (!TextUtils.isEmpty(topic.title)) {
                    info.text = topic.title
                } else {
                    info.text = NumberFormatter2.truncate(topic.content, 15)
                }
                info.thumbUrl = webUrl
            }
            ShareChannel.TYPE_WEIXIN_CIRCLE -> {
                info.title = imageUrl
                if (!TextUtils.isEmpty(topic.title)) {
                    info.text = topic.title
                } else {
                    info.text = NumberFormatter2.truncate(topic.content, 15)
                }
                info.imageUrl = ""
                info.thumbUrl = webUrl
                info.callbackUrl = "YOUR_MINI_PROGRAM_ID"
                info.extra = "pages/detail/index?tid=" + topic.tid + "&from=app"
            }
            ShareChannel.TYPE_COPY_LINK -> {
                // The copied link carries the title, or the truncated content when the title is
                // empty, after a # fragment.
                if (!TextUtils.isEmpty(topic.title)) {
                    info.thumbUrl = webUrl + "#" + topic.title
                } else {
                    info.thumbUrl = webUrl + "#" + NumberFormatter2.truncate(topic.content, 15)
                }
            }
            ShareChannel.TYPE_REPORT -> {
                info.index = NumberUtils.parseInt(topic.tid)
            }
            ShareChannel.TYPE_FAVORITE -> {
                // enabled is true only when is_favorited equals 1.
                info.enabled = topic.is_favorited == 1
                info.favoriteType = 1
                info.index = NumberUtils.parseInt(topic.tid)
            }
            else -> {
            }
        }
        // Every channel, including those without a branch, leaves with index set to the parsed tid
        // and total set to 1.
        info.index = NumberUtils.parseInt(topic.tid)
        info.total = 1
        return info
    }

    // 按服务端下发的分享配置填充：0 为网页分享，1 为小程序分享，其余不处理
    private fun fillShareContent(info: ShareInfo): Boolean {
        // Returns false when shareExtra is null or its shareType is neither 0 nor 1, which tells
        // createShareInfo to use fillMiniProgramInfo instead.
        var filled = false

        shareExtra?.let { extra ->
            val shareType = extra.shareType
            if (shareType == 0) {
                info.title = imageUrl
                if (!TextUtils.isEmpty(topic.title)) {
                    info.text = topic.title
                } else {
                    info.text = NumberFormatter2.truncate(topic.content, 15)
                }
                info.imageUrl = shareText
                // A null or blank server shareUrl falls back to the topic's webUrl.
                info.thumbUrl = extra.shareUrl?.takeIf { it.isNotBlank() } ?: webUrl
                filled = true
            } else if (shareType == 1) {
                // Here the mini program id and path come from the server, while the thumb url is
                // always the topic's webUrl.
                info.callbackUrl = extra.miniProgramId
                info.extra = extra.miniProgramShareScheme
                info.title = imageUrl
                if (!TextUtils.isEmpty(topic.title)) {
                    info.text = topic.title
                } else {
                    info.text = NumberFormatter2.truncate(topic.content, 15)
                }
                info.imageUrl = shareText
                info.thumbUrl = webUrl
                filled = true
            }
        }

        return filled
    }

    private fun fillMiniProgramInfo(info: ShareInfo) {
        info.callbackUrl = "YOUR_MINI_PROGRAM_ID"
        info.extra = "pages/detail/index?tid=" + topic.tid + "&from=app"
    }

    private fun addEditButton() {
        val btn = ShareButton().apply {
            code = R.drawable.clcom_svg_share_edit
            message = "编辑"
            platform = ShareChannel.TYPE_EDIT
        }
        buttons.add(btn)
    }

    private fun addDeleteButton() {
        val btn = ShareButton().apply {
            code = R.drawable.clcom_svg_share_delete
            message = "删除"
            platform = ShareChannel.TYPE_DELETE
        }
        buttons.add(btn)
    }

    private fun addFavoriteButton() {
        val btn = ShareButton().apply {
            // Icon and label switch on the same is_favorited == 1 check that createShareInfo uses
            // for enabled.
            if (topic.is_favorited == 1) {
                code = R.drawable.clcom_svg_share_collect_s
                message = "已收藏"
            } else {
                code = R.drawable.clcom_svg_share_collect
                message = "收藏"
            }
            platform = ShareChannel.TYPE_FAVORITE
        }
        buttons.add(btn)
    }

    private fun addReportButton() {
        val btn = ShareButton().apply {
            code = R.drawable.clcom_svg_share_report
            message = "举报"
            platform = ShareChannel.TYPE_REPORT
        }
        buttons.add(btn)
    }

}
