/*
 * Holds placeholder and default-avatar values for image loading, exposed under several field names
 * that alias the same resource ids or the same Drawable.
 */
package com.dratetia.libraries.clcommunity.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.dratetia.libraries.clcommunity.R

/**
 * 图片加载时的占位图：浅灰色，头像为默认头像
 */
object ImageDefaults {

    /**
     * The literal is a Long because it exceeds Int's range, so toInt keeps its bits as the ARGB
     * colour.
     */
    private const val PLACEHOLDER_COLOR = 0xFFEEEEEE.toInt()

    /** 占位图资源 */
    @JvmField
    val DEFAULT_PLACEHOLDER: Int = R.drawable.bbs_default_pic_square

    @JvmField
    val DEFAULT_IMAGE: Int = DEFAULT_PLACEHOLDER

    @JvmField
    val PLACEHOLDER: Int = DEFAULT_PLACEHOLDER

    /**
     * The 16:9 name still points to the same square drawable as DEFAULT_PLACEHOLDER.
     */
    @JvmField
    val DEFAULT_PLACE_HOLDER_16_9: Int = DEFAULT_PLACEHOLDER

    /** 默认头像 */
    @JvmField
    val DEFAULT_AVATAR: Int = R.drawable.clcom_generic_avatar_default

    /** 占位图（Drawable） */
    @JvmField
    val PLACE_HOLDER: Drawable = ColorDrawable(PLACEHOLDER_COLOR)

    /**
     * This field and the four below it refer to the very same ColorDrawable object as
     * PLACE_HOLDER.
     */
    @JvmField
    val placeholder: Drawable = PLACE_HOLDER

    @JvmField
    val placeHolder: Drawable = PLACE_HOLDER

    @JvmField
    val placeholderDrawable: Drawable = PLACE_HOLDER

    @JvmField
    val defaultDrawable: Drawable = PLACE_HOLDER

    @JvmField
    val DEFAULT: Drawable = PLACE_HOLDER
}
