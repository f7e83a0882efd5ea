/*
 * Shows or hides the message view's flipper from handler messages: code 3 makes it visible unless
 * it already is, and code 4 hides it.
 */
package com.branonex.libries.topic.widget

import android.os.Handler
import android.os.Message
import android.view.View

internal class SendMsgHandler(private val msgView: SendMsgView) : Handler.Callback {


    override fun handleMessage(msg: Message): Boolean {

        when (msg.what) {
            3 -> {
                if (!msgView.isFlipperVisible(msgView.flipper)) {
                    msgView.flipper.visibility = View.VISIBLE
                }
            }

            4 -> {
                msgView.flipper.visibility = View.GONE
            }
        }
        // Returning true marks every message as handled, unknown codes included, so the Handler's
        // own handleMessage never runs for them.
        return true
    }
}
