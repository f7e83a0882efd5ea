/*
 * Shares a topic from a FragmentActivity through a lazily created ShareHelper and reports progress
 * and results in a TipDialog. Each public method reads the current flash info and topic from the
 * activity-scoped CIInfoViewModel and passes them to LoginHelper.withTopic. Inside that callback
 * it registers a TopicShareAction and a listener, then runs the channel-specific share call. A
 * favorite result toggles the topic's favorite flag instead of awarding integral.
 */
package com.dratetia.libraries.clinfo.ui.detail.helper

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareManager
import com.dratetia.clshare.share.ShareType
import com.dratetia.clshare.model.ShareInfo
import com.dratetia.libraries.clinfo.share.action.topic.TopicShareAction
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clcommunity.utils.TopicHeadViewUtil
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.clchelunhelper.model.forum.TopicModel
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager

class TopicSharePresenter(val fragment: FragmentActivity) {

    private lateinit var topicShareHelper: ShareHelper

    fun shareToWeixinCircle(info: ShareInfo?) {
        shareTopic(info) { topicShareHelper.share(ShareChannel.TYPE_WEIXIN_CIRCLE) }
    }

    fun shareToWeixin(info: ShareInfo?) {
        shareTopic(info) { topicShareHelper.share(ShareChannel.TYPE_WEIXIN) }
    }

    fun shareDefault(info: ShareInfo?) {
        shareTopic(info) { topicShareHelper.share() }
    }

    /**
     * onShare runs only inside the withTopic callback, after the action and listener are
     * registered. If the view model holds no value yet, flashInfo and topic are passed on as null.
     */
    private fun shareTopic(info: ShareInfo?, onShare: () -> Unit) {
        val flashInfo = viewModel.getResultState().value?.info
        val topic: TopicModel? = viewModel.getDetailState().value?.model?.topic
        LoginHelper.withTopic(flashInfo, topic) { flash, topic ->
            if (!::topicShareHelper.isInitialized) {
                topicShareHelper = ShareHelper(fragment, ShareType.SHARE_TYPE_TOPIC)
                topicShareHelper.addFilter(DefaultShareFilter)
            }
            // addAction and addListener are called again on the same helper for every share
            // request.
            topicShareHelper.addAction(TopicShareAction(flash, topic, info))
            topicShareHelper.addListener(object : ShareManager.ShareListener {
                override fun onStart(channel: ShareChannel) {
                    tips.showLoading("准备分享..")
                }

                override fun onFailure(channel: ShareChannel) {
                    tips.showError("分享失败")
                }

                override fun onSuccess(channel: ShareChannel) {
                    if (channel === ShareChannel.TYPE_FAVORITE) {
                        // Flips between 0 and 1, so 0 becomes 1 and 1 becomes 0; the new value
                        // picks the message.
                        topic.is_favorited = 1 - topic.is_favorited
                        if (topic.is_favorited == 0) {
                            tips.showSuccess("取消收藏成功")
                        } else {
                            tips.showSuccess("收藏成功")
                        }
                    } else {
                        tips.showSuccess("分享成功")
                        // Integral is added only when getClient returns a client; the ?. call
                        // skips it on null.
                        CourierManager.getInstance().getClient(AppCourierClient::class.java)?.addIntegral(
                            ShareType.SHARE_TYPE_TOPIC.value,
                            0,
                            topic.tid,
                            null
                        )
                    }
                }

                override fun onCancel(channel: ShareChannel) {
                    tips.cancel()
                }
            })
            onShare()
        }
    }

    private var viewModel: CIInfoViewModel
    private var tips: TipDialog

    init {
        TopicHeadViewUtil(fragment)
        tips = TipDialog(fragment)
        // Scoped to the activity, so this presenter gets the same CIInfoViewModel instance as
        // other users of that activity.
        viewModel = ViewModelProviders.of(fragment).get(CIInfoViewModel::class.java)
    }
}
