/*
 * Renders a replier's header row: an avatar with an optional VIP badge, the nickname, and then
 * either a PK side badge or the auth icon and identity label. The init block inflates
 * clcom_reply_user_head_layout and looks up the child views once, and bindUser then fills them and
 * may be called again on the same instance. Both branches of the PK check set the visibility of
 * the PK badge, the auth icon and the identity view, so a later bind replaces the earlier one's
 * visibility. A null user returns before anything is touched, leaving the previous content in
 * place.
 */
package com.dratetia.libraries.clcommunity.utils.reply

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.IdentityPermissionHelper
import com.dratetia.libraries.clcommunity.widget.PersonalIdentityView
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

class ReplyUserHeadView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {
    
    /**
     * normalNameColor and vipNameColor hold the same value, so the VIP branch changes the badge
     * but not the name color.
     */
    private val normalNameColor = Color.parseColor("#333333")
    private val vipNameColor = Color.parseColor("#333333")
    private lateinit var avatarView: PersonHeadImageView
    private lateinit var nameView: RichTextView
    private lateinit var identityView: PersonalIdentityView
    private lateinit var authIconView: View
    private lateinit var pkTypeView: TextView
    
    init {
        inflate(context, R.layout.clcom_reply_user_head_layout, this)
        avatarView = findViewById(R.id.uImg)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.personalIdentity)
        authIconView = findViewById(R.id.is_auth_icon)
        pkTypeView = findViewById(R.id.pk_type)
    }
    
    @SuppressLint("SetTextI18n")
    fun bindUser(user: UserInfo?, reply: ReplyToMeModel?, isAuth: Boolean) {
        val info = user ?: return
        val replyToMe = reply
        val showAuthIcon = isAuth
        avatarView.loadAvatar(info.avatar, false)
        // vip is compared as the string "1", and TextUtils.equals treats a null vip as not VIP.
        if (TextUtils.equals(info.vip, "1")) {
            avatarView.setVipImgVisible(true)
            avatarView.setVipImageUrl(info.vipLogo)
            nameView.setTextColor(vipNameColor)
        } else {
            avatarView.setVipImgVisible(false)
            nameView.setTextColor(normalNameColor)
        }
        // The listener captures this bind's info, and a new bind replaces it. A non-blank headUrl
        // is opened as a URL. Otherwise the main module's user page is opened with the uid under
        // extra_uid.
        avatarView.setOnClickListener {
            val scheme = info.headUrl
            if (!scheme.isNullOrBlank()) {
                CommunityUtils.openUrl(it.context, scheme)
            } else {
                // 跳转人的详情
                val bundle = Bundle()
                bundle.putString("extra_uid", info.uid)
                CourierManager.getInstance().openUrl(
                    it.context,
                    CourierRequest.Builder()
                        .setModule("main")
                        .setPath("user")
                        .setData(bundle)
                        .build())
            }
        }
        nameView.setText(info.nick)
        // PK replies show a side badge in place of the auth icon and identity. vote_big 0 is an
        // onlooker, 1 the blue side and 2 the red side. good_answer 1 marks the best answer on
        // that side.
        if (replyToMe != null && replyToMe.is_pk == 1) {
            pkTypeView.visibility = View.VISIBLE
            // For any other vote_big value the badge is made visible but keeps the text and
            // background it had before.
            when (replyToMe.vote_big) {
                0 -> {
                    pkTypeView.setBackgroundResource(R.drawable.clcom_shape_ccc_rounded_100corner)
                    pkTypeView.text = "吃瓜群众"
                }
                1 -> {
                    pkTypeView.setBackgroundResource(R.drawable.clcom_shape_blue_rounded_100corner)
                    pkTypeView.text = if (replyToMe.good_answer == 1) "蓝方最佳" else "蓝方"
                }
                2 -> {
                    pkTypeView.setBackgroundResource(R.drawable.clcom_shape_orange_100corner)
                    pkTypeView.text = if (replyToMe.good_answer == 1) "红方最佳" else "红方"
                }
                else -> {}
            }
            authIconView.visibility = View.GONE
            identityView.visibility = View.GONE
        } else {
            pkTypeView.visibility = View.GONE
            // The auth icon follows the isAuth flag only for non-PK replies.
            authIconView.visibility = if (showAuthIcon) View.VISIBLE else View.GONE
            // The identity label is bound only when IdentityPermissionHelper allows it for this
            // view's context.
            if (IdentityPermissionHelper.canShowIdentity(context)) {
                identityView.visibility = View.VISIBLE
                identityView.bindIdentity(info.label_identity)
            } else {
                identityView.visibility = View.GONE
            }
        }
    }
}
