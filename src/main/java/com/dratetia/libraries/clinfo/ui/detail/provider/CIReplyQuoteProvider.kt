/*
 * Renders one quoting reply row in the reply list and wires its three interactions: tapping the
 * row opens the reply composer for that reply, the action button offers delete or moderation, and
 * the admire button toggles a like. Each interaction runs only after LoginChecker.checkLogin lets
 * it through. A full bind fills every view from ReplyItem.model, while a bind with the "admire"
 * payload redraws only the admire button. Deletes and likes go through view models taken from the
 * activity's store, so other components of that activity see the same instances.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import com.dratetia.libraries.clinfo.utils.user.toReplyAuthor
import account.core.data.user.session.UserSession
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
import com.dratetia.libraries.clinfo.ui.detail.widget.CIReplyListHeadView
import cn.branonex.baojia.utils.DateFormatUtils
import com.dratetia.libraries.clinfo.utils.CountFormatter
import com.dratetia.libraries.clinfo.utils.PermissionUtils
import com.dratetia.libraries.clinfo.utils.ReplyDialogs
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.dialog.OptionDialog
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.TipToast
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.helper.PaddingUtils

/** A reply that quotes another reply: CIReplyListAdapter.onFlattenClass hands it the ReplyItems whose quote_pid is set. */
class CIReplyQuoteProvider(fragment: FragmentActivity) : ItemProvider<ReplyItem, CIReplyQuoteProvider.PostViewHolder>() {
    /**
     * Both view models come from the activity's ViewModel store, so this provider shares them with
     * any other component of the same activity instead of owning its own copies.
     */
    private val replyListViewModel: CIReplyListViewModel = ViewModelProviders.of(fragment).get(CIReplyListViewModel::class.java)
    private val managerViewModel: CIBaseManagerViewModel = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): CIReplyQuoteProvider.PostViewHolder {
        val itemView = inflater.inflate(R.layout.clinfo_reply_list_quote_item_layout, parent, false)
        return PostViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PostViewHolder, item: ReplyItem) {
        holder.headViewReplyListHeadView.bindReply(item.user.toReplyAuthor(), item.model, replyListViewModel)

        // Empty content shows a fixed placeholder text instead of going through the rich-content
        // binder.
        if (TextUtils.isEmpty(item.model.content)) {
            holder.content.text = "不支持的展示类型"
        } else {
            ReplyContentBinder.bindContent(holder, holder.content, item)
        }
        // A tap shows a toast for a deleted reply and stops. Otherwise it opens the reply composer
        // with type 7 and a hint built from the author's nick, but only when the blocked-user
        // dialog was not shown.
        holder.itemView.setOnClickListener { v ->
            LoginChecker.checkLogin(v.context) {
                // type "1" marks a reply that has been deleted
                if (item.model.type == "1") {
                    TipToast.show(v.context, "此回复已被删除")
                    return@checkLogin
                }
                if (!CommunityBlockedDialog.showIfAllowed(v.context, (v.context as FragmentActivity).supportFragmentManager)) {
                    val user = item.user
                    SendTopicDialogActivity.start(v.context as FragmentActivity, item.model.tid, pid = item.model.pid, hint = "回复${user?.nick}", type = 7)
                }
            }
        }

        // The if chain both sets the button's visibility and yields its label, and its order
        // matters. A deleted reply hides the button even for its author, and the author gets the
        // delete label before the manage check is reached. For example, the user's own undeleted
        // reply shows a visible "删除".
        holder.action.text = if (item.model.type == "1") {
            holder.action.visibility = View.GONE
            ""
        } else if (item.model.uid == UserSession.getUid(holder.itemView.context)) {
            holder.action.visibility = View.VISIBLE
            "删除"
        } else if (PermissionUtils.hasManagePermission(holder.itemView.context)) {
            holder.action.visibility = View.VISIBLE
            "管理"
        } else {
            holder.action.visibility = View.GONE
            ""
        }
        // Only option id 1 of the first dialog leads to deletion. The author then confirms and
        // deletes with a null reason, while anyone else picks a reason whose option text is passed
        // to deletePost. The first dialog is dismissed after any option is chosen.
        holder.action.setOnClickListener { v ->
            LoginChecker.checkLogin(v.context) {
                val dialog = ReplyDialogs.factory.createDeleteDialog(v.context, 0)
                dialog.setOnOptionClickListener(OptionDialog.OnOptionClickListener { i ->
                    if (dialog.getOptionIdAt(i) == 1) {
                        if (item.model.uid == UserSession.getUid(v.context)) {
                            AlertDialogs.create(v.context)
                                .setTitle("确定删除吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
                                    managerViewModel.deletePost(item.model.tid, item.model.pid, 0, null)
                                })
                                .show()
                        } else {
                            // At bind time a non-author sees this button only with manage
                            // permission, so here the chosen report option text becomes the
                            // deletion reason.
                            val dialog1 = ReplyDialogs.factory.createReportDialog(v.context)
                            dialog1.setOnOptionClickListener(OptionDialog.OnOptionClickListener { index ->
                                val optionText = dialog1.getOptionTextAt(index)
                                managerViewModel.deletePost(item.model.tid, item.model.pid, 0, optionText)
                                dialog1.dismiss()
                            })
                            dialog1.setDialogTitle("请选择删除的原因")
                            dialog1.show()
                        }
                    }
                    dialog.dismiss()
                })
                dialog.show()
            }
        }

        holder.admire.text = CountFormatter.formatCountText(item.model.admires)
        holder.admire.isSelected = item.model.admired == 1
        // A ctime that does not parse as a Long is formatted as 0.
        holder.ctime.text = DateFormatUtils.formatTime(item.model.ctime.toLongOrNull() ?: 0L)
        holder.admire.setOnClickListener {
            LoginChecker.checkLogin(holder.admire.context) {
                applyAdmire(holder, item.model, replyListViewModel)
            }
        }
    }

    /**
     * Picks the request from the current admired flag, then flips the flag locally with 1 -
     * admired (0 becomes 1, 1 becomes 0). It redraws the button from the model at once, without
     * waiting for any response.
     */
    private fun applyAdmire(holder: PostViewHolder, model: ReplyToMeModel, replyViewModel: CIBaseReplyViewModel) {
        if (model.admired == 0) {
            replyViewModel.submitReply(model.tid, model.pid)
        } else {
            replyViewModel.likeReply(model.tid, model.pid)
        }
        model.admired = 1 - model.admired
        holder.admire.text = CountFormatter.formatCountText(model.admires)
        holder.admire.isSelected = model.admired == 1
    }

    /**
     * Partial rebind: each "admire" payload redraws the count and selected state from the model.
     * Any other payload leaves the views untouched in this method.
     */
    override fun bindViewHolder(holder: PostViewHolder, item: ReplyItem, payloads: MutableList<Any>) {
        for (item_payload in payloads) {
            if (item_payload == "admire") {
                holder.admire.text = CountFormatter.formatCountText(item.model.admires)
                holder.admire.isSelected = item.model.admired == 1
            }
        }
    }

    inner class PostViewHolder(view: View): BaseHolder(view) {
        @ResourceName("reply_head_view")
        lateinit var headViewReplyListHeadView: CIReplyListHeadView

        @ResourceName("content")
        lateinit var content: RichTextView

        @ResourceName("action")
        lateinit var action: TextView

        @ResourceName("c_ctime")
        lateinit var ctime: TextView

        @ResourceName("c_admire")
        lateinit var admire: TextView

        init {
            // The padding values are given in dp and converted to pixels: 10, 5, 10 and 10.
            PaddingUtils.setPadding(action,
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(5f),
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(10f)
            )
        }
    }
}
