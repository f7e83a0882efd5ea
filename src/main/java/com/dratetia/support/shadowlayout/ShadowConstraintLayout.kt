/*
 * Combines a ConstraintLayout with the ShadowLayout defaults, which forward every call to the
 * wrapper built here.
 */
package com.dratetia.support.shadowlayout

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout with ShadowLayout's corners, shadow, fill and border (the interface defaults).
 */
class ShadowConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), ShadowLayout {

    /**
     * Built during construction, so the wrapper puts its background and outline on this view from
     * the start.
     */
    override val shadowLayoutWrapper: ShadowLayoutWrapper = ShadowLayoutWrapperImpl(context, attrs, 0, this)
}
