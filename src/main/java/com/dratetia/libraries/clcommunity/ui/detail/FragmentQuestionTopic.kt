/*
 * Shows a question-type forum topic and its replies, and lets the user accept an answer. Each
 * topicData emission from the inherited view model clears the adapter, binds the topic, posts a
 * reply model built from it, and shows or hides the user header. A separate ReplyViewModel reports
 * accept progress as toasts and a loading dialog. EventBus events reload the topic or show the
 * invitation dialog. That dialog lives in one lazily created field shared by both paths.
 * replyViewModel is assigned in initViews, so initViews must run before initViewModels observes
 * it, or the lateinit access throws.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.event.RefreshEvent
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.InvitationModel
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.adapter.QuestionForumAdapter
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clui.tips.TipToast
import org.greenrobot.eventbus.Subscribe

class FragmentQuestionTopic : FragmentSingleTopic2<QuestionForumAdapter>() {

    private lateinit var driverFragment: DriverInviteDialogFragment
    private lateinit var replyViewModel: ReplyViewModel

    override fun createAdapter(): QuestionForumAdapter {
        return QuestionForumAdapter(this)
    }

    override fun initViews() {
        super.initViews()

        replyViewModel = ViewModelProviders.of(this).get(ReplyViewModel::class.java)
    }

    override fun initViewModels() {
        super.initViewModels()
        viewModel.topicData.observe(this, OffNullObserver {
            renderTopic(it.topic)
            bindForum(it.forum)
            it.user?.let { showTopicUser(it) }
            // The invitation dialog is only shown automatically the first time
            it.exInfo?.invitation_old_driver?.run {
                // This check means the dialog opens automatically at most once per fragment
                // instance, even when a RefreshEvent makes topicData emit again.
                if (!this@FragmentQuestionTopic::driverFragment.isInitialized) {
                    driverFragment = DriverInviteDialogFragment()
                    driverFragment.show(childFragmentManager, "driver")
                }
            }
        })

        replyViewModel.getVoteLiveData().observe(this, OffNullObserver {
            when (it) {
                is LoadState.NetworkError -> TipToast.show(context, "网络连接失败")
                is LoadState.ErrorMessage -> TipToast.show(context, it.message)
                is LoadState.Loading -> tipDialog.showLoading("正在采纳中")
                is LoadState.Hidden -> tipDialog.hide()
                else -> {}
            }
        })
    }

    private fun renderTopic(topic: ForumTopicModel) {
        // Resetting first keeps the old replies from piling up under the new topic when a refresh
        // re-renders it.
        tieAdapter.reset()
        bindTopic(topic)

        // Only the value 1 counts as a good answer; 0 or any other value gives false.
        val isGoodAnswer = topic.good_answer == 1
        postReply(ReplyForumModel(topic.tid, isGoodAnswer, topic.uid, topic.type, topic.posts))
    }

    private fun showTopicUser(topicUser: TopicUser?) {
        // The header is shown only when the user is non-null and hasPermissionHelper() is true.
        // Otherwise the also-block is skipped and the elvis branch hides it.
        topicUser?.takeIf { hasPermissionHelper() }?.also {
            headView.userView.visibility = View.VISIBLE
            headView.userView.bind(it, this)
            mTopicPermissionHelper.bind(it)
        } ?: run {
            headView.userView.visibility = View.GONE
        }
    }

    @Subscribe
    fun onEvent(event: RefreshEvent) {
        // The reload reaches the screen through the topicData observer, which repaints the topic.
        viewModel.loadTopic(tid)
    }

    @Subscribe
    fun onEvent(event: InvitationModel) {
        // The same dialog instance set up by the topicData observer is reused, so a new invitation
        // updates it instead of stacking a second dialog.
        if (!::driverFragment.isInitialized) {
            driverFragment = DriverInviteDialogFragment()
        }
        driverFragment.setInvitationModel(event)
        // Showing a fragment that is already added makes FragmentManager throw, so the dialog is
        // only shown when it is not on screen.
        if (!driverFragment.isAdded) {
            driverFragment.show(childFragmentManager, "driver")
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(tid: String, pid: String?): FragmentQuestionTopic {
            return FragmentQuestionTopic().apply {
                arguments = Bundle().apply {
                    putString("tid", tid)
                    putString("pid", pid)
                }
            }
        }
    }

}
