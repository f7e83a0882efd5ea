/*
 * Renders one quoted reply row in a multi-type list and wires its click actions. createViewHolder
 * inflates the row layout, and bindViewHolder fills the content, the action label, the admire
 * count, the user head and the time. Both view models come from the activity scope, so they are
 * the same instances that other components of that activity get. Row clicks and action clicks run
 * only inside LoginGuard.check. An own reply is deleted through deletePost after a confirmation,
 * while anyone else's reply goes to voteOption with a chosen reason.
 */
package com.dratetia.libraries.clcommunity.ui.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem2
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyContentBinder
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.utils.DialogHelper
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import com.dratetia.libraries.clcommunity.utils.TimeFormatter
import com.dratetia.libraries.clcommunity.utils.reply.ReplyUserHeadView
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import com.dratetia.support.clutils.utils.DensityUtils
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.support.clutils.utils.ViewUtils
import account.core.data.user.session.UserSession

class ReplyQuoteProvider(fragment: FragmentActivity) : ItemProvider<ReplyItem2, ReplyQuoteProvider.PostViewHolder>() {

    /**
     * ViewModelProviders.of on the activity returns the activity-scoped instance, so delete and
     * vote requests made here reach observers elsewhere in that activity.
     */
    private val managerViewModel: ManagerViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
    private val replyViewModel: ReplyViewModel = ViewModelProviders.of(fragment).get(ReplyViewModel::class.java)

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing body shows the fixed
     * unsupported-type text instead of going through ReplyContentBinder.
     */
    private fun bindContent(holder: PostViewHolder, item: ReplyItem2) {
        if (TextUtils.isEmpty(item.model.content)) {
            holder.contentView.text = "不支持的展示类型"
        } else {
            ReplyContentBinder.bindContent(holder, holder.contentView, item)
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        // attachToRoot is false because the list attaches the returned view itself.
        val itemView = inflater.inflate(R.layout.clcom_reply_list_quote_item_layout, parent, false)
        return PostViewHolder(itemView)
    }

    override fun bindViewHolder(holder: PostViewHolder, item: ReplyItem2) {
        bindContent(holder, item)

        // The listener is set again on every bind, so it captures the item currently shown in this
        // recycled row.
        holder.itemView.setOnClickListener { v ->
            LoginGuard.check(v.context) {
                // Type "1" marks a deleted reply, which shows a toast instead of opening the reply
                // screen.
                if ("1" == item.model.type) {
                    TipToast.show(v.context, "此回复已被删除")
                } else if (!CommunityBlockedDialog.showIfAllowed(v.context, (v.context as FragmentActivity).supportFragmentManager)) {
                    // The casts require the view's context to be a FragmentActivity.
                    SendTopicDialogActivity.start(v.context as FragmentActivity, item.model.tid, pid = item.model.pid, hint = "回复" + item.user?.nick, type = 0, source = 2)
                }
            }
        }

        // The label and visibility are chosen together: a deleted reply hides the action, the
        // author sees the delete label, a moderator sees the manage label, and everyone else sees
        // nothing. The author check comes first, so a moderator viewing their own reply gets
        // delete.
        holder.actionView.text = if ("1" == item.model.type) {
            holder.actionView.visibility = View.GONE
            ""
        } else
            if (item.model.uid == UserSession.getUid(holder.itemView.context)) {
                holder.actionView.visibility = View.VISIBLE
                "删除"
            } else if (ModeratorUtils.isModerator(holder.itemView.context)) {
                holder.actionView.visibility = View.VISIBLE
                "管理"
            } else {
                holder.actionView.visibility = View.GONE
                ""
            }
        holder.actionView.setOnClickListener { v ->
            LoginGuard.check(v.context) {
                val dialog = DialogHelper.createManageDialog(v.context, 0)
                dialog.setOnOptionClickListener { position ->
                    // Option id 1 is the delete action
                    if (dialog.getOptionIdAt(position) == 1) {
                        // Ownership is checked again at click time and decides the path: the
                        // author gets a confirm dialog, and any other user gets the reason picker.
                        if (item.model.uid == UserSession.getUid(v.context)) {
                            AlertDialogs.create(v.context).setTitle("确定删除吗？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定") { _, _ -> managerViewModel.deletePost(item.model.tid, item.model.pid) }
                                    .show()

                        } else {
                            val deleteReasonDialog = DialogHelper.createOptionDialog(v.context)
                            deleteReasonDialog.setOnOptionClickListener { i ->
                                val reason = deleteReasonDialog.getOptionTextAt(i)
                                managerViewModel.voteOption(item.model.tid, item.model.pid, 0, reason)
                                deleteReasonDialog.dismiss()
                            }
                            deleteReasonDialog.setDialogTitle("请选择删除的原因")
                            deleteReasonDialog.show()
                        }
                    }
                    // The outer dialog closes after any option, and options other than id 1 do
                    // nothing else here.
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
        holder.admireView.text = item.model.admires
        // Only admired == 1 marks the count as selected.
        holder.admireView.isSelected = item.model.admired == 1
        holder.admireView.setOnClickListener {
            // admired 0 calls requestReply, and any other value calls requestDetail.
            if (0 == item.model.admired) {
                replyViewModel.requestReply(item.model.tid, item.model.pid)
            } else {
                replyViewModel.requestDetail(item.model.tid, item.model.pid)
            }
        }
        holder.userHeadView.bindUser(item.user, item.model, item.isAuth)
        // ctime is stored as a string and is parsed to a long before formatting.
        holder.timeView.text = TimeFormatter.format(NumberUtils.parseLong(item.model.ctime))
    }

    /**
     * Partial rebind refreshes only the content, and only for a "delete" payload; other payloads
     * update no views, and an empty list does nothing.
     */
    override fun bindViewHolder(holder: PostViewHolder, item: ReplyItem2, payloads: MutableList<Any>) {
        for (payload in payloads) {
            if (payload == "delete") {
                bindContent(holder, item)
            }
        }
    }

    /**
     * The init block reads actionView after BaseHolder's constructor has run, so it must already
     * be assigned by then; reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    inner class PostViewHolder(itemView: View) : BaseHolder(itemView) {

        @ResourceName("content")
        lateinit var contentView: RichTextView

        @ResourceName("action")
        lateinit var actionView: TextView

        val userHeadView: ReplyUserHeadView = itemView.findViewById(R.id.replyUserHead)
        val admireView: TextView = itemView.findViewById(R.id.tvAdmire)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)

        init {
            // Widens the tap area of the small action label by 10, 5, 10 and 10 dp, each converted
            // to pixels.
            ViewUtils.expandTouchArea(actionView, DensityUtils.dip2px(10f), DensityUtils.dip2px(5f), DensityUtils.dip2px(10f), DensityUtils.dip2px(10f))
        }
    }
}
