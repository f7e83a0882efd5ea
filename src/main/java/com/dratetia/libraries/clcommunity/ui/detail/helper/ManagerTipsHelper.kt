/*
 * Binds a fragment's ManagerViewModel streams to one shared TipDialog. observeManager registers
 * two lifecycle-bound observers, one on getTopicData for reply deletion and one on getDetailResult
 * for other reply operations. Each turns a PostAction's status into a loading, error or success
 * tip. On success it posts an event carrying the action's tid and pid on the default EventBus, so
 * other screens can react.
 */
package com.dratetia.libraries.clcommunity.ui.detail.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.event.ActionSuccessEvent
import com.dratetia.libraries.clcommunity.event.DeleteReplyEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.ui.detail.action.PostAction
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import org.greenrobot.eventbus.EventBus as c

object ManagerTipsHelper {
    fun observeManager(fragment: Fragment) {
        val activity: FragmentActivity? = fragment.activity
        // The ViewModel is scoped to the fragment, so this observes the same instance the fragment
        // gets from ViewModelProviders.of(fragment).
        val managerViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
        val tipDialog = TipDialog(activity)
        managerViewModel.getTopicData().observe(fragment,
            DeleteReplyObserver(
                tipDialog
            )
        )
        managerViewModel.getDetailResult().observe(fragment,
            ReplyOperationObserver(tipDialog)
        )


    }

    private class ReplyOperationObserver(private val tipDialog: TipDialog) :
        Observer<PostAction> {
        override fun onChanged(postAction: PostAction?) {
            // Null values are ignored, and statuses other than the three handled leave the dialog
            // untouched.
            postAction ?: return
            val networkState = postAction.networkState
            when (networkState.status) {
                Resource.Status.LOADING -> tipDialog.showLoading("正在请求")
                // Shows the message carried by the failed resource, unlike the fixed text used for
                // deletion.
                Resource.Status.FAILED -> tipDialog.showError(networkState.message)
                Resource.Status.SUCCESS -> {
                    tipDialog.showSuccess("操作成功")
                    c.getDefault().post(ActionSuccessEvent(postAction.tid, postAction.pid))
                }
                else -> {
                }
            }
        }

    }

    private class DeleteReplyObserver(private val tipDialog: TipDialog) :
        Observer<PostAction> {
        override fun onChanged(postAction: PostAction?) {
            postAction ?: return
            val networkState = postAction.networkState
            when (networkState.status) {
                Resource.Status.LOADING -> tipDialog.showLoading("正在删除回复")
                Resource.Status.FAILED -> tipDialog.showError("删除回复失败")
                Resource.Status.SUCCESS -> {
                    // The event is posted only after the success tip, never on loading or failure.
                    tipDialog.showSuccess("删除成功")
                    c.getDefault()
                        .post(DeleteReplyEvent(postAction.tid, postAction.pid))
                }
                else -> {
                }
            }
        }
    }
}
