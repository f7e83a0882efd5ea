/*
 * Binds a compact followed-user cell from a UserInfo: avatar, an identity logo badge and nickname.
 * createViewHolder inflates the cell layout into UserViewHolder, and bindViewHolder fills it and
 * attaches a click listener to the avatar only. The listener opens the user's headUrl in a browser
 * when it is non-empty, and otherwise launches the person center with the uid.
 */
package cn.branonex.dratetia.ui.forum.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.ui.profile.PersonCenterActivity
import cn.branonex.dratetia.utils.setImageUri

import cn.branonex.dratetia.model.UserInfo
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

class AttentionListProvider : ItemProvider<UserInfo, AttentionListProvider.UserViewHolder>() {


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserViewHolder {
        return UserViewHolder(inflater.inflate(R.layout.clcommunity_item_cl_user, parent, false))
    }

    override fun bindViewHolder(holder: UserViewHolder, item: UserInfo) {
        // 头像
        holder.head.setImageUri(item.avatar)

        val userIdentity = item.userIdentity
        val logo = userIdentity?.logo
        // Both branches set visibility, so a recycled cell shows the badge only when this user has
        // a logo.
        if (logo != null) {
            holder.headIdentity.visibility = View.VISIBLE
            holder.headIdentity.setImageUri(logo)
        } else {
            holder.headIdentity.visibility = View.GONE
        }
        // 昵称
        holder.nick.text = item.nick

        // A new listener on each bind carries this item and replaces any listener left by the
        // cell's previous user.
        holder.head.setOnClickListener(AttentionUserClickListener(item))
    }

    class UserViewHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId(R.id.attention_head)
        lateinit var head: ImageView

        @ResourceId(R.id.cc_user_head_tag)
        lateinit var headIdentity: ImageView

        @ResourceId(R.id.attention_nick)
        lateinit var nick: TextView
    }

    internal class AttentionUserClickListener(private val user: UserInfo) : View.OnClickListener {
        override fun onClick(v: View) {
            if (user.headUrl.isNullOrEmpty()) {
                PersonCenterActivity.launch(v.context, user.uid)
            } else {
                CommonBrowserActivity.startBrowser(v.context, user.headUrl)
            }
        }

    }

}
