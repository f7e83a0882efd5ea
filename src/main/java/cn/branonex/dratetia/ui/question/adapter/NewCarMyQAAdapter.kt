/*
 * Renders a list of forum topics and question messages, registering one provider per model class
 * so each row is drawn by the provider matching its type. The setters pass lookup maps on to the
 * providers: reply data goes only to the topic provider, and user info goes to both.
 */
package cn.branonex.dratetia.ui.question.adapter

import android.content.Context
import cn.branonex.dratetia.model.UserInfo
import cn.branonex.dratetia.model.message.QuestionMessageModel
import cn.branonex.dratetia.ui.information.banner.TopicListAdapter
import cn.branonex.dratetia.ui.question.provider.QuestionMsgProvoder
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.cllistfragment.ListAdapter

class NewCarMyQAAdapter(ctx: Context) : ListAdapter() {

    private val forumTopicProvider = TopicListAdapter(ctx)
    private val questionMsgProvider = QuestionMsgProvoder()

    init {
        register(ForumTopicModel::class.java, forumTopicProvider)
        register(QuestionMessageModel::class.java, questionMsgProvider)
    }

    fun setReplyToMe(map: Map<String, ReplyToMeModel>?) {
        forumTopicProvider.addReplies(map)
    }

    fun setUserInfo(map: Map<String, UserInfo>?) {
        forumTopicProvider.addUsers(map)
        questionMsgProvider.addUsers(map)
    }

    /**
     * Followed users reach only the topic provider, so question-message rows never get this map.
     */
    fun setFollowUserInfo(map: Map<String, UserInfo>?) {
        forumTopicProvider.addUsers(map)
    }
}
