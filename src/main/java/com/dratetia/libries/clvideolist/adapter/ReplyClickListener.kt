/*
 * Handles taps on a reply's content. After a login check, it either shows a toast that the reply
 * is deleted or opens the reply screen for that reply's tid and pid, with the author's nick as the
 * prompt. The blocked-community dialog can stop the reply before it opens.
 */
package com.dratetia.libries.clvideolist.adapter

import android.view.View

import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libries.clvideolist.helper.ActivityHelper
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.libries.clvideolist.model.ReplyModel
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity

internal class ReplyClickListener(private val reply: ReplyModel) : View.OnClickListener {

    override fun onClick(clicked: View) {
        LoginChecker.checkLogin(clicked.context, object : LoginChecker.LoginCallback {
            override fun onLoggedIn() {
                // Type "1" marks a deleted reply, matching the selected state that
                // VideoReplyProvider sets.
                if (reply.model.type == "1") {
                    TipToast.show(clicked.context, "此评论已被删除")
                } else {
                    val activity = ActivityHelper.findActivity(clicked.context)
                    val fragmentManager = activity?.supportFragmentManager
                    // If no activity can be found from the view's context, the tap does nothing.
                    if (fragmentManager != null && activity != null) {
                        // A true result means the dialog was shown, so the reply screen is
                        // skipped.
                        if (CommunityBlockedDialog.showIfAllowed(activity, fragmentManager)) {
                            return
                        }
                        SendTopicDialogActivity.start(activity, reply.model.tid, null, null, reply.model.pid, "回复${reply.user?.nick}", 0, 2)
                    }
                }
            }
        })
    }

}
