/*
 * Gives a topic page its moderation menu and carries out the chosen action. At construction it
 * resolves two activity-scoped view models, subscribes to their LiveData and builds both option
 * dialogs. Choosing a menu entry opens a confirmation or reason dialog, which calls a
 * ManagerViewModel method. The observers in init then show the result in one shared TipDialog,
 * update topicModel's type bits and post EventBus events. Every action reads topicModel and does
 * nothing when it is null.
 */
package com.dratetia.libraries.clcommunity.ui.detail.helper

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.event.EditTopicEvent
import com.dratetia.libraries.clcommunity.event.TopicDeletedEvent
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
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
import com.dratetia.libraries.clcommunity.model.BaseTopicModel
import com.branonex.libries.topic.SendActivity
import account.core.data.user.session.UserSession
import org.greenrobot.eventbus.EventBus

/**
 * Must be created with the activity that owns the screen, because both view models and all
 * observers are bound to that activity's lifecycle.
 */
class TopicManageHelper(
    fragment: FragmentActivity,
    currentTopicModel: BaseTopicModel?
) {

    /**
     * 宿主Activity
     */
    val hostActivity: FragmentActivity = fragment

    /**
     * 话题模型
     */
    val topicModel: BaseTopicModel? = currentTopicModel

    /**
     * Taken from the activity's ViewModel store, so other code asking for ManagerViewModel from
     * the same activity gets this instance.
     */
    private val managerViewModel = ViewModelProviders.of(hostActivity).get(ManagerViewModel::class.java)

    private val permissionViewModel = ViewModelProviders.of(hostActivity).get(PermissionViewModel::class.java)

    /**
     * Dialog that lists reasons for deleting a topic; bindOptionDialog builds it once and
     * showConfirmDialog only re-themes and shows it.
     */
    private var optionDialog: OptionDialog? = null
    /**
     * Moderation menu; loadOptions replaces it only when the role check passes, so it can stay
     * null or keep an earlier instance.
     */
    private var actionDialog: OptionDialog? = null

    init {
        // One TipDialog is shared by all three observers, so a later status replaces whatever
        // message is showing.
        val tipDialog = TipDialog(hostActivity)
        managerViewModel.getNetworkState().observe(hostActivity, Observer { resource ->
            if (resource == null) return@Observer
            when (resource.status) {
                Resource.Status.LOADING -> tipDialog.showLoading(resource.message)
                Resource.Status.FAILED -> tipDialog.showError(resource.message)
                Resource.Status.SUCCESS -> tipDialog.showSuccess(resource.message)
                else -> {}
            }
        })

        // Observed with an empty callback, so items in the list are ignored here.
        permissionViewModel.list.observe(
            hostActivity,
            OffNullObserver {
            })

        // Reports the state of the action started from PermissionDialog; Hidden counts as success.
        permissionViewModel.status.observe(hostActivity, OffNullObserver {
            when (it) {
                LoadState.NetworkError -> tipDialog.showError("暂无网络")
                LoadState.Loading -> tipDialog.showLoading("正在加赞")
                LoadState.Hidden -> tipDialog.showSuccess("加赞成功")
                is LoadState.ErrorMessage -> tipDialog.showError(it.message)
                else -> {}
            }
        })
        // For SUCCESS, the type string selects the follow-up. "1001" closes the tip and opens the
        // editor, "1002" posts TopicDeletedEvent with the tid and "1003" only shows the message.
        // Any other value is treated as a numeric bit change to the topic type.
        managerViewModel.getActionResult().observe(hostActivity, Observer {
            if (it == null) return@Observer
            when (it.action.resource.status) {
                Resource.Status.FAILED -> tipDialog.showError(it.msg)
                Resource.Status.LOADING -> tipDialog.showLoading(it.msg)
                Resource.Status.SUCCESS -> when (it.type) {
                    "1001" -> {
                        tipDialog.cancel()
                        openEditor()
                    }
                    "1002" -> {/*删除话题*/
                        tipDialog.showSuccess(it.msg)
                        EventBus.getDefault().post(TopicDeletedEvent(it.action.tid))
                    }
                    "1003" -> {
                        tipDialog.showSuccess(it.msg)
                    }
                    else -> {
                        tipDialog.showSuccess(it.msg)
                        // toInt throws if the type is not numeric.
                        val type = it.type.toInt()
                        var currentType = topicModel?.type ?: 0
                        // A non-negative value sets bits and a negative value clears them as a
                        // mask. For example, a current type of 2 with "4" gives 2 or 4 = 6, and 6
                        // with "-5" gives 6 and -5 = 2.
                        currentType = if (type >= 0) {
                            currentType.or(type)
                        } else {
                            currentType.and(type)
                        }
                        topicModel?.type = currentType
                        // The event carries the new combined type as a string and the raw delta;
                        // nothing is posted when topicModel is null.
                        topicModel?.let { model ->
                            //发事件更改类型
                            EventBus.getDefault().post(
                                EditTopicEvent(
                                    model.tid,
                                    currentType.toString(),
                                    type
                                )
                            )
                            return@Observer
                        }
                    }
                }
                else -> {}
            }
        })

        // The reason dialog has to be bound before any menu entry with id 4 can show it.
        bindOptionDialog()
        loadOptions()
    }

    /**
     * Reloads the options first so the menu reflects the current flags before it is shown.
     */
    fun showOptionDialog() {
        loadOptions()
        actionDialog?.show()
    }

    /**
     * 显示确认修改话题的对话框
     * @param title 对话框标题
     * @param actionType 动作类型
     */
    private fun showConfirmDialog(title: String, actionType: Int, flags: Int) {
        // For id 4 no confirmation is asked. If flag bit 4 is set it returns, otherwise it sets
        // theme 1 and shows the reason dialog. Because of theme 1, the delAttach value computed in
        // bindOptionDialog is 0 on this path.
        if (actionType == 4) {
            val flag = flags.and(4)
            if (flag > 0) return
            optionDialog?.run {
                theme = 1
                setTitle("请选择删除原因")
                show()
            }
            return
        }
        // Each id maps to one of two calls depending on a flag bit. For example, with flags = 9
        // both bits 1 and 8 are set, so id 1 calls unlockTopic and id 2 calls essenceTopic.
        val item = DialogInterface.OnClickListener { _, _ ->
            when (actionType) {
                1 ->
                    if ((flags and 1) > 0) unlockTopic() else bumpTopic()
                2 ->
                    if ((flags and 8) > 0) essenceTopic() else topTopic()
                3 -> recommendTopic()
                // When bit 0x20 is set this calls freezeTopic, which requests lockTopic.
                7 -> if ((flags and 0x20) > 0) freezeTopic() else unblockTopic()
            }
        }
        AlertDialogs.create(hostActivity)
            .setTitle(title)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", item)
            .create().show()
    }

    /**
     * 推荐为车轮精选
     */
    private fun recommendTopic() {
        topicModel?.let {
            // Sends tid and fid; the other actions pass only tid.
            managerViewModel.transferTopic(it.tid, it.fid)
            return
        }
    }

    /**
     * 取消锁定话题
     */
    private fun freezeTopic() {
        topicModel?.let {
            managerViewModel.lockTopic(it.tid, "客户端操作")
            return
        }
    }

    /**
     * 置顶
     */
    private fun bumpTopic() {
        // Seconds since the epoch, as text. For example, 12345678 ms becomes "12345".
        val tm = (System.currentTimeMillis() / 1000).toString()
        topicModel?.run {
            managerViewModel.moderatePost(tid, null, tm)
            return
        }
    }

    /**
     * 取消加精
     */
    private fun essenceTopic() {
        topicModel?.run {
            managerViewModel.reportTopic(tid, null)
            return
        }
    }

    /**
     * 取消置顶
     */
    private fun unlockTopic() {
        topicModel?.run {
            managerViewModel.refreshTopic(tid, null)
            return
        }
    }

    /**
     * 打开编辑界面
     */
    private fun openEditor() {
        topicModel?.run {
            // Only ForumTopicModel can be put into the bundle; any other model type opens nothing.
            val forumModel = this as? ForumTopicModel
            forumModel?.let {
                val bundle = Bundle()
                bundle.putParcelable("tag_topic_model", forumModel)
                // When art_source is 26, the editor also receives tag_max_image = 50.
                if (forumModel.art_source == 26)
                    bundle.putInt("tag_max_image", 50)
                SendActivity.start(hostActivity, TopicSendFragment::class.java, bundle)
                return@run
            }
        }
    }

    /**
     * 加精
     */
    private fun topTopic() {
        topicModel?.run {
            managerViewModel.deleteTopic(tid, null)
            return
        }
    }

    /**
     * 锁定话题
     */
    private fun unblockTopic() {
        topicModel?.run {
            managerViewModel.setEssence(tid, "客户端操作")
            return
        }
    }


    private fun bindOptionDialog() {
        // The selected option's text is sent to loadTopicPage as the reason.
        optionDialog = DialogHelper.createOptionDialog(hostActivity)
        optionDialog?.let { d ->
            d.setOnOptionClickListener(object : OptionDialog.OnOptionClickListener {
                override fun onOptionClick(position: Int) {
                    val reason = d.getOptionTextAt(position)
                    // delAttach is 1 only when the dialog theme is 2.
                    val delAttach = if (d.theme == 2) 1 else 0
                    topicModel?.run {
                        managerViewModel.loadTopicPage(tid, reason, delAttach)
                    }
                    d.dismiss()
                }
            })
        }
    }

    /**
     * 加载管理选项信息
     */
    private fun loadOptions() {
        // Passes the topic's tid and type, either of which may be null, and builds the menu inside
        // the callback from the flags and id it returns.
        CommunityUtils.showTopicMenu(hostActivity, topicModel?.tid, topicModel?.type) { mCtx, id, flags ->
            if (ModeratorUtils.getRole(mCtx, flags) == 1) {
                // The dialog is built from the user id, the flags and the role id.
                actionDialog = DialogHelper.createOptionDialog(
                    mCtx,
                    UserSession.getUserId(hostActivity),
                    flags,
                    0,
                    ModeratorUtils.getRoleId(mCtx),
                    0
                )
            }

            // The click listener is set again on every load, even when the dialog was not rebuilt.
            actionDialog?.let { dialog ->

                dialog.setOnOptionClickListener(object : OptionDialog.OnOptionClickListener {
                    override fun onOptionClick(position: Int) {
                        // Options are matched by id, not by their position in the list.
                        val optionId = dialog.getOptionIdAt(position)
                        when (optionId) {
                            1//置顶
                            -> {
                                if ((flags.and(1)) > 0)
                                    showConfirmDialog("确定取消置顶?", optionId, flags)
                                else
                                    showConfirmDialog("确定置顶?", optionId, flags)
                            }
                            2//加精
                            -> {
                                if ((flags.and(8)) > 0)
                                    showConfirmDialog("确定取消加精?", optionId, flags)
                                else
                                    showConfirmDialog("确定加精?", optionId, flags)
                            }
                            3 ->//推荐为车轮精选
                                showConfirmDialog("确定推荐为车轮精选?", optionId, flags)
                            4//删除
                            -> {
                                // The delete entry does nothing when bit 4 is set, and
                                // showConfirmDialog checks the same bit again.
                                val allowFlags = flags.and(4)
                                if (allowFlags <= 0)
                                    showConfirmDialog(
                                        String.format("确定删除此%s?", "话题"),
                                        optionId, flags
                                    )
                            }
                            7//锁定
                            -> {
                                if ((flags.and(0x20)) > 0)
                                    showConfirmDialog(
                                        String.format("确定取消锁定%s?", "话题"),
                                        optionId, flags
                                    )
                                else
                                    showConfirmDialog(
                                        String.format("确定锁定%s?", "话题"),
                                        optionId, flags
                                    )
                            }
                            //标签管理
                            6 -> ForumClassifyActivity.start(mCtx, id)
                            //登录后编辑
                            9 ->
                                LoginGuard
                                    .checkLogin(mCtx, object : LoginGuard.ActionCallback {
                                        override fun onSuccess() {
                                            openEditor()
                                        }
                                    })
                            //加赞
                            11 -> {
                                // Opens PermissionDialog for the current tid. The
                                // permissionViewModel.status observer in init reports the result.
                                PermissionDialog(hostActivity).showFor(
                                    topicModel?.tid, null,
                                    hostActivity
                                )
                            }
                        }
                        // Runs after every option, including ones that open another screen or
                        // dialog.
                        dialog.dismiss()
                    }
                })
            }
        }
    }
}
