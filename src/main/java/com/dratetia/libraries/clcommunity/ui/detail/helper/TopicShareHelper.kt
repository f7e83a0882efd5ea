/*
 * Shows the share sheet for a forum topic and decides, for each channel picked, whether the share
 * library handles it or this class acts itself. share and shareWithFlag both install a
 * TopicShareProvider, the second hiding its actions first, and then call setupShareListeners. That
 * method registers a channel-click handler and a progress listener, then opens the sheet. The
 * click handler stops outward shares of topics under review and handles report, delete and edit
 * locally. The progress listener drives a single TipDialog and updates the topic's favorite flag.
 */
package com.dratetia.libraries.clcommunity.ui.detail.helper

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareManager
import com.dratetia.clshare.share.ShareType
import cn.branonex.dratetia.app.Analytics
import cn.branonex.dratetia.common.share.ShareHelper
import cn.branonex.dratetia.common.share.ShareReporter
import com.dratetia.libraries.clcommunity.common.share.TopicShareProvider
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.ShareResult
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.utils.ActivityHelper
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.tips.dialog.TipDialog

class TopicShareHelper(fragment: FragmentActivity) {

    val activity: FragmentActivity = fragment

    /**
     * Built on the first share call, not in the constructor; later calls reuse this one
     * ShareHelper and replace its provider and both listeners.
     */
    private val shareHelperLazy = lazy { ShareHelper(activity, ShareType.SHARE_TYPE_TOPIC) }
    private val shareHelper get() = shareHelperLazy.value

    private val tipsDialog = TipDialog(activity)
    private val reportHelper = ActivityHelper(activity)

    /**
     * Scoped to the activity, so calls made here reach the same ManagerViewModel instance that
     * other code in that activity gets through ViewModelProviders.of.
     */
    private val managerViewModel =
            ViewModelProviders.of(activity).get(ManagerViewModel::class.java)

    /**
     * A null topic does nothing: no provider is set and the sheet is not shown.
     */
    fun share(topic: ForumTopicModel?, shareResult: ShareResult?) {
        if (topic != null) {
            shareHelper.setShareProvider(
                    TopicShareProvider(topic, topic.forum_name, activity, shareResult)
            )
            setupShareListeners(topic)
        }
    }

    /**
     * Identical to share except that setHideActions(true) is called on the provider before it is
     * installed.
     */
    fun shareWithFlag(topic: ForumTopicModel?, shareResult: ShareResult?) {
        if (topic != null) {
            val shareProvider =
                TopicShareProvider(topic, topic.forum_name, activity, shareResult)
            shareProvider.setHideActions(true)
            shareHelper.setShareProvider(shareProvider)
            setupShareListeners(topic)
        }
    }

    private fun setupShareListeners(topic: ForumTopicModel) {
        shareHelper.setOnChannelClickListener(object : ShareHelper.OnChannelClickListener {
            // Returns true for channels it fully handles: a blocked share of a topic under review,
            // report, delete and edit. Every other channel, favorite included, gets false.
            override fun onChannelClick(
                context: Context,
                channel: ShareChannel?,
                type: ShareType?
            ): Boolean {
                if (channel != null) {
                    when (channel) {
                        ShareChannel.TYPE_WEIXIN_CIRCLE,
                        ShareChannel.TYPE_WEIXIN,
                        ShareChannel.TYPE_QQ,
                        ShareChannel.TYPE_SINA,
                        ShareChannel.TYPE_COPY_LINK -> {
                            // A topic under review is not shared; its tip is shown instead
                            val reviewingInfo = topic.reviewing
                            val reviewing = reviewingInfo?.isReviewing
                            val reviewingTips = reviewingInfo?.reviewingShareTips
                            // Only the exact string "1" counts as under review. A null or blank
                            // tip lets the share go ahead even then.
                            if ("1" == reviewing
                                && !reviewingTips.isNullOrBlank()) {
                                TipToast.show(activity, reviewingTips)
                                return true
                            }
                        }
                        else -> {}
                    }
                }
                if (channel == ShareChannel.TYPE_REPORT) {
                    // Only the topic id is passed; the other arguments are null or -1.
                    reportHelper.report(null, topic.tid, null, -1)
                    return true
                } else if (channel == ShareChannel.TYPE_DELETE){
                    // confirmDelete only opens the dialog, so the delete event is logged on this
                    // tap whether or not the user later confirms.
                    confirmDelete(activity, topic.tid)
                    Analytics.onEvent(context, "390_ContentDetail", "删除")
                    return true
                } else if (channel == ShareChannel.TYPE_EDIT){
                    managerViewModel.loadTopic(topic.tid)
                    Analytics.onEvent(context, "390_ContentDetail", "编辑")
                    return true
                } else if (channel == ShareChannel.TYPE_FAVORITE){
                    // There is no return here, so a favorite tap also falls through and logs the
                    // generic share event below.
                    Analytics.onEvent(context, "390_ContentDetail", "收藏")
                }
                Analytics.onEvent(context, "390_ContentDetail", "分享")
                return false
            }
        })

        shareHelper.setShareListener(object : ShareManager.ShareListener {
            // onStart and onFailure read is_favorited before onSuccess flips it. If it starts at
            // 0, the loading and failure texts are the ones for adding a favorite.
            override fun onStart(channel: ShareChannel) {
                if (channel == ShareChannel.TYPE_FAVORITE) {
                    if (topic.is_favorited == 0) {
                        tipsDialog.showLoading("正在收藏")
                    } else {
                        tipsDialog.showLoading("正在取消收藏")
                    }
                } else {
                    tipsDialog.showLoading("准备分享..")
                }
            }

            override fun onFailure(channel: ShareChannel) {
                if (channel == ShareChannel.TYPE_FAVORITE) {
                    if (topic.is_favorited == 0) {
                        tipsDialog.showFailure("收藏失败")
                    } else {
                        tipsDialog.showFailure("取消收藏失败")
                    }
                } else {
                    tipsDialog.showFailure("分享失败")
                }
            }

            override fun onSuccess(channel: ShareChannel) {
                if (channel == ShareChannel.TYPE_FAVORITE) {
                    // Flips a 0/1 flag (0 becomes 1, 1 becomes 0) only after the favorite call
                    // completes. onStart and onFailure read the old value, so their text names the
                    // action being attempted.
                    topic.is_favorited = 1 - topic.is_favorited
                    if (topic.is_favorited == 0) {
                        tipsDialog.showSuccess("取消收藏成功")
                    } else {
                        tipsDialog.showSuccess("收藏成功")
                    }
                } else {
                    tipsDialog.showSuccess("分享成功")
                    // Only non-favorite channels are reported as a share, always with the topic
                    // type and 0.
                    ShareReporter.reportShare(ShareType.SHARE_TYPE_TOPIC, 0, topic.tid, null)
                    Analytics.onEvent(activity, "390_ContentDetail", "分享成功次数")
                }
            }

            override fun onCancel(channel: ShareChannel) {
                // Cancel is handled the same way for every channel, with no check on which one.
                tipsDialog.cancel()
            }

        })
        // Called after both listeners are set, so the first click or callback already reaches
        // them.
        shareHelper.show()
    }

    private fun confirmDelete(context: Context, tid: String) {
        val builder = AlertDialog.Builder(context)
            .setMessage("删除贴子后不可恢复!")
            .setCancelable(true)
        val cancelClickListener = CancelClickListener
        // The positive button only dismisses the dialog. The negative button is the one that
        // starts the deletion.
        builder.setPositiveButton("考虑一下", cancelClickListener)
            .setNegativeButton("删除", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.cancel()
                    // The dialog is dismissed first and the ViewModel is then called with the
                    // topic id; no result is checked here.
                    managerViewModel.loadTopicPage(tid, null, 0)
                }
            })
            .create()
            .show()
    }

    /**
     * Holds no state, so this one object serves as the dismiss listener for every delete dialog.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }

    }

}
