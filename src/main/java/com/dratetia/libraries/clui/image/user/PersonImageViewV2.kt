/*
 * Builds a user avatar from an inflated layout holding a Fresco SimpleDraweeView and a VIP badge
 * image. The constructor reads a border width and a default image from the PersonHeadImageView
 * styleable, inflates the layout, then makes the drawee's existing rounding params circular with
 * an optional border. Callers use setAvatar to load a URL and toggle the badge, or setCorner to
 * switch from a circle to rounded corners. When attached, the view turns off its parent's child
 * clipping so its content can draw past its own bounds.
 */
package com.dratetia.libraries.clui.image.user

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.libraries.clui.R
import com.dratetia.libraries.clui.image.AvatarImageLoader
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 用户头像view V2
 */
class PersonImageViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val avatarView: SimpleDraweeView
    private val vipImageView: ImageView

    init {
        DensityUtils.dip2px(30f)

        @SuppressLint("CustomViewStyleable")
        val a = context.obtainStyledAttributes(attrs, R.styleable.PersonHeadImageView, defStyleAttr, 0)
        // Border width in dp; the -1 default means no border, since only positive values pass the
        // check below.
        val mPFrame = a.getFloat(R.styleable.PersonHeadImageView_pFrame, -1f)
        val image = a.getResourceId(R.styleable.PersonHeadImageView_srcImage, -1)
        a.recycle()

        View.inflate(context, R.layout.clui_item_headview, this)
        avatarView = findViewById(R.id.ivAvatarView)
        vipImageView = findViewById(R.id.ivVip)

        avatarView.adjustViewBounds = true
        val hierarchy = avatarView.hierarchy
        val roundingParams = hierarchy.roundingParams
        // Only rounding params already set on the hierarchy are changed; if there are none, the
        // avatar is left unrounded and without a border.
        if (roundingParams != null) {
            roundingParams.setRoundAsCircle(true)
            // The border color -0x1 is the ARGB int with every bit set, and the width is converted
            // from dp to pixels.
            if (mPFrame > 0) {
                roundingParams.setBorderColor(-0x1)
                roundingParams.setBorderWidth(DensityUtils.dp2px(mPFrame).toFloat())
            }
            hierarchy.roundingParams = roundingParams
        }

        if (image > 0) {
            avatarView.setActualImageResource(image)
        }

        setVipImgVisible(true)
        disableParentClipping()
    }

    /**
     * Runs from init and again on attach; in the constructor the view has not been added to a
     * parent yet, so the attach call is the one that takes effect.
     */
    private fun disableParentClipping() {
        val parent = parent
        if (parent is ViewGroup) {
            parent.clipChildren = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        disableParentClipping()
    }

    fun setCorner(radius: Float) {
        // Builds fresh params instead of editing the current ones, so the circle is turned off and
        // any border set from pFrame in init is dropped.
        val roundingParams = RoundingParams.fromCornersRadius(5f)
        roundingParams.setRoundAsCircle(false)
        roundingParams.setCornersRadius(radius)
        avatarView.hierarchy.roundingParams = roundingParams
    }

    fun setVipImgVisible(isShow: Boolean) {
        if (isShow) {
            vipImageView.visibility = View.VISIBLE
        } else {
            vipImageView.visibility = View.GONE
        }
    }

    /**
     * 设置人员头像
     */
    fun setAvatar(url: String?, showVip: Boolean) {
        // Loading goes through AvatarImageLoader; a null url is passed to it unchanged.
        AvatarImageLoader.displayImage(avatarView, url)
        setVipImgVisible(showVip)
    }
}
