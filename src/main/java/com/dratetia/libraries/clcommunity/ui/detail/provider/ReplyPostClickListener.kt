/*
 * Handles taps on a floor header by opening the reply composer for that comment, after checks that
 * can stop it.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import cn.branonex.dratetia.ui.account.login.LoginChecker

class ReplyPostClickListener(private val item: FloorHeaderItem) : View.OnClickListener {

    override fun onClick(it: View) {
        // Every step runs inside the login check's callback, so nothing happens unless the check
        // passes.
        LoginChecker.check(it.context) {
            if (item.model.type == "1") {
                TipToast.show(it.context, "此评论已被删除")
                return@check
            }
            // The view's context must be a FragmentActivity; otherwise this cast throws.
            val activity = it.context as FragmentActivity
            // A true result means the blocked dialog took over, so no composer opens.
            if (CommunityBlockedDialog.showIfAllowed(it.context, activity.supportFragmentManager)) {
                return@check
            }
            SendTopicDialogActivity.start(it.context as FragmentActivity, item.model.tid,
                    pid = item.model.pid, hint = "回复" + item.user?.nick, type = 0, source = 2)
        }
    }
}
