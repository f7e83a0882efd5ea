/*
 * A LinearLayout whose height is capped by a maximum in dp, read from the mhll_maxHeight attribute
 * or set in code. onMeasure measures once with the parent's specs and then again with an AT_MOST
 * height spec built from that maximum. The second pass decides the final size.
 */
package com.dratetia.libraries.cllive.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dratetia.libraries.cllive.R
import com.dratetia.support.clutils.utils.DensityUtils

class MaxHeightLinearLayout : LinearLayout {

    private var maxHeightDp: Float = 0f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // recycle in finally releases the TypedArray even if reading fails; a missing attribute
        // leaves the maximum at 0.
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.live_MaxHeightLinearLayout, 0, 0
        ).apply {
            try {
                maxHeightDp = getFloat(R.styleable.live_MaxHeightLinearLayout_mhll_maxHeight, 0f)
            } finally {
                recycle()
            }
        }
    }

    fun setMaxHeightDp(maxHeightDp: Float) {
        this.maxHeightDp = maxHeightDp
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The incoming height spec is not used in this pass, so the limit comes only from
        // maxHeightDp converted to pixels by DensityUtils.dp2px.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(maxHeightDp), MeasureSpec.AT_MOST)
        )
    }
}
