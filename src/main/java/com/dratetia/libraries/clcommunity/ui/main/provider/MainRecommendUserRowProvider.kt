/*
 * Binds one recommended user: avatar, optional identity badge, nickname, signature, click routing
 * and the follow button. A full bind attaches a new ClickListener and AttentionListener to the
 * holder and pushes the user's is_following value into the attention view. The payload bind
 * accepts Pair payloads, takes the second value as the new follow state, stores it back on the
 * item and refreshes only the follow button.
 */
package com.dratetia.libraries.clcommunity.ui.main.provider

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.vm.UserViewModel
import com.dratetia.libraries.clcommunity.widget.UserAttentionView
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

class MainRecommendUserRowProvider : ItemProvider<TopicUser, MainRecommendUserRowProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val context = parent.context
        val userModel =
            ViewModelProviders.of(context as FragmentActivity).get(UserViewModel::class.java)
        val itemView = inflater.inflate(R.layout.clcom_recommend_user_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TopicUser) {
        // A null avatar string gives a null Uri, which is passed to the image view unchanged.
        val avatarUri = item.avatar?.let { Uri.parse(it) }
        holder.avatarView.setImageURI(avatarUri)

        // The badge is shown only when the identity has a logo; otherwise it is removed from
        // layout with GONE.
        if (item.userIdentity?.logo != null) {
            holder.identityView.visibility = View.VISIBLE
            val logoUri = item.userIdentity?.logo?.let {
                Uri.parse(it)
            }
            holder.identityView.setImageURI(logoUri)
        } else {
            holder.identityView.visibility = View.GONE
        }

        holder.nameView.text = item.nick
        // Listeners are replaced on every bind, so a recycled holder acts on its current user and
        // not a previous one.
        holder.itemView.setOnClickListener(ClickListener(holder, item))
        holder.signView.text = item.sign
        holder.attentionView.bind(item)
        holder.attentionView.setAttentionListener(AttentionListener(holder))
        bindFollowState(item.is_following, holder)
    }

    private fun bindFollowState(following: Int, holder: ViewHolder) {
        holder.attentionView.updateFollowState(following)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: TopicUser,
        payloads: MutableList<Any>
    ) {

        payloads.forEach { o ->
            if (o is Pair<*, *>) {
                // A null second value becomes 0. For example, Pair(uid, 1) sets is_following to 1,
                // so a later full bind keeps the new state.
                val following = o.second as Int? ?: 0
                item.is_following = following
                bindFollowState(following, holder)
            }
        }
    }

    class ViewHolder(itemView: View) : BaseHolder(itemView) {

        val avatarView = itemView.findViewById<ImageView>(R.id.h_icon)
        val identityView = itemView.findViewById<ImageView>(R.id.identity)

        val nameView = itemView.findViewById<TextView>(R.id.h_name)

        val signView = itemView.findViewById<TextView>(R.id.h_sign)
        val attentionView = itemView.findViewById<UserAttentionView>(R.id.h_attention)

    }


}
