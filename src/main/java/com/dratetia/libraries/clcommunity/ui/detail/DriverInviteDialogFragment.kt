/*
 * Shows a fixed alert inviting the user to answer a question. Its single positive button has no
 * listener, so tapping it only dismisses the dialog.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dratetia.libraries.clcommunity.model.forum.InvitationModel

/**
 * 问答帖里邀请老司机回答的提示
 */
class DriverInviteDialogFragment : DialogFragment() {

    private var invitationModel: InvitationModel? = null

    fun setInvitationModel(model: InvitationModel?) {
        invitationModel = model
    }

    /**
     * The title, message and button text are hard-coded strings.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle("邀请老司机回答")
            .setMessage("你被邀请回答这个问题")
            .setPositiveButton("知道了", null)
            .create()
    }
}
