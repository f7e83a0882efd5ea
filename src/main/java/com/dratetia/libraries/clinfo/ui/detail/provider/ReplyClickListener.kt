/*
 * Handles a tap on a post once the login check passes. A deleted comment (type "1") only shows a
 * toast. Otherwise, if the blocked dialog is shown, nothing more happens. If not, the reply dialog
 * activity opens for this post.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.tips.TipToast
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity

internal class ReplyClickListener(private val item: PostItem) : View.OnClickListener {

    override fun onClick(v: View) {
        LoginChecker.checkLogin(v.context)
        {
            if (item.model.type == "1") {
                TipToast.show(v.context, "此评论已被删除")
            } else {
                // The context must be a FragmentActivity, or the cast throws ClassCastException.
                // If the dialog is shown, the lambda returns early and no reply screen opens.
                if (CommunityBlockedDialog.showIfAllowed(v.context, (v.context as FragmentActivity).supportFragmentManager)) {
                    return@checkLogin
                }
                // Passes the topic tid and post pid, with the author's nick as the reply hint.
                SendTopicDialogActivity.start(v.context as FragmentActivity, item.model.tid, pid = item.model.pid, hint = "回复" + item.user?.nick, type = 7)
            }
        }
    }
}
