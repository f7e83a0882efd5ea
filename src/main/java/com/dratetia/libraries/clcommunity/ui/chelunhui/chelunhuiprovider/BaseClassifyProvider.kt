/*
 * Base for topic-list providers that adds a manage or edit button and partial refresh of a bound
 * row. Each provider creates one ManagerViewModel and one TopicActionHelper from the fragment when
 * it is constructed, and every row it binds shares them. A tap copies its row's model into the
 * helper before any action runs. bindViewHolder with payloads refreshes only the views named by
 * each payload string.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.helper.TopicActionHelper
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import com.dratetia.libraries.clcommunity.widget.text.TopicTextStyler
import com.dratetia.libraries.clui.multitype.ItemProvider
import account.core.data.user.session.UserSession

abstract class BaseClassifyProvider<T : MainTopicModel, F : ClassifyContentHolder>(val fragment: Fragment)
    : ItemProvider<T, F>() {

    /**
     * The view model is scoped to the fragment, so providers built on the same fragment get the
     * same ManagerViewModel. The fragment must already be attached to an activity when the
     * provider is constructed.
     */
    val viewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
    val helper = TopicActionHelper(fragment)

    /**
     * Moderators get the "管理" label. Otherwise only the author, whose uid equals the session uid,
     * gets "编辑", and everyone else has the button hidden. The click listener is set in all three
     * cases.
     */
    fun bindManageButton(holder: F, model: T) {
        if (ModeratorUtils.isModerator(CommunityUtils.getContext(holder))) {
            holder.manage.visibility = View.VISIBLE
            holder.manage.text = "管理"
        } else {
            val userId = model.user?.uid
            if (userId == UserSession.getUid(holder.itemView.context)) {
                holder.manage.visibility = View.VISIBLE
                holder.manage.text = "编辑"
            } else {
                holder.manage.visibility = View.GONE
            }
        }
        holder.manage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The model is assigned at click time rather than at bind time because the helper
                // is shared, so the dialog acts on the row that was tapped last.
                helper.topicModel = model
                LoginGuard.handler.guard(v.context, object : LoginGuard.ActionCallback {
                    override fun execute() {
                        val manageAction = ModeratorUtils.getManageAction(v.context, model)
                        // This runs only after LoginGuard lets the action through. Action 1 opens
                        // the manage dialog, action 2 reloads the topic by tid, and any other
                        // value does nothing.
                        when (manageAction) {
                            1 -> {
                                helper.showManageDialog()
                            }
                            2 -> {
                                viewModel.loadTopic(model.tid)
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Each payload is a string that names the part that changed. Unknown strings are skipped, an
     * empty list changes nothing, and ["admire", "reply"] refreshes both counters.
     */
    override fun bindViewHolder(holder: F, wrapper: T, payloads: List<Any>) {
        payloads
                .forEach {
                    when (it) {
                        "type", "adopt" -> {
                            // This restyles whichever of title and content is visible, which
                            // matches the choice bindContent made for the row.
                            if (holder.title.visibility == View.VISIBLE) {
                                TopicTextStyler.style(holder.title, wrapper.type.toString(), wrapper.good_answer)
                            } else {
                                TopicTextStyler.style(holder.content, wrapper.type.toString(), wrapper.good_answer)
                            }
                        }
                        "admire" -> {
                            holder.admire.text = NumberFormatter.Format.format(wrapper.admires)
                            holder.admire.isSelected = wrapper.is_admire == 1
                        }
                        "nick" -> {
                            holder.userLayout.setNickname(wrapper.user?.nick)
                        }
                        "reply" -> {
                            holder.comment.text = NumberFormatter.Format.format(wrapper.posts)
                        }
                    }
                }
    }

}
