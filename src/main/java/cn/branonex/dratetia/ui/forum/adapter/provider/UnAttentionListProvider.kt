/*
 * Binds a recommended-user card from a TopicUser: avatar with an identity logo badge, nickname,
 * signature, a large identity view and a follow action button. createViewHolder inflates the card
 * into UserViewHolder. bindViewHolder fills each view, hands the item to the UserAttentionView and
 * attaches an UnAttentionActionListener to it. Tapping the avatar opens headUrl in a browser when
 * it is non-empty, and otherwise opens the person center for the uid.
 */
package cn.branonex.dratetia.ui.forum.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.widget.PersonalIdentityView
import com.dratetia.libraries.clcommunity.widget.UserAttentionView
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.ui.profile.PersonCenterActivity
import cn.branonex.dratetia.utils.setImageUri

class UnAttentionListProvider : ItemProvider<TopicUser, UnAttentionListProvider.UserViewHolder>() {


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserViewHolder {
        return UserViewHolder(inflater.inflate(R.layout.clcommunity_item_cl_unfollow_user, parent, false))
    }

    override fun bindViewHolder(holder: UserViewHolder, item: TopicUser) {

        // 头像
        holder.head.setImageUri(item.avatar)

        val userIdentity = item.userIdentity
        val logo = userIdentity?.logo
        // Visibility is set in both branches, so a recycled card hides a badge left from its
        // previous user.
        if (logo != null) {
            holder.headIdentity.visibility = View.VISIBLE
            holder.headIdentity.setImageUri(logo)
        } else {
            holder.headIdentity.visibility = View.GONE
        }
        // 昵称
        holder.nick.text = item.nick

        // 简介
        holder.sign.text = item.sign

        holder.action.bind(item)
        // A new interceptor is attached on every bind, after bind(item) has given the button its
        // user.
        holder.action.setAttentionListener(UnAttentionActionListener())
        // The big identity view is always made visible. What it shows depends only on the user's
        // identity.
        holder.big.visibility = View.VISIBLE
        holder.big.setIdentity(item.userIdentity)

        // The listener captures this item and replaces the previous user's listener on recycled
        // cards.
        holder.head.setOnClickListener(UnAttentionUserClickListener(item))
    }

    class UserViewHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId(R.id.attention_head)
        lateinit var head: ImageView

        @ResourceId(R.id.cc_user_head_tag)
        lateinit var headIdentity: ImageView

        @ResourceId(R.id.attention_nick)
        lateinit var nick: TextView

        @ResourceId(R.id.cc_big_identity)
        lateinit var big: PersonalIdentityView

        @ResourceId(R.id.cc_user_sign)
        lateinit var sign: TextView

        @ResourceId(R.id.cc_un_attention_btn)
        lateinit var action: UserAttentionView
    }

    internal class UnAttentionUserClickListener(private val user: TopicUser) : View.OnClickListener {
        override fun onClick(v: View) {
            if (user.headUrl.isNullOrEmpty()) {
                PersonCenterActivity.launch(v.context, user.uid)
            } else {
                CommonBrowserActivity.startBrowser(v.context, user.headUrl)
            }
        }

    }

    /**
     * Answers true for every view it is asked about, without checking the view or the user.
     */
    internal class UnAttentionActionListener : UserAttentionView.ClickInterceptor() {
        override fun intercept(v: View): Boolean {
            return true
        }
    }

}
