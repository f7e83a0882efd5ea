/*
 * Binds the action row under a reply: a label whose visibility and click menu depend on the item's
 * action code, plus a background showing whether the reply is the user's own quote. A click runs a
 * login check first and opens a menu only on success. The chosen option id then drives a delete,
 * pin or permission flow on the fragment-scoped ManagerViewModel. Codes 1 and 2 open the reply
 * menu and code 5 the manage menu; both menus handle option ids the same way.
 */
package com.dratetia.libraries.clcommunity.ui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.model.dratetia.ActionModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.DialogHelper
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import com.dratetia.libraries.clcommunity.utils.prefs.UserInfoPrefs
import com.dratetia.libraries.clcommunity.widget.permission.PermissionDialog
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.carLayout

open class BaseReplyActionProvider(val fragment: Fragment) : ItemProvider<ActionModel, BaseReplyActionProvider.ActionHolder>() {
    /**
     * Fetched from the fragment's ViewModelStore, so this is the same ManagerViewModel instance
     * that other parts of the fragment get; the fragment must already be attached when the
     * provider is built.
     */
    private val managerViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ActionHolder {
        // attachToRoot is false so that RecyclerView can add the view itself.
        return ActionHolder(inflater.inflate(R.layout.clcom_topic_aciton_layout, parent, false))
    }

    override fun bindViewHolder(holder: ActionHolder, item: ActionModel) {
        holder.nameView.text = item.name
        // Every branch sets visibility because holders are recycled. Any code other than 1, 2 or 5
        // hides the label, though a listener set by an earlier bind stays on the hidden view.
        when (item.action) {
            1 -> {
                holder.nameView.visibility = View.VISIBLE
                bindOwnerMenu(holder, item)
            }
            2 -> {
                holder.nameView.visibility = View.VISIBLE
                bindOwnerMenu(holder, item)
            }
            5 -> {
                holder.nameView.visibility = View.VISIBLE
                bindModeratorMenu(holder, item)
            }
            else -> {
                holder.nameView.visibility = View.GONE
            }
        }
        //增加点击区域
        carLayout.expandTouchArea(holder.nameView, DensityUtils.dip2px(10f), DensityUtils.dip2px(5f), DensityUtils.dip2px(10f), DensityUtils.dip2px(10f))
        //引用回复的ui处理
        holder.itemView.apply {
            // Reset on each bind for the same reason: the user's quoted replies get the quote
            // colour and all others get white.
            setBackgroundColor(context.resources.getColor(if (item.isMyQuote) R.color.clcom_quote_bg else R.color.clcom_white))
        }
    }

    /**
     * Replaces any earlier click listener on the label, so a rebound holder acts on its current
     * item.
     */
    private fun bindOwnerMenu(holder: ActionHolder, item: ActionModel) {
        holder.nameView.setOnClickListener {
            LoginGuard.checkLogin(it.context, object : LoginGuard.ActionCallback {
                override fun onSuccess() {
                    // The menu is told whether the post is marked wonder (is_wonder == 1) and
                    // whether the user moderates the forum given by fuid; which options it then
                    // lists is decided by DialogHelper.
                    val dialog = DialogHelper.createReplyMenu(it.context, item.model.is_wonder == 1, ModeratorUtils.isModerator(it.context, item.fuid))
                    dialog.setOnOptionClickListener { position ->
                        when (dialog.getOptionIdAt(position)) {
                            // Option 1 deletes. The poster gets a confirm dialog and then a direct
                            // deletePost; anyone else must first pick a reason, which is sent
                            // through voteOption along with tid, pid and 0.
                            1 -> {
                                if (item.model.uid == UserInfoPrefs.getUid(it.context)) {
                                    AlertDialogs.create(it.context)
                                            .setTitle("确定删除吗？")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确定") { _, _ -> managerViewModel.deletePost(item.model.tid, item.model.pid) }
                                            .show()
                                } else {
                                    val reasonDialog = DialogHelper.createDeleteReasonDialog(it.context)
                                    // The handler is set before show, so the first tap is caught;
                                    // the picked reason's text is passed on unchanged, and the
                                    // dialog closes after the call.
                                    reasonDialog.setOnOptionClickListener { position ->
                                        val text = reasonDialog.getOptionTextAt(position)
                                        managerViewModel.voteOption(item.model.tid, item.model.pid, 0, text)
                                        reasonDialog.dismiss()
                                    }
                                    reasonDialog.setDialogTitle("请选择删除的原因")
                                    reasonDialog.show()
                                }
                            }
                            // Pinning uses tid and pid and asks for no confirmation.
                            4 -> {
                                managerViewModel.setTopPost(item.model.tid, item.model.pid)
                            }
                            5 -> {// 权限弹窗
                                // The context comes from the holder, not from the clicked view,
                                // and the fragment is handed to showFor.
                                val permissionDialog = PermissionDialog(CommunityUtils.getContext(holder))
                                permissionDialog.showFor(item.model.tid, item.model.pid, fragment)
                            }
                        }
                        // This runs for every option, including ids the when ignores. It also runs
                        // before the nested confirm or reason dialog is answered, so the menu
                        // never stays open under them.
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            })
        }
    }

    private fun bindModeratorMenu(holder: ActionHolder, item: ActionModel) {
        holder.nameView.setOnClickListener {
            LoginGuard.checkLogin(it.context, object : LoginGuard.ActionCallback {
                override fun onSuccess() {
                    // Unlike the reply menu, this one is also told whether the current user wrote
                    // the post.
                    val dialog = DialogHelper.createManageMenu(it.context, item.model.uid == UserInfoPrefs.getUid(it.context), item.model.is_wonder == 1, ModeratorUtils.isModerator(it.context, item.fuid))
                    dialog.setOnOptionClickListener { position ->
                        when (dialog.getOptionIdAt(position)) {
                            1 -> {
                                // From here on the option handling matches bindOwnerMenu, so a
                                // change to one usually belongs in both.
                                if (item.model.uid == UserInfoPrefs.getUid(it.context)) {
                                    AlertDialogs.create(it.context)
                                            .setTitle("确定删除吗？")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确定") { _, _ -> managerViewModel.deletePost(item.model.tid, item.model.pid) }
                                            .show()
                                } else {
                                    val reasonDialog = DialogHelper.createDeleteReasonDialog(it.context)
                                    reasonDialog.setOnOptionClickListener { position ->
                                        val text = reasonDialog.getOptionTextAt(position)
                                        managerViewModel.voteOption(item.model.tid, item.model.pid, 0, text)
                                        reasonDialog.dismiss()
                                    }
                                    reasonDialog.setDialogTitle("请选择删除的原因")
                                    reasonDialog.show()
                                }
                            }
                            4 -> {
                                managerViewModel.setTopPost(item.model.tid, item.model.pid)
                            }
                            5 -> {// 权限弹窗
                                val permissionDialog = PermissionDialog(CommunityUtils.getContext(holder))
                                permissionDialog.showFor(item.model.tid, item.model.pid, fragment)
                            }
                        }
                        dialog.dismiss()
                    }
                    // show comes last, once the option handler is in place.
                    dialog.show()
                }
            })
        }
    }

    class ActionHolder(itemView: View?) : BaseHolder(itemView) {
        /**
         * This is lateinit, so reading it before it is assigned throws; the annotation carries the
         * view's resource name.
         */
        @ResourceName("name")
        lateinit var nameView: TextView
    }
}
