/*
 * Binds a question list row that shows the asker and only the first reply in the topic's replys
 * list. From that first reply it fills the answerer's avatar and name, the answer time, the answer
 * text and the good, recommended and public tags. The row also shows the asker's avatar and name,
 * a title, and a solved-or-count status. Both avatars open the user page through CourierManager. A
 * tap on the row opens ForumSingleActivity unless the topic's type marks it as deleted.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.TimeFormatter
import com.dratetia.libraries.clcommunity.utils.act
import com.dratetia.libraries.clcommunity.utils.onEvent
import com.dratetia.libraries.clui.image.user.PersonImageViewV2
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

/**
 * @desc : 回答列表
 */
class AnswerProvider : ItemProvider<MainTopicModel, AnswerProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_answer_provider, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: MainTopicModel) {

        // When the topic has no replies, getOrNull(0) returns null and the answerer's avatar and
        // name are bound to null instead of throwing.
        holder.avatar.setAvatar(model.replys?.getOrNull(0)?.user?.avatar, false)
        holder.name.text = model.replys?.getOrNull(0)?.user?.nick

        // This opens the answerer's user page: host "main", path "user", with the first reply's
        // uid under "extra_uid".
        holder.avatar.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("extra_uid", model.replys?.getOrNull(0)?.user?.uid)
            CourierManager.getInstance().navigate(holder.act, CourierRequest.Builder().apply {
                host("main")
                path("user")
                extras(bundle)
            }.build())
        }

        // This uses the same route as the answerer avatar, but passes the asker's uid from the
        // topic.
        holder.headImage.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("extra_uid", model.user?.uid)
            CourierManager.getInstance().navigate(holder.act, CourierRequest.Builder().apply {
                host("main")
                path("user")
                extras(bundle)
            }.build())
        }

        // Each tag shows only when its field is exactly the string "1". Every other branch sets
        // GONE explicitly, because a recycled holder would otherwise keep the previous row's tags.
        val firstReply = model.replys?.getOrNull(0)
        if (firstReply != null) {
            if (firstReply.good_answer == "1") {
                holder.tagGood.visibility = View.VISIBLE
            } else {
                holder.tagGood.visibility = View.GONE
            }
            if (firstReply.official_answer == "1") {
                holder.tagRecommend.visibility = View.VISIBLE
            } else {
                holder.tagRecommend.visibility = View.GONE
            }
            if (firstReply.public_answer == "1") {
                holder.tagPublic.visibility = View.VISIBLE
            } else {
                holder.tagPublic.visibility = View.GONE
            }
        } else {
            holder.tagGood.visibility = View.GONE
            holder.tagRecommend.visibility = View.GONE
            holder.tagPublic.visibility = View.GONE
        }
        holder.headImage.setAvatar(model.user?.avatar, false)
        holder.askName.text = model.user?.nick

        // ctime is parsed as a Long, so a missing or non-numeric value reaches the formatter as
        // null. With no reply, the time view is hidden.
        model.replys?.getOrNull(0)?.let {
            holder.time.text = TimeFormatter.format(it.ctime?.toLongOrNull())
            holder.time.visibility = View.VISIBLE
        } ?: run {
            holder.time.visibility = View.GONE
        }

        // The title falls back to the topic content when the title is null or an empty string.
        holder.title.text = if (model.title.isNullOrEmpty()) {
            model.content
        } else {
            model.title
        }

        // Here good_answer is compared as an integer, unlike the string flags on the reply.
        // Otherwise the count comes from the loaded replys list: 3 replies give "3个回答", and a null
        // list gives "0个回答".
        if (model?.good_answer == 1) {
            holder.status.text = "已解决"
        } else {
            holder.status.text = "${model.replys?.size ?: 0}个回答"
        }

        // For example, type 5 (binary 101) gives 5 and 4 = 4, so the code shows the deleted toast
        // and returns without navigating or logging an event. Type 3 gives 0, so the detail page
        // opens.
        holder.itemView.setOnClickListener {
            // bit 4 of the type marks a deleted topic
            if ((model.type and 4) == 4) {
                TipToast.show(holder.act, holder.act.getString(R.string.clcom_forum_is_delete))
                return@setOnClickListener
            }
            ForumSingleActivity.start(holder.act, model.tid)

            onEvent(holder.act, "340_chelunhui_detail", "点击问答帖子")

        }

        // The row's content text is the first reply's content, not the topic's own content.
        holder.content.text = model.replys?.getOrNull(0)?.content
    }

    /**
     * These view ids are looked up in item_answer_provider, which createViewHolder inflates.
     */
    class Holder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: PersonImageViewV2 = itemView.findViewById(R.id.ivMyHead)
        val name: TextView = itemView.findViewById(R.id.tvMyName)
        val content: TextView = itemView.findViewById(R.id.content)
        val time: TextView = itemView.findViewById(R.id.tvTime)
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val status: TextView = itemView.findViewById(R.id.tvAnswerStatus)
        val askName: TextView = itemView.findViewById(R.id.tvAskName)
        val headImage: PersonImageViewV2 = itemView.findViewById(R.id.ivHead)
        val tagGood: ImageView = itemView.findViewById(R.id.ivTagGood)
        val tagPublic: ImageView = itemView.findViewById(R.id.ivTagPublic)
        val tagRecommend: ImageView = itemView.findViewById(R.id.ivTagRecommend)
    }

}
