/*
 * Checks the dialog's start time, end time and typed count, in that order, and toasts the first
 * problem found. Otherwise it submits a ForumPermissionRequest and closes the dialog.
 */
package com.dratetia.libraries.clcommunity.widget.permission

import android.view.View
import android.widget.EditText
import com.dratetia.libraries.clcommunity.model.forum.ForumPermissionRequest
import com.dratetia.libraries.clui.tips.TipToast

internal class ConfirmClickListener(val dialog: PermissionDialog, val inputView: EditText) : View.OnClickListener {

    override fun onClick(v: View) {
        // toIntOrNull gives null for blank, non-numeric or space-padded input such as " 5".
        val num = inputView.text.toString().toIntOrNull()
        if (dialog.start <= 0) {
            TipToast.show(dialog.context, "开始时间未设置")
        } else if (dialog.end <= 0) {
            TipToast.show(dialog.context, "结束时间未设置")
        } else if (num == null || num <= 0) {
            TipToast.show(dialog.context, "点赞数未设置")
        } else if (dialog.end < dialog.start) {
            // Equal start and end pass. Start 200 with end 100 stops here.
            TipToast.show(dialog.context, "结束时间不能小于开始时间")
        } else {
            PermissionDialog.getViewModel(dialog).submitRequest(
                ForumPermissionRequest(
                    num, dialog.start.toString(), dialog.end.toString(), dialog.message, dialog.title
                )
            )
            // Only a successful submit closes the dialog, so a failed check leaves the input
            // intact.
            dialog.dismiss()
        }
    }

}
