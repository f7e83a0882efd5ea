package com.dratetia.libraries.clcommunity.ui.provider

import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem2
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.ReplyContentHelper
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyListViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.utils.DialogHelper
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import com.dratetia.libraries.clcommunity.utils.TimeFormatter
import com.dratetia.libraries.clcommunity.utils.prefs.UserInfoPrefs
import com.dratetia.libraries.clcommunity.utils.itemContext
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
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import account.core.data.user.session.UserSession

class ReplyListProvider(fragment: FragmentActivity) : ItemProvider<ReplyItem2, ReplyListProvider.PostViewHolder>() {

    /**
     * These view models are scoped to the activity passed in, so this provider shares them with
     * everything else that asks that activity for the same classes.
     */
    private val replyListViewModel : ReplyListViewModel = ViewModelProviders.of(fragment)[ReplyListViewModel::class.java]

    private val replyViewModel : ReplyViewModel = ViewModelProviders.of(fragment)[ReplyViewModel::class.java]

    private val managerViewModel : ManagerViewModel = ViewModelProviders.of(fragment)[ManagerViewModel::class.java]

    init {
        val clPlatformClient = CourierManager.getInstance().getClient(AppCourierClient::class.java)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        val view = inflater.inflate(R.layout.clcom_reply_list_item_layout, parent, false)
        return PostViewHolder(view)
    }

    override fun bindItem(holder: PostViewHolder, item: ReplyItem2) {

        bindContent(item, holder)

        holder.itemView.setOnClickListener(ReplyClickListener(item))

        //删除标签
        holder.actionView.text = if (item.model.type == "1") {

            holder.actionView.visibility = View.GONE
            ""
        } else {

            when {

                // The author check comes first, so a moderator sees "删除" rather than "管理" on their
                // own reply.
                item.model.uid == UserSession.getUid(holder.itemView.context) -> {
                    holder.actionView.visibility = View.VISIBLE
                    "删除"
                }
                ModeratorUtils.isModerator(holder.itemView.context) -> {

                    holder.actionView.visibility = View.VISIBLE
                    "管理"
                }
                else -> {

                    holder.actionView.visibility = View.GONE
                    ""
                }
            }

        }
        holder.actionView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                LoginGuard.check(view.context, object : LoginGuard.ActionCallback {

                    override fun onAllowed() {

                        val dialog = DialogHelper.createManageDialog(view.context, 0)
                        // Only the option whose id is 1 leads to deletion. Deleting your own reply
                        // asks for confirmation and calls deletePost. Deleting someone else's
                        // requires picking a reason, which is sent through voteOption.
                        dialog.setOnOptionClickListener { position ->

                            if (dialog.getOptionIdAt(position) == 1) {

                                if (item.model.uid == UserInfoPrefs.getUid(view.context)) {

                                    AlertDialogs.create(view.context)
                                            .setTitle("确定删除吗？")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                                override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                                    managerViewModel.deletePost(item.model.tid, item.model.pid)

                                                }
                                            }).show()

                                } else {
                                    // This reason dialog shadows the outer manage dialog inside
                                    // this block.
                                    val dialog = DialogHelper.createReasonDialog(view.context)
                                    dialog.setOnOptionClickListener {

                                        val optionValue = dialog.getOptionTextAt(it)

                                        managerViewModel.voteOption(item.model.tid, item.model.pid, 0, optionValue)
                                        dialog.dismiss()
                                    }
                                    dialog.setDialogTitle("请选择删除的原因")
                                    dialog.show()
                                }
                            }
                            // The manage dialog closes on any option, after the confirm or reason
                            // dialog has been shown.
                            dialog.dismiss()

                        }
                        dialog.show()
                    }
                })

            }
        })

        //回答标签及采纳按钮
        if (replyListViewModel.getReplyForumLiveData().value != null && (replyListViewModel.getReplyForumLiveData().value!!.forumType and 0x100) == 256) {

            // This branch runs only when the forum type has bit 0x100 set. The adopt button shows
            // only when the current uid equals forumUid and isGoodAnswer is false.
            val showAdopt = replyListViewModel.getReplyForumLiveData().value?.forumUid == UserSession.getUid(holder.itemContext()) && replyListViewModel.getReplyForumLiveData().value?.isGoodAnswer == false
            if(showAdopt) {

                holder.adoptView.visibility = View.VISIBLE
            }
            else {

                holder.adoptView.visibility = View.GONE
            }

            holder.adoptView.setOnClickListener {

                replyViewModel.requestToggle(item.model.tid , item.model.pid)

            }

            // Each tag is set both ways because recycled holders keep the visibility of the item
            // they showed last.
            if (item.model.good_answer == 1) {
                holder.goodTagView.visibility = View.VISIBLE
            }
            else {
                holder.goodTagView.visibility = View.GONE
            }

            if (item.model.public_answer == 1) {
                holder.publicTagView.visibility = View.VISIBLE
            }
            else {
                holder.publicTagView.visibility = View.GONE
            }
            if (item.model.official_answer == 1) {
                holder.recommendTagView.visibility = View.VISIBLE
            }
            else {
                holder.recommendTagView.visibility = View.GONE
            }
        }
        else {
            // All answer tags and the adopt button are hidden here for the same reason, so a
            // non-answer row never keeps them from an earlier bind.
            holder.goodTagView.visibility = View.GONE
            holder.publicTagView.visibility = View.GONE
            holder.recommendTagView.visibility = View.GONE
            holder.adoptView.visibility = View.GONE
        }

        //赞同
        holder.admireView.text = item.model.admires
        // The selected state follows admired == 1. The click picks its request by admired == 0, so
        // any other value takes the requestDetail path.
        holder.admireView.isSelected = item.model.admired == 1
        holder.admireView.setOnClickListener {

            if (item.model.admired == 0) {
                replyViewModel.requestReply(item.model.tid, item.model.pid)
            } else {
                replyViewModel.requestDetail(item.model.tid, item.model.pid)
            }
        }

        holder.userHeadView.bindUser(user = item.user, reply = item.model, isAuth = item.isAuth)
        holder.timeView.text = TimeFormatter.format(NumberUtils.parseLong(item.model.ctime))
    }

    private fun bindContent(item: ReplyItem2, holder: PostViewHolder) {

        // TextUtils.isEmpty is true for null too, so a missing or empty body shows the placeholder
        // and skips rich-content binding.
        if(TextUtils.isEmpty(item.model.content)) {
            holder.content.text = "不支持的展示类型"
            return
        }
        else {
            ReplyContentHelper.bindContent(holder, holder.content, item)
        }
    }

    /**
     * Only the "nick" and "delete" payloads are handled, and both rebind the content alone. Tags,
     * counts and the action label keep their earlier state, and other payloads do nothing.
     */
    override fun bindPayloads(holder: PostViewHolder, item: ReplyItem2, payloads: MutableList<Any>) {

        for (any in payloads) {
            when (any) {

                "nick" -> {
                    bindContent(item, holder)
                }

                "delete" -> {

                    bindContent(item, holder)
                }
            }
        }

    }

    /**
     * Row clicks need login. Deleted replies only get a toast, and blocked users get the blocked
     * dialog and stop there. The view's context must be a FragmentActivity or the casts below
     * throw.
     */
    private class ReplyClickListener(private val item: ReplyItem2) : View.OnClickListener {

        override fun onClick(view: View) {

            LoginGuard.check(view.context, object: LoginGuard.ActionCallback{
                override fun onAllowed() {

                    if (item.model.type == "1") {
                        TipToast.show(view.context, "此回复已被删除")
                        return
                    }

                    //禁言
                    if(CommunityBlockedDialog.showIfAllowed(view.context, (view.context as FragmentActivity).supportFragmentManager))return
                    SendTopicDialogActivity.start(view.context as FragmentActivity, item.model.tid, null, null,
                        item.model.pid, "回复" + item.user?.nick, 0, 2)

                }
            })
        }
    }

    /**
     * actionView is read in init, so it must already be assigned during BaseHolder's construction.
     * Reading a lateinit before assignment throws.
     */
    inner class PostViewHolder(view: View) : BaseHolder(view) {

        //正文
        @ResourceName("content")
        lateinit var content: RichTextView

        @ResourceName("action")
        lateinit var actionView: TextView

        val goodTagView: ImageView = itemView.findViewById(R.id.ivTagGood)
        val publicTagView: ImageView = itemView.findViewById(R.id.ivTagPublic)
        val recommendTagView: ImageView = itemView.findViewById(R.id.ivTagRecommend)

        val userHeadView: ReplyUserHeadView = itemView.findViewById(R.id.replyUserHead)
        val adoptView: TextView = itemView.findViewById(R.id.tvAdopt)

        val admireView: TextView = itemView.findViewById(R.id.tvAdmire)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)

        init {
            // Widens the touch area of the small action label by 5 to 10 dp per side so it is
            // easier to tap.
            ViewUtils.expandTouchArea(actionView, DensityUtils.dip2px(10f), DensityUtils.dip2px(5f), DensityUtils.dip2px(10f), DensityUtils.dip2px(10f))
        }
    }
}
