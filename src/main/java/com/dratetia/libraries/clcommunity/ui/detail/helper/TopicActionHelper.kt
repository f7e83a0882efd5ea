/*
 * Gives a topic screen its moderator actions. It builds the management menu, confirms the chosen
 * option, sends the matching request through ManagerViewModel and reports progress in a TipDialog.
 * Construction does all the wiring: it observes the fragment-scoped and activity-scoped view
 * models, creates the delete-reason dialog and asks CommunityUtils for the topic menu.
 * MenuItemHandler receives the menu callback and stores the action dialog on the helper.
 * MenuOptionListener routes each option through the companion forwarders into showActionConfirm,
 * or straight into an action. Successful results update topicModel's type bits and post EventBus
 * events.
 */
package com.dratetia.libraries.clcommunity.ui.detail.helper

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.event.EditTopicEvent
import com.dratetia.libraries.clcommunity.event.TopicDeletedEvent
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.BaseMainModel
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumClassifyActivity
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import cn.branonex.dratetia.extra.send.TopicSendFragment
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.DialogHelper
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import com.dratetia.libraries.clcommunity.widget.permission.PermissionDialog
import com.dratetia.libraries.clcommunity.widget.permission.PermissionViewModel
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.dialog.OptionDialog
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.branonex.libries.topic.SendActivity
import org.greenrobot.eventbus.EventBus

/**
 * [topicModel] is the detail screen's ForumTopicModel or, for the chelunhui list rows, their
 * MainTopicModel; the private extensions at the end read tid and type from either.
 */
class TopicActionHelper(val fragment: Fragment, var topicModel: Any?) {

    /**
     * Without a topic every action returns without doing anything, and the menu is requested with
     * a null tid and type.
     */
    constructor(fragment: Fragment) : this(fragment, null)

    /**
     * Captured once at construction. If the fragment has no activity yet it stays null, so no
     * reason dialog or menu is created, and AlertDialogs and TipDialog receive a null context.
     */
    private var context: Context? = fragment.activity
    /**
     * Scoped to the fragment. Most moderation requests go here, and its delete result also
     * finishes the activity.
     */
    private val fragmentViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
    /**
     * Requires the fragment to be attached, since requireActivity throws otherwise. This
     * activity-scoped instance is shared with other users of the same activity. Its results are
     * observed with the fragment as owner, so observation ends when this fragment is destroyed.
     */
    private val activityViewModel = ViewModelProviders.of(fragment.requireActivity()).get(ManagerViewModel::class.java)
    /**
     * Only its status and list streams are observed below, and the list results are dropped.
     */
    private val permissionViewModel = ViewModelProviders.of(fragment).get(PermissionViewModel::class.java)
    var userInfo: UserInfo? = null
    /**
     * Assigned by MenuItemHandler only when the moderator type is 1. Until then show2 has nothing
     * to show.
     */
    private var actionDialog: OptionDialog? = null
    /**
     * Held so showActionConfirm can set its theme and show it for deletions.
     */
    private var reasonDialog: OptionDialog? = null
    /**
     * Calls lockTopic with the fixed client-side reason string. Each small action here returns
     * early when topicModel is null and reads tid through the extensions at the end of the file.
     */
    private fun removeTopicClient() {
        topicModel?.run { fragmentViewModel.lockTopic(tid, "客户端操作") }
    }

    private fun setTopTimestamp() {
        // Seconds since the epoch as text, e.g. 1700000000123 ms becomes "1700000000". It is
        // passed as moderatePost's third argument with a null second argument.
        val ts = (System.currentTimeMillis() / 1000).toString()
        topicModel?.run { fragmentViewModel.moderatePost(tid, null, ts) }
    }

    private fun unsetEssence() {
        topicModel?.run { fragmentViewModel.reportTopic(tid, null) }
    }

    private fun unsetTop() {
        topicModel?.run { fragmentViewModel.refreshTopic(tid, null) }
    }

    /**
     * Only a ForumTopicModel can be edited; a list-row model does nothing here. The whole model
     * travels as a Parcelable under tag_topic_model to TopicSendFragment hosted by SendActivity.
     */
    private fun openEditor() {
        topicModel?.run {
            if (this is ForumTopicModel) {
                val data = Bundle()
                data.putParcelable("tag_topic_model", this)
                // art_source 为 26 时最多可放 50 张图
                if (this.art_source == 26) {
                    // For any other art_source this key is left out of the bundle.
                    data.putInt("tag_max_image", 50)
                }
                SendActivity.start(context, TopicSendFragment::class.java, data)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun createReasonDialog() {
        // Nothing is created when context is null, so deletions then get no reason prompt.
        val dialog = context?.let { DialogHelper.createReasonDialog(it) }
        dialog?.let {
            reasonDialog = dialog
            it.setOnOptionClickListener(
                    object : OptionDialog.OnOptionClickListener {
                        override fun onOptionClick(i: Int) {
                            val reason = it.getOptionTextAt(i)
                            // showActionConfirm sets theme 1 for deletions. Only theme 2 sends 1
                            // as the third argument, so theme 1 gives loadTopicPage(tid, reason,
                            // 0).
                            val isUserReport = it.theme == 2
                            topicModel?.let {
                                fragmentViewModel.loadTopicPage(it.tid, reason, if (isUserReport) 1 else 0)
                            }
                            // Here it is the dialog again, because the inner let has ended. The
                            // dialog closes even when topicModel is null.
                            it.dismiss()
                        }
                    })
        }
    }

    private fun setEssence() {
        // Calls deleteTopic with a null second argument.
        topicModel?.run { fragmentViewModel.deleteTopic(tid, null) }
    }

    private fun setTopOperation() {
        // Calls setEssence with the fixed client-side reason string.
        topicModel?.run { fragmentViewModel.setEssence(tid, "客户端操作") }
    }

    private fun showOperationMenu() {
        // A fresh handler on every call. It writes actionDialog back onto this helper when the
        // menu reports moderator type 1.
        val handler = MenuItemHandler(this)
        context?.let { CommunityUtils.showTopicMenu(it, topicModel?.tid, topicModel?.type) { c, id, i -> handler.invoke(c, id, i) } }
    }

    private fun moveTopic() {
        topicModel?.run {
            // The is check guards the fid extension, which casts to ForumTopicModel and would
            // throw for list-row models.
            if (this is ForumTopicModel) fragmentViewModel.transferTopic(tid, fid)
        }
    }

    /** 话题作者，管理菜单里的禁言等操作用到 */
    fun bindUser(user: TopicUser) {
        // Only uid and nick are copied. is_ban keeps whatever a new UserInfo holds, and that value
        // reaches createActionDialog.
        userInfo = UserInfo().apply {
            uid = user.uid
            nick = user.nick
        }
    }

    fun bind(user: TopicUser) = bindUser(user)

    fun showManageDialog() = show2()

    fun show2() {
        // The menu is requested again before showing. show does nothing while actionDialog is
        // still null.
        showOperationMenu()
        actionDialog?.show()
    }

    /**
     * actionType is the option id from the action dialog, and menuValue holds the bit flags the
     * menu reported for this topic.
     */
    private fun showActionConfirm(message: String, actionType: Int, menuValue: Int) {
        // Deletion skips the yes/no alert and opens the reason dialog instead, but only while bit
        // 4 is clear. With bit 4 set nothing happens.
        if (actionType == 4) {
            if (!(menuValue and 4 > 0)) {
                reasonDialog?.let {
                    it.theme = 1 // 进行删除
                    it.setTitle("请选择删除原因")
                    it.show()
                }
            }
        } else {
            AlertDialogs.create(context)
                    .setTitle(message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { dialogInterface, i ->
                        when (actionType) {
                            1 -> {
                                // With menuValue 9 (bits 1 and 8), type 1 runs unsetTop and type 2
                                // runs unsetEssence. With menuValue 0 they run setTopTimestamp and
                                // setEssence.
                                if (menuValue and 1 > 0) {
                                    runUnsetTop(this)
                                } else {
                                    runSetTopTimestamp(this)
                                }
                            }
                            2 -> {
                                if (menuValue and 8 > 0) {
                                    runUnsetEssence(this)
                                } else {
                                    runSetEssence(this)
                                }
                            }
                            3 -> {
                                runMoveTopic(this)
                            }
                            7 -> {
                                // Bit 0x20 chooses between removeTopicClient and setTopOperation.
                                if (menuValue and 0x20 > 0) {
                                    runRemoveTopic(this)
                                } else {
                                    runSetTopOperation(this)
                                }
                            }
                        }
                    }
                    .create().show()
        }
    }

    /**
     * Thin forwarders. Each one calls a single private method on the given helper for the nested
     * listener and the observer lambdas.
     */
    companion object {

        private fun runUnsetTop(helper: TopicActionHelper) {
            helper.unsetTop()
        }

        private fun runOpenEditor(helper: TopicActionHelper) {
            helper.openEditor()
        }

        private fun runSetEssence(helper: TopicActionHelper) {
            helper.setEssence()
        }

        private fun runUnsetEssence(helper: TopicActionHelper) {
            helper.unsetEssence()
        }

        private fun runSetTopTimestamp(helper: TopicActionHelper) {
            helper.setTopTimestamp()
        }

        private fun runSetTopOperation(helper: TopicActionHelper) {
            helper.setTopOperation()
        }

        private fun runMoveTopic(helper: TopicActionHelper) {
            helper.moveTopic()
        }

        private fun runRemoveTopic(helper: TopicActionHelper) {
            helper.removeTopicClient()
        }

        private fun runShowActionConfirm(helper: TopicActionHelper, message: String, type: Int, flags: Int) {
            helper.showActionConfirm(message, type, flags)
        }
    }

    /**
     * Runs after every property above is initialized, because Kotlin runs initializers and init
     * blocks in declaration order. A property moved below this block would still be null here.
     */
    init {
        // One TipDialog is shared by every observer, so states from different streams replace each
        // other in the same dialog.
        val tipDialog = TipDialog(context)
        fragmentViewModel.getNetworkState().observe(fragment, LoadingTipsObserver(tipDialog))
        permissionViewModel.status
                .observe(fragment, OffNullObserver(LikeResultHandler(tipDialog)))

        permissionViewModel.list
                .observe(fragment, OffNullObserver(IgnoreResultHandler))

        // Activity-scoped results are observed with the fragment as owner. Unlike the fragment
        // stream below, a 1002 success here posts TopicDeletedEvent but leaves the activity open.
        activityViewModel.getActionResult().observe(fragment, Observer {
            it?.let {
                when (it.action.resource.status) {
                    Resource.Status.LOADING -> tipDialog.showLoading(it.msg)
                    Resource.Status.SUCCESS -> {
                        when (it.type) {
                            "1003" -> {
                                tipDialog.showSuccess(it.msg)
                            }
                            "1002" -> {
                                tipDialog.showSuccess(it.msg)
                                val topicId = it.action.topicId
                                EventBus.getDefault().post(TopicDeletedEvent(topicId))
                            }
                            "1001" -> {
                                tipDialog.cancel()
                                // A 1001 success only closes the tip and opens the editor.
                                runOpenEditor(this)
                            }
                            else -> {
                                tipDialog.showSuccess(it.msg)
                                // Any other type is parsed as a number; toInt throws for
                                // non-numeric text. A non-negative value is ORed in and a negative
                                // one is ANDed as a mask: old 5 with 8 gives 13, and 13 with -9
                                // (~8) gives 5.
                                val type = it.type.toInt()
                                val oldType = topicModel?.type ?: 0
                                val newType = if (type >= 0) (oldType or type) else (oldType and type)
                                // Written back through the extension setter, so the held model
                                // matches the new type and the raw delta that EditTopicEvent
                                // carries.
                                topicModel?.type = newType
                                topicModel?.let { model ->
                                    EventBus.getDefault().post(EditTopicEvent(model.tid, newType.toString(), type))
                                }
                            }
                        }
                    }
                    Resource.Status.FAILED -> tipDialog.showFailed(it.msg)
                    else -> {}
                }
            }
        })
        // Handled the same way as the activity stream, except that a 1002 success also finishes
        // the hosting activity.
        fragmentViewModel.getActionResult().observe(fragment, Observer {
            it?.let {
                when (it.action.resource.status) {
                    Resource.Status.LOADING -> tipDialog.showLoading(it.msg)
                    Resource.Status.FAILED -> tipDialog.showFailed(it.msg)
                    Resource.Status.SUCCESS -> {
                        when (it.type) {
                            "1002" -> {
                                tipDialog.showSuccess(it.msg)
                                val topicId = it.action.topicId
                                EventBus.getDefault().post(TopicDeletedEvent(topicId))
                                // When activity is null only the event is posted.
                                fragment.activity?.finish()
                            }
                            "1003" -> {
                                tipDialog.showSuccess(it.msg)
                            }
                            "1001" -> {
                                tipDialog.cancel()
                                runOpenEditor(this)
                            }
                            else -> {
                                tipDialog.showSuccess(it.msg)
                                val type = it.type.toInt()
                                val oldType = topicModel?.type ?: 0
                                val newType = if (type >= 0) (oldType or type) else (oldType and type)
                                topicModel?.type = newType
                                topicModel?.let { model ->
                                    EventBus.getDefault().post(EditTopicEvent(model.tid, newType.toString(), type))
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        })
        ManagerTipsHelper.observeManager(fragment)
        createReasonDialog()
        // Requests the menu once at construction; show2 requests it again on every call.
        showOperationMenu()
    }

    /**
     * 加载中弹窗
     */
    class LoadingTipsObserver(private val tipDialog: TipDialog) : Observer<Resource> {
        /**
         * Maps each status to the matching TipDialog state using the resource's own message. A
         * null resource or any other status leaves the dialog unchanged.
         */
        override fun onChanged(resource: Resource?) {
            if (resource != null) {
                val status = resource.status
                when (status) {
                    Resource.Status.SUCCESS -> tipDialog.showSuccess(resource.message)
                    Resource.Status.LOADING -> tipDialog.showLoading(resource.message)
                    Resource.Status.FAILED -> tipDialog.showFailed(resource.message)
                    else -> {}
                }
            }
        }
    }

    /**
     * 点赞响应
     */
    class LikeResultHandler(private val tipDialog: TipDialog) : Function1<LoadState, Unit> {

        /**
         * Hidden is shown as a successful like. States other than these four are ignored.
         */
        override fun invoke(loadState: LoadState) {
            when (loadState) {
                LoadState.Loading -> tipDialog.showLoading("正在加赞")
                LoadState.Hidden -> tipDialog.showSuccess("加赞成功")
                is LoadState.ErrorMessage -> tipDialog.showFailed(loadState.message)
                LoadState.NetworkError -> tipDialog.showFailed("暂无网络")
                else -> {}
            }
        }
    }

    /**
     * Permission list results are received and dropped.
     */
    object IgnoreResultHandler : Function1<ApiResponse, Unit> {
        override fun invoke(loadState: ApiResponse) {

        }
    }

    /**
     * Adapts the CommunityUtils menu callback. The returned Unit? is null when no action dialog
     * exists.
     */
    class MenuItemHandler(private val helper: TopicActionHelper) : (Context, String, Int) -> Unit? {

        override fun invoke(mCtx: Context, id: String, i: Int): Unit? {
            return handleMenuItem(mCtx, id, i)
        }

        @Suppress("DEPRECATION")
        internal fun handleMenuItem(mCtx: Context, id: String, i: Int): Unit? {
            // i is the menu's bit flags for this topic. Moderator type 1 builds a new action
            // dialog from the author's uid and ban state and the current role.
            val moderatorType = ModeratorUtils.getModeratorType(mCtx, i)
            if (moderatorType == 1) {
                val dialog = DialogHelper.createActionDialog(mCtx, helper.userInfo?.uid, i, helper.userInfo?.is_ban ?: 0, ModeratorUtils.getCurrentRole(mCtx), 0)
                helper.actionDialog = dialog
            }
            // For other types an earlier action dialog, if any, is reused. In both cases its
            // listener is replaced, so flags and id come from this latest callback.
            return helper.actionDialog?.let { it.setOnOptionClickListener(MenuOptionListener(it, this, i, mCtx, id)) }
        }

        class MenuOptionListener(private val dialog: OptionDialog, private val handler: MenuItemHandler, private val flags: Int, private val context: Context, private val id: String) : OptionDialog.OnOptionClickListener {
            override fun onOptionClick(i: Int) {
                // Option ids, not positions, pick the action. The flag checks mirror
                // showActionConfirm's so that the prompt text matches the request.
                val type = dialog.getOptionIdAt(i)
                when (type) {
                    1 -> {
                        if (flags and 1 > 0) {
                            runShowActionConfirm(handler.helper, "确定取消置顶?", type, flags)
                        } else {
                            runShowActionConfirm(handler.helper, "确定置顶?", type, flags)
                        }
                    }
                    2 -> {
                        if (flags and 8 > 0) {
                            runShowActionConfirm(handler.helper, "确定取消加精?", type, flags)
                        } else {
                            runShowActionConfirm(handler.helper, "确定加精?", type, flags)
                        }
                    }
                    4 -> {
                        if (!(flags and 4 > 0)) {
                            // With bit 4 set, the delete option only dismisses the dialog.
                            runShowActionConfirm(handler.helper, String.format("确定删除此%s?", "话题"), type, flags)
                        }
                    }
                    7 -> {
                        if (flags and 0x20 > 0) {
                            runShowActionConfirm(handler.helper, String.format("确定取消锁定%s?", "话题"), type, flags)
                        } else {
                            runShowActionConfirm(handler.helper, String.format("确定锁定%s?", "话题"), type, flags)
                        }
                    }
                    3 -> runShowActionConfirm(handler.helper, "确定推荐为星途精选?", type, flags)
                    // The editor opens only from onSuccess, after the login check.
                    9 -> LoginGuard.checkLogin(context, object : LoginGuard.Callback {
                        override fun onSuccess() {
                            runOpenEditor(handler.helper)
                        }
                    })
                    6 -> {
                        ForumClassifyActivity.start(context, id)
                    }
                    11 -> {
                        // requireContext throws if the fragment is detached when this option is
                        // picked.
                        PermissionDialog(handler.helper.fragment.requireContext())
                                .showFor(handler.helper.topicModel?.tid, null, handler.helper.fragment)
                    }
                }
                // Every option, unknown ids included, closes the action dialog.
                dialog.dismiss()
            }
        }
    }
}

/**
 * Reads tid from either model class. Any other non-null value fails the cast with
 * ClassCastException.
 */
private val Any.tid: String
    get() = if (this is ForumTopicModel) tid else (this as BaseMainModel).tid

private var Any.type: Int
    get() = if (this is ForumTopicModel) type else (this as BaseMainModel).type
    set(value) {
        // Writes the merged type bits back into whichever model class is held.
        if (this is ForumTopicModel) type = value else (this as BaseMainModel).type = value
    }

/** Only the detail screen's ForumTopicModel names its forum. */
private val Any.fid: String
    get() = (this as ForumTopicModel).fid
