/*
 * Binds the user header row: avatar, nickname, level, identity icon and a coloured title tag when
 * logged in, or a fixed logged-out state otherwise. A tap runs a login check and opens the user's
 * profile only when that check passes. A "nick" payload refreshes just the nickname.
 */
package cn.branonex.dratetia.ui.setting.adapter.provider

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.AppInitializer
import cn.branonex.dratetia.ui.login.LoginGuard
import cn.branonex.dratetia.ui.forum.utils.UserIdentityHelper
import cn.branonex.dratetia.ui.profile.PersonCenterActivity
import cn.branonex.dratetia.ui.setting.viewmodel.UserInfoHolder
import com.dratetia.libraries.clcommunity.utils.context
import cn.branonex.dratetia.utils.prefs.UserPrefs
import cn.branonex.dratetia.widget.PersonHeadImageView
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

/**
 * User provider
 */
class UserProvider(val fragment: Fragment) :
    ItemProvider<UserInfoHolder, UserProvider.UserHolder>() {

    companion object {
        /**
         * Chosen on first access according to whether the build is a debug build.
         */
        private val URL_SUB_VOTE by lazy {
            if (AppInitializer.isDebugBuild()) {
                "http://m-test.example/2019/community-sign/index.html"
            } else {
                "https://links.example/url/sign"
            }
        }

    }

    /**
     * Updates only the name, and only while logged in. A null userInfo or nick sets null text;
     * when logged out the name is left as it was.
     */
    private fun bindNick(holder: UserHolder, item: UserInfoHolder) {
        if (UserPrefs.isLoggedIn(holder.context())) {
            val userInfo = item.userInfo
            holder.name.text = userInfo?.nick
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserHolder {
        return UserHolder(inflater.inflate(R.layout.item_mine_user_item, parent, false))
    }

    override fun onBindViewHolder(holder: UserHolder, item: UserInfoHolder) {
        bindUser(item, holder)
        holder.itemView.setOnClickListener {
            // The profile is opened only when the check returns true. The callback is empty, so
            // nothing follows a later successful login.
            if (LoginGuard.getInstance()
                    .checkLoginWithCallback(it.context, object : LoginGuard.LoginCallback() {
                        override fun onLoginSuccess() {
                        }
                    })
            ) {
                // Launched through the fragment with a request code, so any result comes back to
                // that fragment.
                PersonCenterActivity.launchFromFragment(fragment, UserPrefs.getUid(it.context), 1001)
            }
        }
    }

    /**
     * Only the "nick" payload is acted on; other payloads are ignored.
     */
    override fun bindViewHolder(holder: UserHolder, item: UserInfoHolder, payloads: List<Any>) {
        for (payload in payloads) {
            when (payload) {
                "nick" -> bindNick(holder, item)
            }
        }
    }

    /**
     * The full logged-in state needs both a non-null userInfo and a logged-in flag. Either one
     * missing falls back to bindLoggedOut.
     */
    @SuppressLint("SetTextI18n")
    private fun bindUser(item: UserInfoHolder, holder: UserHolder) {
        val userInfo = item.userInfo
        if (userInfo != null) {
            if (UserPrefs.isLoggedIn(holder.context())) {
                holder.imageView.loadAvatarWithDefault(
                    userInfo.avatar,
                    false,
                    R.drawable.ic_setting_avatar_default
                )

                // Visibility is set again because a recycled holder may carry hidden views from an
                // earlier bind.
                holder.name.visibility = View.VISIBLE
                holder.name.text = userInfo.nick

                holder.level.visibility = View.VISIBLE
                // The level is shown as the number followed by a fixed suffix, for example 5
                // becomes "5级".
                holder.level.text = "${userInfo.level}级"

                UserIdentityHelper.bindIdentity(userInfo.userIdentity, holder.bigView)

                // Only the first entry of user_title is used. A null or empty list hides the tag.
                val tag = userInfo.user_title?.takeIf { it.isNotEmpty() }?.get(0)
                if (tag != null) {
                    holder.sb.visibility = View.VISIBLE
                    holder.sb.text = tag.title
                    // parseColor throws on a malformed colour string. The error is swallowed,
                    // leaving the tag's previous text colour.
                    try {
                        holder.sb.setTextColor(Color.parseColor(tag.color))
                    } catch (e: Throwable) {
                    }
                } else {
                    holder.sb.visibility = View.GONE
                }
            } else {
                bindLoggedOut(holder)
            }
        } else {
            bindLoggedOut(holder)
        }
    }

    /**
     * Loads the avatar with an empty URL so the default drawable shows. It sets fixed name text
     * and hides the level, the identity icon and the title tag.
     */
    private fun bindLoggedOut(holder: UserHolder) {
        holder.imageView.loadAvatarWithDefault(
            "",
            false,
            R.drawable.ic_setting_avatar_default
        )
        holder.name.text = "未登录"
        holder.level.visibility = View.GONE
        holder.bigView.visibility = View.GONE
        holder.sb.visibility = View.GONE
    }

    class UserHolder(itemView: View) : BaseHolder(itemView) {

        @ResourceName("u_person_icon")
        lateinit var imageView: PersonHeadImageView

        @ResourceName("u_name")
        lateinit var name: TextView

        @ResourceName("u_level")
        lateinit var level: TextView

        @ResourceName("u_id")
        lateinit var bigView: ImageView

        @ResourceName("u_sb")
        lateinit var sb: TextView

    }

}
