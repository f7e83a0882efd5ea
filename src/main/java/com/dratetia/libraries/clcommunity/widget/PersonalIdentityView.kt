/*
 * Rebuilds a row of identity icons on every bind: setIdentity and bind show at most one icon, and
 * bindIdentity shows one per list entry, in order. Each icon uses pic, falls back to logo, and is
 * skipped when both are blank.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 用户名旁的身份标识：每个身份一枚 16dp 高的图标，点击打开该身份的链接
 */
class PersonalIdentityView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** 话题作者的认证身份 */
    fun setIdentity(identity: TopicUser.UserIdentity?) {
        // Cleared first, so a reused view never shows the previous user's icons.
        removeAllViews()
        identity ?: return
        addIcon(identity.pic ?: identity.logo, identity.link)
    }

    fun bind(identity: TopicUser.UserIdentity?) = setIdentity(identity)

    /** 用户资料中的身份标签列表 */
    fun bindIdentity(identities: List<UserInfo.UserIdentity>?) {
        removeAllViews()
        identities?.forEach { addIcon(it.pic ?: it.logo, it.link) }
    }

    private fun addIcon(pic: String?, link: String?) {
        if (pic.isNullOrBlank()) {
            return
        }
        val size = DensityUtils.dp2px(16F)
        val icon = SimpleDraweeView(context)
        icon.setImageURI(pic)
        icon.setPadding(0, 0, DensityUtils.dp2px(4F), 0)
        // The width is 16dp plus the 4dp right padding, so the image stays 16dp square with a gap
        // after it.
        icon.layoutParams = LayoutParams(size + DensityUtils.dp2px(4F), size)
        // Without a link the icon does not respond to taps.
        if (!link.isNullOrBlank()) {
            icon.setOnClickListener { CommunityUtils.openUrl(it.context, link) }
        }
        addView(icon)
    }
}
