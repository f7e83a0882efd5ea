package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

/**
 * An author's avatar on the information detail, round or square, with the author's first
 * identity badge in its lower right corner when they have one.
 */
class ClHeadImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val avatarView = SimpleDraweeView(context)
    private val badgeView = SimpleDraweeView(context)

    init {
        addView(avatarView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = (14 * resources.displayMetrics.density).toInt()
        addView(badgeView, LayoutParams(size, size, Gravity.BOTTOM or Gravity.END))
        badgeView.visibility = View.GONE
    }

    /** Shows the picture at url, cut to a circle when round. */
    fun loadImage(url: String?, round: Boolean) {
        avatarView.hierarchy.roundingParams = if (round) RoundingParams.asCircle() else null
        avatarView.setImageURI(url)
    }

    fun setAvatar(url: String?, round: Boolean) = loadImage(url, round)

    /** The user's identity badge, or none. */
    fun setUserIdentity(user: ClInfoUserInfo?) {
        val badge = user?.userIdentity?.pic
        if (badge.isNullOrEmpty()) {
            badgeView.visibility = View.GONE
        } else {
            badgeView.visibility = View.VISIBLE
            badgeView.setImageURI(badge)
        }
    }

    fun bindUser(user: ClInfoUserInfo?) = setUserIdentity(user)
}
