/*
 * Builds a topic author's header row (avatar, nickname, optional identity badge and follow button)
 * from one inflated layout, and fills it from a TopicUser. Callers pass the user to setUser. It
 * sets every child view, picks the name colour and VIP badge from the vip flag, and hides the
 * follow button for the signed-in user. Avatar taps go to a nested listener that records an
 * analytics event, then either previews the head image or routes to the user page.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.IdentityPermissionHelper
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest
import account.core.data.user.session.UserSession

class TopicUserView : LinearLayout {

    private val defaultNameColor = Color.parseColor("#333333")
    private val vipNameColor = Color.parseColor("#333333")

    private val nameView: TextView
    private val identityView: PersonalIdentityView
    private val avatarView: PersonHeadImageView
    private val attentionView: UserAttentionView
    private val nameLayout: LinearLayout

    /**
     * Each constructor runs the same setup: inflate into this view, set the end padding, look up
     * the children, then centre the name row. The lookups only find views after inflate has
     * attached the layout.
     */
    constructor(context: Context?) : super(context) {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_topic_detail_head, this)
        // Only the end padding is replaced, by 16dp converted to pixels. The other three sides
        // keep whatever values they already had.
        setPadding(paddingStart, paddingTop, DensityUtils.dp2px(16f), paddingBottom)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.personalIdentity)
        avatarView = findViewById(R.id.uImg)
        attentionView = findViewById(R.id.uAttention)
        nameLayout = findViewById(R.id.clcom_name_layout)
        setGroupGravity(Gravity.CENTER_HORIZONTAL)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_topic_detail_head, this)
        setPadding(paddingStart, paddingTop, DensityUtils.dp2px(16f), paddingBottom)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.personalIdentity)
        avatarView = findViewById(R.id.uImg)
        attentionView = findViewById(R.id.uAttention)
        nameLayout = findViewById(R.id.clcom_name_layout)
        setGroupGravity(Gravity.CENTER_HORIZONTAL)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_topic_detail_head, this)
        setPadding(paddingStart, paddingTop, DensityUtils.dp2px(16f), paddingBottom)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.personalIdentity)
        avatarView = findViewById(R.id.uImg)
        attentionView = findViewById(R.id.uAttention)
        nameLayout = findViewById(R.id.clcom_name_layout)
        setGroupGravity(Gravity.CENTER_HORIZONTAL)
    }

    fun setUser(user: TopicUser?) {
        // A null user returns at once and leaves every child showing its previous binding.
        user ?: return

        nameView.text = user.nick
        // The badge stays GONE rather than INVISIBLE, so without permission it takes up no space
        // in the name row.
        val showIdentity = IdentityPermissionHelper.hasPermission(context)
        if (showIdentity) {
            identityView.visibility = VISIBLE
            identityView.setIdentity(user.userIdentity)
        } else {
            identityView.visibility = GONE
        }
        avatarView.loadAvatar(user.avatar, false)
        // TextUtils.equals accepts nulls, and only the exact string "1" counts as VIP. Null, "0"
        // or "true" take the else branch, which also clears a badge left from an earlier binding.
        if (TextUtils.equals(user.vip, "1")) {
            avatarView.setVipImgVisible(true)
            avatarView.setVipImageUrl(user.vipLogo)
            nameView.setTextColor(vipNameColor)
        } else {
            nameView.setTextColor(defaultNameColor)
            avatarView.setVipImgVisible(false)
        }
        // A new listener is created on each call and captures this user, so rebinding replaces the
        // earlier target.
        avatarView.setOnClickListener(AvatarClickListener(user))
        // Hidden when uid is null or matches the uid UserSession reports for this context, e.g. on
        // the viewer's own topic.
        attentionView.visibility = if (null == user.uid || user.uid == UserSession.getUid(context)) GONE else VISIBLE
        // bind still runs while the button is hidden, so its follow state and click action are
        // ready if it is shown again.
        attentionView.bind(user, "390_ContentDetail")
    }

    fun setGroupGravity(gravity: Int) {
        this.nameLayout.gravity = gravity
    }

    fun setNick(nick: String) {
        this.nameView.text = nick
    }

    private class AvatarClickListener(private val user: TopicUser) : View.OnClickListener {
        override fun onClick(v: View) {
            Analytics.track(v.context, "390_ContentDetail", "点击用户头像")
            // A non-blank headUrl opens the image preview. A null, empty or whitespace-only one
            // navigates to the user page with uid under "extra_uid", and that uid may be null.
            if (user.headUrl != null && !user.headUrl.isBlank()) {
                CommunityUtils.openImagePreview(v.context, user.headUrl)
            } else {
                val bundle = Bundle().apply {
                    putString("extra_uid", user.uid)
                }
                CourierManager.getInstance().navigate(
                    v.context,
                    CourierRequest.Builder().module("main").page("user").extras(bundle).build()
                )
            }
        }
    }
}
