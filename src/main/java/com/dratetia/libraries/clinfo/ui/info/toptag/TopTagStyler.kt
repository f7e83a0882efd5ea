/*
 * Styles a TextView as a small wrap-content chip with a shared unclickable background, 5dp
 * horizontal and 1dp vertical padding, and tertiary text color. setTopTagStyle uses a fixed pinned
 * label and forces the view visible. setTagStyle takes its label from the caller and leaves
 * visibility unchanged. Both require the view's layout params to be ConstraintLayout.LayoutParams,
 * otherwise the cast throws ClassCastException.
 */
package com.dratetia.libraries.clinfo.ui.info.toptag

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dratetia.libraries.clinfo.R
import com.dratetia.support.clutils.utils.DensityUtils

object TopTagStyler {
    /**
     * @desc 置顶样式
     * @param text 需要设置的样式
     */
    fun setTopTagStyle(text: TextView) {
        text.run {
            setVisibility(View.VISIBLE)
            background = ContextCompat.getDrawable(context, R.drawable.clui_tag_unclickable_background)
            setText("置顶")
            // Setting the edited params again through setLayoutParams makes the view request a new
            // layout, so the wrap-content size takes effect.
            var layoutParams = getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setLayoutParams(layoutParams)
            setPadding(
                DensityUtils.dp2px(5f),
                DensityUtils.dp2px(1f),
                DensityUtils.dp2px(5f),
                DensityUtils.dp2px(1f)
            )
            setTextColor(ContextCompat.getColor(context, R.color.clTextColorTertiary))
        }
    }

    /**
     * @desc 标签样式
     * @param text 需要设置的样式
     * @param tagName 标签名称
     */
    fun setTagStyle(text: TextView, tagName: String) {
        // Unlike setTopTagStyle, this never changes visibility, so the caller must make the view
        // visible itself.
        text.run {
            background = ContextCompat.getDrawable(context, R.drawable.clui_tag_unclickable_background)
            setText(tagName)
            var layoutParams = getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setLayoutParams(layoutParams)
            setPadding(
                DensityUtils.dp2px(5f),
                DensityUtils.dp2px(1f),
                DensityUtils.dp2px(5f),
                DensityUtils.dp2px(1f)
            )
            setTextColor(ContextCompat.getColor(context, R.color.clTextColorTertiary))
        }
    }
}
