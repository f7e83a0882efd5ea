/*
 * Shows the share sheet for a live room and reports each share outcome through one TipDialog
 * created along with the sharer. The share helper is built on the first share() call and reused
 * afterwards. Its content and listener are set again on every call, before show().
 */
package com.dratetia.libraries.cllive.ui.share

import android.app.Activity
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareManager
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.common.LiveShareHelper
import com.dratetia.libraries.cllive.model2.LiveRoomStatusModel
import com.dratetia.libraries.cllive.ui.provider.LiveShareProvider
import com.dratetia.libraries.clui.tips.dialog.TipDialog

class LiveSharer(ctx: Activity, private val roomInfoModel: LiveRoomStatusModel) {

    private val activity = ctx
    private val tips = TipDialog(ctx)

    private lateinit var topicShareHelper: LiveShareHelper

    fun share() {
        if (!::topicShareHelper.isInitialized) {
            topicShareHelper = LiveShareHelper(activity)
        }
        topicShareHelper.setShareContent(LiveShareProvider(roomInfoModel))
        topicShareHelper.setCallback(object : ShareManager.ShareListener {
            override fun onShareStart(channel: ShareChannel) {
                tips.showLoading("准备分享..")
            }

            override fun onShareFailed(channel: ShareChannel) {
                tips.showError("分享失败")
            }

            override fun onShareSuccess(channel: ShareChannel) {
                // Shares to TYPE_CHEYOU confirm with an explicit success icon, while every other
                // channel uses the dialog's standard success tip.
                if (channel == ShareChannel.TYPE_CHEYOU) {
                    tips.showWithIcon("分享成功", R.drawable.clinfo_widget_tips_dialog_success_icon)
                } else {
                    tips.showSuccess("分享成功")
                }
            }

            // Cancelling only dismisses the tip dialog, including the loading tip from
            // onShareStart, without showing any message.
            override fun onShareCancel(channel: ShareChannel) {
                tips.cancel()
            }
        })
        topicShareHelper.show()
    }
}
