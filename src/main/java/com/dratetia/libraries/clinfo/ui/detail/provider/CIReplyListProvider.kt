/*
 * Binds one reply row in a multi-type list, filling an author header, rich content, a time, an
 * admire counter and an optional delete or manage action from a ReplyItem. Both view models come
 * from the hosting activity's ViewModelProviders, so they are shared with anything else in that
 * activity that asks for the same classes. Tapping the row opens a reply composer for the reply's
 * tid and pid. Tapping the action runs a delete flow that ends in managerViewModel.deletePost, and
 * tapping the counter flips the admired flag on the model. All three taps run inside
 * LoginChecker.check, and a partial bind with the "admire" payload redraws only the counter.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import com.dratetia.libraries.clinfo.utils.user.toReplyAuthor
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseReplyViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIReplyListViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.CIReplyHeadView
import com.dratetia.libraries.clinfo.utils.CountFormatter
import cn.branonex.baojia.utils.DateFormatUtils
import com.dratetia.libraries.clinfo.utils.ReplyDialogs
import com.dratetia.libraries.clinfo.utils.PermissionUtils
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.TipToast
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.view.ViewPadding
import account.core.data.user.session.UserSession

class CIReplyListProvider constructor(fragment: FragmentActivity) :
    ItemProvider<ReplyItem, CIReplyListProvider.PostViewHolder>() {

    /**
     * Scoped to the activity, not to the row, so every holder bound by this provider talks to the
     * same instance.
     */
    private val replyListViewModel = ViewModelProviders.of(fragment).get(CIReplyListViewModel::class.java)
    private val managerViewModel = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        // attachToRoot is false because the list adds the row itself; the parent only supplies
        // layout params.
        val itemView = inflater.inflate(R.layout.clinfo_reply_list_item_layout, parent, false)
        return PostViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PostViewHolder, item: ReplyItem) {

        holder.headViewReplyHeadView.bindReply(item.user.toReplyAuthor(), item.model, replyListViewModel)

        // Empty or null content shows a fixed placeholder text instead of going through
        // ReplyContentBinder.
        if (TextUtils.isEmpty(item.model.content)) {
            holder.content.text = "不支持的展示类型"
        } else {
            ReplyContentBinder.bindContent(holder, holder.content, item)
        }

        holder.itemView.setOnClickListener {
            LoginChecker.check(it.context) {

                // Type "1" marks a reply whose toast says it was deleted, so no composer is opened
                // for it.
                if (item.model.type == "1") {
                    TipToast.show(it.context, "此回复已被删除")
                } else {

                    // The composer opens only when showIfAllowed returns false. The context is
                    // cast to FragmentActivity, so the row must live in one.
                    if (!CommunityBlockedDialog.showIfAllowed(it.context, (it.context as FragmentActivity).supportFragmentManager)) {
                        SendTopicDialogActivity.start(it.context as FragmentActivity,
                                item.model.tid,
                                pid = item.model.pid, hint = "回复" + item.user?.nick, type = 7)
                    }
                }
            }
        }

        // Checks run in order: a deleted reply hides the action first, then the author sees 删除
        // (delete), then a manager sees 管理 (manage), and everyone else sees nothing. An author who
        // is also a manager therefore gets the delete label.
        holder.action.text = if (item.model.type == "1") {
            holder.action.visibility = View.GONE
            ""
        } else if (item.model.uid == UserSession.getUid(holder.itemView.context)) {
            holder.action.visibility = View.VISIBLE
            "删除"
        } else if (PermissionUtils.isManager(holder.itemView.context)) {
            holder.action.visibility = View.VISIBLE
            "管理"
        } else {
            holder.action.visibility = View.GONE
            ""
        }

        holder.action.setOnClickListener {
            LoginChecker.check(it.context) {
                val sDialog = ReplyDialogs.createDeleteDialog(it.context, 0)
                // Only option id 1 starts a deletion; any other option just closes the sheet at
                // the dismiss below.
                sDialog.setOnOptionClickListener { position ->
                    val optionId = sDialog.getOptionIdAt(position)
                    if (optionId == 1) {
                        // The author confirms the deletion; a manager has to pick a reason
                        if (item.model.uid == UserSession.getUid(it.context)) {
                            // The author path passes a null reason, while the manager branch below
                            // passes the text of the chosen option.
                            AlertDialogs.create(it.context)
                                    .setTitle("确定删除吗？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                                        managerViewModel.deletePost(item.model.tid, item.model.pid, 0, null)
                                    })
                                    .show()
                        } else {
                            val deleteDialog = ReplyDialogs.createReportDialog(it.context)
                            // The chosen option's text is sent as the reason, and the dialog
                            // closes straight after the call.
                            deleteDialog.setOnOptionClickListener { position ->
                                val reason = deleteDialog.getOptionTextAt(position)
                                managerViewModel.deletePost(item.model.tid, item.model.pid, 0, reason)
                                deleteDialog.dismiss()
                            }
                            deleteDialog.setDialogTitle("请选择删除的原因")
                            deleteDialog.show()
                        }
                    }
                    sDialog.dismiss()
                }
                sDialog.show()
            }
        }

        holder.admire.text = CountFormatter.formatCountText(item.model.admires)
        // Only admired == 1 counts as selected; any other value leaves the counter unselected.
        holder.admire.isSelected = item.model.admired == 1

        // ctime is a string; an empty or non-numeric value falls back to 0L before formatting.
        holder.ctime.text = DateFormatUtils.format((item.model.ctime.toLongOrNull() ?: 0L))

        holder.admire.setOnClickListener {
            LoginChecker.check(holder.admire.context) {
                toggleAdmire(holder, item.model, replyListViewModel)
            }
        }
    }

    /**
     * Flips the admired state on the shared model and redraws the counter at once. For example,
     * admired 0 calls submitReply and becomes 1, and a second tap calls likeReply and returns to
     * 0.
     */
    private fun toggleAdmire(holder: PostViewHolder, replyModel: ReplyToMeModel, viewModel: CIBaseReplyViewModel) {
        if (replyModel.admired == 0) {
            viewModel.submitReply(replyModel.tid, replyModel.pid)
        } else {
            viewModel.likeReply(replyModel.tid, replyModel.pid)
        }
        // 1 - x swaps 0 and 1. The count is redrawn from admires, which this method leaves
        // unchanged.
        replyModel.admired = 1 - replyModel.admired
        holder.admire.text = CountFormatter.formatCountText(replyModel.admires)
        holder.admire.isSelected = replyModel.admired == 1
    }

    /**
     * Partial rebind: only the "admire" payload is handled and other payloads are ignored, so an
     * empty payload list updates nothing here.
     */
    override fun bindViewHolder(holder: PostViewHolder, item: ReplyItem, payloads: MutableList<Any>) {
        for (payload in payloads) {
            when (payload) {
                "admire" -> {
                    holder.admire.text = CountFormatter.formatCountText(item.model.admires)
                    holder.admire.isSelected = item.model.admired == 1
                }
            }
        }
    }

    /**
     * The fields are lateinit and tagged with view resource names, so they must be assigned before
     * anything reads them; init already reads action.
     */
    inner class PostViewHolder(itemView: View) : BaseHolder(itemView) {

        @ResourceName("reply_head_view")
        lateinit var headViewReplyHeadView: CIReplyHeadView

        @ResourceName("content")
        lateinit var content: RichTextView

        @ResourceName("action")
        lateinit var action: TextView

        @ResourceName("c_time")
        lateinit var ctime: TextView

        @ResourceName("c_admire")
        lateinit var admire: TextView

        init {
            // Pads the action label with 10, 5, 10 and 10 dp, converted to pixels by DensityUtils.
            ViewPadding.setPadding(action, DensityUtils.dp(10f), DensityUtils.dp(5f), DensityUtils.dp(10f), DensityUtils.dp(10f))
        }
    }
}
