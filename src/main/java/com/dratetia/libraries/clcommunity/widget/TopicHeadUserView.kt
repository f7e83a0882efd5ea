/*
 * Shows a topic author's header: nickname, identity badge, level, avatar with a VIP mark, and a
 * follow button. bind fills all of these from a TopicUser, and a null user leaves every view
 * unchanged. Tapping the avatar opens the user's headUrl when one is set, otherwise it routes to
 * the main module's user page with the uid. The follow button is hidden when the uid is missing or
 * matches the signed-in user.
 */
package com.dratetia.libraries.clcommunity.widget

import account.core.data.user.session.UserSession
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.IdentityPermissionHelper
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

class TopicHeadUserView : ConstraintLayout {

    /**
     * Both colors are read from the same resource, so VIP and regular names render in the same
     * color and only the avatar badge differs.
     */
    private val defaultTextColor: Int
    private val vipTextColor: Int

    private val nameView: TextView
    private val identityView: PersonalIdentityView
    private val headImageView: PersonHeadImageView
    /**
     * Public so callers can reach the follow button directly.
     */
    val attentionView: UserAttentionView
    private val levelView: TextView

    /**
     * Only these two constructors exist; attrs must be passed, though it may be null.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs for either constructor right after its super call, so every view field is set before
     * any bind.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.clcom_topic_user_view, this)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.personalIdentity)
        headImageView = findViewById(R.id.uImg)
        attentionView = findViewById(R.id.uAttention)
        levelView = findViewById(R.id.user_level)
        defaultTextColor = resources.getColor(R.color.cl_333_color)
        vipTextColor = resources.getColor(R.color.cl_333_color)
    }

    @SuppressLint("SetTextI18n")
    fun bind(user: TopicUser?, fragment: Fragment) {
        bindUser(user)

        if (user != null) {
            // This runs after bindUser has already set the follow state and visibility; the tag
            // matches the analytics tag used for the avatar click.
            attentionView.bind(user, "390_ContentDetail")
        }
    }

    private fun bindUser(user: TopicUser?) {
        if (user != null) {
            nameView.text = user.nick
            val helper = IdentityPermissionHelper
            if (helper.isIdentityVisible(context)) {
                identityView.visibility = VISIBLE
                identityView.bind(user.userIdentity)
            } else {
                identityView.visibility = GONE
            }

            // The visible branch only sets the text, for example level 5 becomes "5级", and leaves
            // the current visibility as it is.
            if (helper.isLevelVisible(context)) {
                levelView.text = user.level.toString() + "级"
            } else {
                levelView.visibility = GONE
            }

            headImageView.setAvatar(user.avatar, false)

            // TextUtils.equals tolerates null, so a null vip falls into the regular branch.
            if (TextUtils.equals(user.vip, "1")) {
                nameView.setTextColor(vipTextColor)
                headImageView.setVipImgVisible(true)
                headImageView.setVipImageUrl(user.vipLogo)
            } else {
                nameView.setTextColor(defaultTextColor)
                headImageView.setVipImgVisible(false)
            }

            // The listener captures the user from this bind, so a later bind replaces it with a
            // new listener.
            headImageView.setOnClickListener { v ->
                Analytics.track(v.context, "390_ContentDetail", "点击用户头像")
                val headUrl = user.headUrl
                // A null or blank headUrl falls back to the in-app user route keyed by uid.
                if (headUrl.isNullOrBlank()) {
                    val bundle = Bundle()
                    bundle.putString("extra_uid", user.uid)
                    CourierManager.getInstance()
                        .open(
                            v.context, CourierRequest.Builder()
                                .setModule("main")
                                .setPath("user")
                                .setExtras(bundle)
                                .build()
                        )
                } else {
                    CommunityUtils.openLink(v.context, headUrl)
                }
            }

            attentionView.updateFollowState(user.is_following) // 设置关注按钮的状态
            // 发表人自己不需要显示关注
            attentionView.visibility =
                if (user.uid == null || user.uid == UserSession.currentUid(context)) GONE else VISIBLE
        }
    }

    /**
     * Changes only the displayed name; the next bind overwrites it with user.nick.
     */
    fun setNickname(nick:String){
        nameView.text = nick
    }
}
