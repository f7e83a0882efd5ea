/*
 * Renders the action row under a reply in a multi-type list: an optional delete trigger (the name
 * view), an admire counter and a formatted time, all filled from the row's ReplyAction and its
 * nullable model. Two view models, fetched from the hosting fragment or activity, receive the
 * user's actions. The admire view calls one of them and then updates its own state and text
 * locally. The name view opens a chain of option dialogs behind a login check before it calls the
 * manager view model. A bind with the "admire" payload redraws only the counter, so the model must
 * already hold the new state when that payload is sent.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyAction
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseReplyViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CITopicReplyViewModel
import com.dratetia.libraries.clinfo.utils.CountFormatter
import cn.branonex.baojia.utils.DateFormatUtils
import com.dratetia.libraries.clinfo.utils.ReplyDialogs
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ViewPaddingUtils
import account.core.data.user.session.UserSession

class CIReplyActionProvider : ItemProvider<ReplyAction, CIReplyActionProvider.ActionHolder> {

    /**
     * Shared with anything else that asks the same owner for this class, since ViewModelProviders
     * returns one instance per owner and class; it receives the calls from the delete dialogs.
     */
    private var managerViewModel: CIBaseManagerViewModel

    /**
     * Same owner-scoped instance; it is passed to updateAdmire as its base type for admire
     * toggles.
     */
    private val topicReplyViewModel: CITopicReplyViewModel

    /**
     * Scopes both view models to the fragment; the activity overload below scopes them to the
     * whole activity instead.
     */
    constructor(fragment: Fragment) {
        managerViewModel = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)
        topicReplyViewModel = ViewModelProviders.of(fragment).get(CITopicReplyViewModel::class.java)
    }

    constructor(fragment: FragmentActivity) {
        managerViewModel = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)
        topicReplyViewModel = ViewModelProviders.of(fragment).get(CITopicReplyViewModel::class.java)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ActionHolder {
        return ActionHolder(inflater.inflate(R.layout.clinfo_topic_aciton_layout, parent, false))
    }

    override fun bindViewHolder(holder: ActionHolder, item: ReplyAction) {
        holder.name.text = item.name
        val model = item.model
        if (model != null) {
            holder.admire.text = CountFormatter.formatCountText(model.admires)
            holder.admire.isSelected = model.admired == 1
            // A ctime that does not parse as a number falls back to 0 before it is formatted.
            holder.ctime.text = DateFormatUtils.formatTime(model.ctime.toLongOrNull()
                    ?: 0)
        } else {
            // With no model the row shows a zero count, an unselected admire view and a blank
            // time, and a click on admire does nothing.
            holder.admire.text = "0"
            holder.admire.isSelected = false
            holder.ctime.text = ""
        }
        // Only actions 1 and 2 show the name view and attach the delete click; any other value
        // hides it.
        when (item.action) {
            1, 2 -> {
                holder.name.visibility = View.VISIBLE
                bindDeleteClick(holder, item)
            }
            else -> holder.name.visibility = View.GONE
        }
        // This fixed dp padding is converted to pixels and applied again on every bind.
        ViewPaddingUtils.setPadding(holder.name,
                DensityUtils.dpToPx(10f),
                DensityUtils.dpToPx(5f),
                DensityUtils.dpToPx(10f),
                DensityUtils.dpToPx(10f))
        // The handler reads item.model when the click happens, not at bind time, so it acts on
        // whatever model the item holds at that moment.
        holder.admire.setOnClickListener {
            LoginChecker.checkLogin(holder.admire.context) {
                item.model?.let { model ->
                    updateAdmire(holder, model, topicReplyViewModel)
                }
            }
        }
    }

    /**
     * A click first passes the login check and then opens an option dialog; only the option whose
     * id is 1 leads any further.
     */
    private fun bindDeleteClick(holder: ActionHolder, item: ReplyAction) {
        holder.name.setOnClickListener { view ->
            LoginChecker.checkLogin(view.context) {
                val dialog = ReplyDialogs.createDeleteDialog(view.context, 0)
                dialog.setOnOptionClickListener {
                    if (dialog.getOptionIdAt(it) == 1) {
                        // Own reply: confirm and delete; otherwise ask for a reason first
                        if (item.uid == UserSession.getUserId(view.context)) {
                            AlertDialogs.create(view.context)
                                    .setTitle("确定删除吗？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定") { _, _ ->
                                        managerViewModel.submitReport(item.tid, item.pid)
                                    }
                                    .show()
                        } else {
                            // For a reply whose uid differs from the session user, a second dialog
                            // lists reasons. The text of the picked option is sent together with
                            // tid, pid and 0, and this dialog closes itself after one pick.
                            val reasonDialog = ReplyDialogs.createReportDialog(view.context)
                            reasonDialog.setOnOptionClickListener {
                                val reason = reasonDialog.getOptionTextAt(it)
                                managerViewModel.deletePost(item.tid, item.pid, 0, reason)
                                reasonDialog.dismiss()
                            }
                            reasonDialog.setDialogTitle("请选择删除的原因")
                            reasonDialog.show()
                        }
                    }
                    // Runs for every option, so the first dialog closes whether or not a follow-up
                    // dialog opens.
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }

    /**
     * Picks the view model call from the current admired flag, then flips the flag locally and
     * redraws without waiting for any result.
     */
    private fun updateAdmire(holder: ActionHolder, model: ReplyToMeModel, replyViewModel: CIBaseReplyViewModel) {
        if (model.admired == 0) {
            replyViewModel.submitReply(model.tid, model.pid)
        } else {
            replyViewModel.likeReply(model.tid, model.pid)
        }
        // Flips 0 to 1 and 1 to 0; any other stored value leaves that pair, e.g. 2 becomes -1.
        model.admired = 1 - model.admired
        holder.admire.text = CountFormatter.formatCountText(model.admires)
        holder.admire.isSelected = model.admired == 1
    }

    /**
     * Handles only the "admire" payload, redrawing the count and selection from the model; other
     * payloads, a null model or an empty list leave the views as they are.
     */
    override fun bindViewHolder(holder: ActionHolder, item: ReplyAction, payloads: MutableList<Any>) {
        payloads.forEach {
            when (it) {
                "admire" -> {
                    val model = item.model
                    if (model != null) {
                        holder.admire.text = CountFormatter.formatCountText(model.admires)
                        holder.admire.isSelected = model.admired == 1
                    }
                }
            }
        }
    }

    /**
     * Inner, so each holder keeps a reference to the provider; the lateinit views must be assigned
     * before bindViewHolder reads them, or the access throws.
     */
    inner class ActionHolder(itemView: View?) : BaseHolder(itemView) {

        @ResourceName(value = "name")
        lateinit var name: TextView
        @ResourceName(value = "admire")
        lateinit var admire: TextView
        @ResourceName(value = "ctime")
        lateinit var ctime: TextView
    }
}
