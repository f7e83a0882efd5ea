/*
 * Runs after login: it stops when the blocked-user dialog is shown, and otherwise opens
 * SendTopicDialogActivity for the bound tid with type 7 and an empty hint.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity

internal class ReplyLoginAction(private val listener: ReplyClickListener) : () -> Unit {

    override fun invoke() {
        // The context must be a FragmentActivity, which is also an Activity, so the cast below
        // succeeds as well.
        if (CommunityBlockedDialog.showIfAllowed(listener.context, (listener.context as FragmentActivity).supportFragmentManager)) {
            return
        }
        SendTopicDialogActivity.start(listener.context as Activity, listener.view.tid, hint = "", type = 7)
    }
}
