/*
 * Binds a question-and-answer row in a topic list. bindQuestion fills the asker header, the title
 * and the body, and makes the whole row open the topic. bindAnswer fills the answer count and a
 * preview of the first reply with its badges. The two methods write separate views of the same
 * AskContentHolder, so they can be called in either order. Each listener keeps the model and
 * holder it was built with, and it looks up a Context through CommunityUtils.getContext(holder)
 * only when the view is tapped.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

object AskContentBinder {

    /**
     * Title and body are checked independently, so a question that has both shows both, and null
     * or "" hides each one. The header joins ctime and city_name with one space, so "1h" and
     * "Shanghai" give "1h Shanghai".
     */
    @SuppressLint("SetTextI18n")
    fun bindQuestion(holder: AskContentHolder, forum: MainTopicModel, user: TopicUser?) {
        // 帖子的所有者信息
        holder.userLayout.setPermissionFlags(-9)
        holder.userLayout.bindUser(user, "340_chelunhui_detail")
        holder.userLayout.setCtimeText(forum.ctime + " " + forum.city_name)
        // When showQuestionerInfo is false, the header is set to GONE and takes no space.
        holder.userLayout.visibility = if (forum.showQuestionerInfo) View.VISIBLE else View.GONE

        if (forum.title != null && forum.title.isNotEmpty()) {
            holder.title.text = if (forum.title != null) CommunityUtils.formatText(forum.title) else null
            holder.title.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.GONE
        }

        if (forum.content != null && forum.content.isNotEmpty()) {
            holder.content.text = if (forum.content != null) CommunityUtils.formatText(forum.content) else null
            holder.content.visibility = View.VISIBLE
        } else {
            holder.content.visibility = View.GONE
        }

        // Every bind attaches a new listener that replaces the one from the row's earlier model,
        // so a recycled row opens its current topic.
        holder.itemView.setOnClickListener(AskForumClickListener(forum, holder))
    }

    /**
     * Only the first entry of replys is previewed, and the count line comes from posts rather than
     * from the size of replys.
     */
    @SuppressLint("SetTextI18n")
    fun bindAnswer(holder: AskContentHolder, ftm: MainTopicModel) {
        holder.comment.text = NumberUtils.parseNumber(ftm.posts).toString() + "个回答"
        val reply = ftm.replys?.firstOrNull()
        val user = reply?.user
        // A reply without a user takes the same hidden path as having no reply.
        if (reply != null && user != null) {
            holder.head.setAvatar(user.avatar, false)
            holder.head.setOnClickListener(AskUserClickListener(user, holder, reply))

            holder.group.visibility = View.VISIBLE
            holder.askName.text = user.nick
            holder.askCommentView.text = reply.content
            // A badge shows only for the exact string "1"; any other value, null included, hides
            // it.
            if (reply.good_answer == "1") {
                holder.tagGood.visibility = View.VISIBLE
            } else {
                holder.tagGood.visibility = View.GONE
            }
            if (reply.official_answer == "1") {
                holder.tagRecommend.visibility = View.VISIBLE
            } else {
                holder.tagRecommend.visibility = View.GONE
            }
            if (reply.public_answer == "1") {
                holder.tagPublic.visibility = View.VISIBLE
            } else {
                holder.tagPublic.visibility = View.GONE
            }
        } else {
            // The badges are hidden here along with the group, because a recycled holder would
            // otherwise keep badges from the row it showed before.
            holder.group.visibility = View.GONE
            holder.tagGood.visibility = View.GONE
            holder.tagRecommend.visibility = View.GONE
            holder.tagPublic.visibility = View.GONE
        }
    }

    private class AskForumClickListener(
        private val model: MainTopicModel,
        private val holder: AskContentHolder
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // type is a bit set. When the bit with value 4 is on (type 5 or 12, for example), a
            // clcom_forum_is_delete toast appears and the detail page does not open.
            if (model.type and 4 == 4) {
                TipToast.show(
                    CommunityUtils.getContext(holder),
                    CommunityUtils.getContext(holder).getString(R.string.clcom_forum_is_delete)
                )
                return
            }
            ForumSingleActivity.start(CommunityUtils.getContext(holder), model.tid)
            CommunityUtils.trackEvent(CommunityUtils.getContext(holder), "340_chelunhui_detail", "点击问答帖子")
        }
    }

    private class AskUserClickListener(
        private val user: UserInfo,
        private val holder: AskContentHolder,
        reply: MainTopicModel.Reply
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // The route goes to module "main" and path "user", and the author's uid travels under
            // the key extra_uid.
            CourierManager.getInstance().route(
                CommunityUtils.getContext(holder),
                CourierRequest.Builder()
                    .module("main")
                    .path("user")
                    .extras(Bundle().apply {
                        putString("extra_uid", user.uid)
                    })
                    .build()
            )
        }
    }
}
