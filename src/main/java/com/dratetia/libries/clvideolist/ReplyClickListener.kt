/*
 * Handles taps on the reply action by first passing through LoginChecker; in its login-success
 * callback it opens SendTopicDialogActivity for topic tid, unless
 * CommunityBlockedDialog.showIfAllowed returns true.
 */
package com.dratetia.libries.clvideolist

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity

class ReplyClickListener(
    private val activity: FragmentActivity,
    private val fragment: VideoReplyFragment,
    private val tid: String,
    private val uid: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.let {
            LoginChecker.checkLogin(
                it,
                object : LoginChecker.LoginCallback {
                    override fun onLoginSuccess() {
                        // A true result ends the tap here, so the reply editor is not opened
                        // alongside that dialog.
                        if (CommunityBlockedDialog.showIfAllowed(it, it.supportFragmentManager)) {
                            return
                        }
                        SendTopicDialogActivity.enter(it, tid, replyType = 0, sendType = 2)
                    }
                }
            )
        }
    }

}
