/*
 * Binds one row of the replies-to-me list and opens the matching screen when the row is tapped.
 * bindData fills the reply text and the replier header from the wrapper, then hands the wrapped
 * ReplyMeMsgModel to openReply through a click listener. openReply reads bit flags in the topic
 * type to choose between a deleted-topic toast, opening the whole topic, or opening a single
 * floor.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.courier.CommunityCourier
import cn.branonex.dratetia.model.forum.ReplyMeModelWrapper
import cn.branonex.dratetia.model.message.ReplyMeMsgModel
import cn.branonex.dratetia.utils.ToastUtils
import com.dratetia.libraries.clcommunity.utils.TopicNavigator
import com.dratetia.libraries.clcommunity.utils.context
import com.dratetia.libraries.clcommunity.utils.ifTextNotEmpty
import com.dratetia.libraries.clcommunity.utils.reply.ReplyUserHeadView
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

open class BaseReplyTopicProvider :
    ItemProvider<ReplyMeModelWrapper, BaseReplyTopicProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.ctl_provider_item_user_reply, parent, false))
    }

    override fun bindData(holder: ViewHolder, item: ReplyMeModelWrapper) {
        val replyToMeModel = item.replyMe.post
        if (replyToMeModel != null) {
            // A missing post and a post of type "1" both show the deleted-reply notice. Empty
            // content clears the text so a reused holder keeps nothing stale.
            if ("1" == replyToMeModel.type) {
                holder.replyContentView.text = "此回复已被删除"
            } else {
                ifTextNotEmpty(replyToMeModel.content, { holder.replyContentView.text = it }, {
                    holder.replyContentView.text = ""
                })
            }
        } else {
            holder.replyContentView.text = "此回复已被删除"
        }
        holder.userHeadView.bindUser(item.replyUser, item.replyMe.post, false)

        // The listener is replaced on every bind, so a recycled row opens the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            openReply(item.replyMe, holder.context)
        }
    }

    private fun openReply(model: ReplyMeMsgModel, context: Context) {
        // A null topic or one with the 4 bit set only shows a toast. Otherwise the 0x400 bit picks
        // topic versus floor, and a floor reply with no post does nothing.
        if (model.topic == null || model.topic.type and 4 == 4) {
            ToastUtils.showShortToast(context, "该话题已被删除")
        } else {
            if (model.topic.type and 0x400 > 0) { //如果这是对话题的回复，就跳话题
                if (model.post != null) {
                    val oid = model.post.oid
                    val quote_pid = model.post.pid
                }
                TopicNavigator.openTopic(context, null, model.topic.tid)
            } else if (model.post != null) { //如果这是对楼层的回复，就跳楼层，楼层判断空要小心
                val replyModel = model.post
                // When quote_pid is "0" the reply's own pid is opened, otherwise quote_pid. For
                // example, quote_pid "0" with pid "57" opens 57, while quote_pid "12" opens 12.
                val pid = if (TextUtils.equals(replyModel.quote_pid, "0")) replyModel.pid
                else replyModel.quote_pid
                CommunityCourier.openSingleForumQuote(context, replyModel.tid, pid)
            }
        }
    }

    class ViewHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("userHead")
        lateinit var userHeadView: ReplyUserHeadView

        @ResourceName("tvReplyContent")
        lateinit var replyContentView: TextView

        @ResourceName("tvTopicContent")
        lateinit var topicContentView: TextView
    }

}
