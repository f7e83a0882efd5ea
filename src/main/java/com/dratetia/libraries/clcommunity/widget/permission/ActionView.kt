/*
 * Shows a post action as a text label and, when tapped, opens an options dialog whose choices call
 * into the fragment's ManagerViewModel. bind must run first. It stores the fragment, fetches the
 * view model, sets the label and chooses a click handler from the action code. Both handlers build
 * an option list by role. They send option id 1 to a delete confirmation or a reason picker, 4 to
 * setTopPost, and 5 to a PermissionDialog for the same post.
 */
package com.dratetia.libraries.clcommunity.widget.permission

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.model.dratetia.ActionModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.utils.DialogHelper
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import com.dratetia.libraries.clcommunity.utils.prefs.UserInfoPrefs
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.dialog.OptionDialog
import com.dratetia.support.clchelunhelper.action.ClHelperActionLauncher

class ActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    /**
     * Set in bind only when an action model is present. The handlers call it with ?. so a missing
     * instance makes those calls do nothing.
     */
    private var viewModel: ManagerViewModel? = null
    /**
     * Assigned on every bind, even for a null model. Option 5 passes it on to PermissionDialog.
     */
    private lateinit var fragment: Fragment

    fun bind(fragment: Fragment, actionModel: ActionModel?) {
        this.fragment = fragment
        if (actionModel != null) {
            // ViewModelProviders.of(fragment) returns the instance scoped to that fragment, so
            // every ActionView bound to the same fragment shares one ManagerViewModel.
            viewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
            text = actionModel.name
            // Codes 1 and 2 get the same menu handler and 5 gets the delete handler. Any other
            // code, e.g. 3, hides the view, but the text above is already set and a click listener
            // from an earlier bind stays attached.
            if (actionModel.action == 1) {
                visibility = View.VISIBLE
                bindMenuAction(actionModel)
            } else if (actionModel.action == 2) {
                visibility = View.VISIBLE
                bindMenuAction(actionModel)
            } else if (actionModel.action == 5) {
                visibility = View.VISIBLE
                bindDeleteAction(actionModel)
            } else {
                visibility = View.GONE
            }
        } else {
            // A null model hides the view and leaves viewModel and any earlier click listener in
            // place.
            visibility = View.GONE
        }
    }

    /**
     * The option list here depends only on the wonder flag and the viewer's role for
     * actionModel.fuid, not on whether the viewer wrote the post.
     */
    private fun bindMenuAction(actionModel: ActionModel) {
        setOnClickListener { view ->
            ClHelperActionLauncher.launch(context) {
                // Only the value 1 counts as set.
                val isWonder = actionModel.model.is_wonder == 1
                val optionDialog =
                    DialogHelper.createOptions(view.context, isWonder, ModeratorUtils.getRole(view.context, actionModel.fuid))
                optionDialog.onOptionClickListener = object : OptionDialog.OnOptionClickListener {
                    override fun onOptionClick(position: Int) {
                        // Options are matched by id rather than position, so the branches stay
                        // correct whatever subset createOptions includes for this role.
                        val optionId = optionDialog.getOptionIdAt(position)
                        when (optionId) {
                            1 -> {
                                // The author's own post is deleted directly after confirmation.
                                // For anyone else a reason must be picked, and it goes through
                                // voteOption instead of deletePost.
                                if (actionModel.model.uid == UserInfoPrefs.getUid(view.context)) {
                                    AlertDialogs.create(view.context)
                                        .setTitle("确定删除吗？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定") { _, _ ->
                                            viewModel?.deletePost(actionModel.model.tid, actionModel.model.pid)
                                        }
                                        .show()
                                } else {
                                    val reasonDialog = DialogHelper.createReasonOptions(view.context)
                                    reasonDialog.onOptionClickListener =
                                            object : OptionDialog.OnOptionClickListener {
                                                override fun onOptionClick(position: Int) {
                                                    val optionText = reasonDialog.getOptionTextAt(position)
                                                    // The reason is sent as the option's display text,
                                                    // with 0 as the third argument. The reason dialog
                                                    // closes itself only after a pick.
                                                    viewModel?.voteOption(
                                                        actionModel.model.tid, actionModel.model.pid, 0, optionText
                                                    )
                                                    reasonDialog.dismiss()
                                                }
                                            }
                                    reasonDialog.setDialogTitle("请选择删除的原因")
                                    reasonDialog.show()
                                }
                            }
                            4 -> viewModel?.setTopPost(actionModel.model.tid, actionModel.model.pid)
                            5 -> {
                                // Hands the post's tid and pid plus the bound fragment to a new
                                // PermissionDialog.
                                PermissionDialog(view.context).showFor(
                                    actionModel.model.tid, actionModel.model.pid, fragment
                                )
                            }
                        }
                        // Runs after every branch, including ids with no case, so the options
                        // dialog closes once any follow-up dialog has been shown.
                        optionDialog.dismiss()
                    }
                }
                optionDialog.show()
            }
        }
    }

    /**
     * Same option handling as the menu handler, but the option list is also told whether the
     * viewer owns the post.
     */
    private fun bindDeleteAction(actionModel: ActionModel) {
        setOnClickListener { view ->
            ClHelperActionLauncher.launch(context) {
                val uid = actionModel.model.uid
                // Ownership compares the post's uid with the uid stored in UserInfoPrefs.
                val isOwner = uid == UserInfoPrefs.getUid(view.context)
                val isWonder = actionModel.model.is_wonder == 1
                val optionDialog = DialogHelper.createOptions(
                    view.context, isOwner, isWonder, ModeratorUtils.getRole(view.context, actionModel.fuid)
                )
                optionDialog.onOptionClickListener = object : OptionDialog.OnOptionClickListener {
                    override fun onOptionClick(position: Int) {
                        val optionId = optionDialog.getOptionIdAt(position)
                        when (optionId) {
                            1 -> {
                                // The owner check is read again here, when the option is tapped.
                                if (actionModel.model.uid == UserInfoPrefs.getUid(view.context)) {
                                    AlertDialogs.create(view.context)
                                        .setTitle("确定删除吗？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定") { _, _ ->
                                            viewModel?.deletePost(actionModel.model.tid, actionModel.model.pid)
                                        }
                                        .show()
                                } else {
                                    val reasonDialog = DialogHelper.createReasonOptions(view.context)
                                    reasonDialog.onOptionClickListener =
                                            object : OptionDialog.OnOptionClickListener {
                                                override fun onOptionClick(position: Int) {
                                                    val optionText = reasonDialog.getOptionTextAt(position)
                                                    viewModel?.voteOption(
                                                        actionModel.model.tid, actionModel.model.pid, 0, optionText
                                                    )
                                                    reasonDialog.dismiss()
                                                }
                                            }
                                    reasonDialog.setDialogTitle("请选择删除的原因")
                                    reasonDialog.show()
                                }
                            }
                            4 -> viewModel?.setTopPost(actionModel.model.tid, actionModel.model.pid)
                            5 -> {
                                PermissionDialog(view.context).showFor(
                                    actionModel.model.tid, actionModel.model.pid, fragment
                                )
                            }
                        }
                        optionDialog.dismiss()
                    }
                }
                optionDialog.show()
            }
        }
    }
}
