/*
 * Base item provider for topic rows that sets up a manage or edit button on an AskContentHolder
 * and applies partial payload updates. Each provider instance creates one fragment-scoped
 * ManagerViewModel and one TopicActionHelper, and every row it binds shares them. A click on the
 * button stores that row's topic in the helper and runs a login check. After login succeeds, the
 * code either reloads the topic through the view model or opens the helper's manage dialog.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskContentHolder
import com.dratetia.libraries.clcommunity.ui.detail.helper.TopicActionHelper
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import com.dratetia.libraries.clcommunity.utils.act
import com.dratetia.libraries.clui.multitype.ItemProvider
import account.core.data.user.session.UserSession

abstract class BaseManagerTopicAdapter<T : MainTopicModel, F : AskContentHolder>(
        private val fragment: Fragment
) : ItemProvider<T, F>() {

    /**
     * This is built in the constructor, so the provider must be created while the fragment is
     * attached to its activity.
     */
    val viewModel: ManagerViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)

    val helper: TopicActionHelper = TopicActionHelper(fragment)

    fun bindManagerButton(holder: F, topic: T) {
        // The moderator check runs first, so a moderator looking at their own topic sees 管理 rather
        // than 编辑.
        if (ModeratorUtils.isManager(holder.act)) {
            holder.manage.visibility = View.VISIBLE
            holder.manage.text = "管理"
        } else if (topic.user?.uid == UserSession.getUid(holder.itemView.context)) {
            holder.manage.visibility = View.VISIBLE
            holder.manage.text = "编辑"
        } else {
            holder.manage.visibility = View.GONE
        }
        // The helper is shared across all rows, so its topic is set on every click and the row
        // clicked last wins.
        holder.manage.setOnClickListener { view ->
            helper.topicModel = topic
            LoginGuard.checkLogin(view.context, action = object : LoginGuard.ActionCallback {
                override fun onSuccess() {
                    // An action code of 2 reloads the topic through the view model, 1 opens the
                    // manage dialog, and any other value does nothing.
                    when (ModeratorUtils.getManageAction(view.context, topic)) {
                        2 -> {
                            viewModel.loadTopic(topic.tid)
                        }
                        1 -> {
                            helper.showManageDialog()
                        }
                    }
                }
            })
        }
    }

    /**
     * This is a partial rebind: only the string payloads "nick" and "reply" update views, and any
     * other payload is ignored. An empty list changes nothing in the row.
     */
    override fun bindViewHolder(holder: F, wrapper: T, payloads: List<Any>) {
        val itr = payloads.iterator()
        while (itr.hasNext()) {
            when (itr.next()) {
                "nick" -> holder.userLayout.setNickname(wrapper.user?.nick)
                "reply" -> holder.comment.text = NumberFormatter.format(wrapper.posts)
            }
        }
    }
}
