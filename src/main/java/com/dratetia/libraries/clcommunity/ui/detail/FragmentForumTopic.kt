/*
 * Topic detail fragment that fills the shared single-topic screen from the view model's topic
 * wrapper. Each emitted wrapper clears the reply list, posts a reply built from the topic, binds
 * the topic and forum, and then updates the author header. The author header is hidden for PK
 * topics, and it is also hidden when there is no permission helper.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.os.Bundle
import android.view.View
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.adapter.TopicForumAdapter
import kotlin.jvm.JvmStatic

//话题详情页
class FragmentForumTopic : FragmentSingleTopic2<TopicForumAdapter>() {

    /**
     * Arguments are keyed "tid" and "pid"; pid may be null.
     */
    companion object Factory {

        @JvmStatic
        fun newInstance(tid: String, pid: String?): FragmentForumTopic {
            val bundle = Bundle()
            bundle.putString("tid", tid)
            bundle.putString("pid", pid)
            val topic = FragmentForumTopic()
            topic.arguments = bundle
            return topic
        }
    }

    override fun initViewModels() {
        super.initViewModels()
        // Each emission rebinds everything, so a reloaded topic replaces the earlier content
        // instead of adding to it.
        viewModel.topicWrapper.observe(this, OffNullObserver {
            bindModel(it.topic)
            bindForum(it.forum)
            // updateUserView only runs when the wrapper has a user; with no user, the header's
            // user view keeps its current visibility.
            it.user?.run {
                updateUserView(this)
            }
        })
    }

    override fun createAdapter(): TopicForumAdapter {
        return TopicForumAdapter(this)
    }

    private fun updateUserView(user: TopicUser?) {
        // A PK topic never shows the author view, whatever the user is. A missing topic model
        // counts as type 0.
        if (ForumTopicModel.isPkType(mTopicModel?.type ?: 0)) {
            this.headView.userView.visibility = View.GONE
            return
        }

        when (user) {
            null -> this.headView.userView.visibility = View.GONE
            else -> {
                // The user is only bound, both to the header and to mTopicPermissionHelper, when
                // the helper is available; otherwise the view stays hidden.
                if (hasPermissionHelper()) {
                    this.headView.userView.visibility = View.VISIBLE
                    this.headView.userView.bind(user, this)
                    mTopicPermissionHelper.bindUser(user)
                } else {
                    this.headView.userView.visibility = View.GONE
                }
            }
        }
    }

    private fun bindModel(model: ForumTopicModel) {
        // Clearing first keeps replies from an earlier bind out of the list before the new reply
        // is posted.
        tieAdapter.clearData()
        // good_answer is turned into a boolean: 1 is true, any other value is false.
        val reply = ReplyForumModel(model.tid,
                model.good_answer == 1,
                model.uid,
                model.type,
                model.posts
        )
        postReply(reply)
        bindTopic(model)
    }
}
