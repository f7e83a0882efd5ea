/*
 * Displays a rolling list of live comments under a collapse button and keeps at most four comment
 * rows. The collapse TextView is built in code and added as child 0. Once five children exist,
 * showComment drops the row at index 1, the oldest comment, then appends a new row inflated from a
 * layout. onMeasure fixes the height to fit the button plus four rows, measured from a template
 * row that is inflated but never added.
 */
package com.dratetia.libraries.clcommunity.ui.feature.view

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.live.FeatureSource
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ViewUtils

open class LiveCommentLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val collapseView = TextView(context)
    /**
     * Template row used only by onMeasure to size one comment row; getItem inflates it without
     * attaching it, so it is never shown.
     */
    private val itemView = getItem()

    init {
        val dp8 = DensityUtils.dp2px(8f)
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        collapseView.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        collapseView.text = "收起"
        collapseView.textSize = 10f
        collapseView.setTextColor(Color.parseColor("#f4f4f4"))
        // The margin goes on lp, the params passed to addView at the end, which replace the params
        // assigned to collapseView above.
        lp.bottomMargin = DensityUtils.dp2px(4f)
        collapseView.setBackgroundResource(R.drawable.clcom_shape_7f000_rounded_10corner)
        collapseView.compoundDrawablePadding = DensityUtils.dp2px(2f)
        collapseView.setPadding(dp8, DensityUtils.dp2px(3f), dp8, DensityUtils.dp2px(3f))
        collapseView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.clcom_svg_close_wrap, 0)
        collapseView.setOnClickListener(CollapseClickListener(this))
        // Runs only if a LayoutTransition is already set. Zero start delays make added and removed
        // rows animate at once, and setAnimateParentHierarchy(false) keeps parent containers from
        // animating as well.
        layoutTransition?.apply {
            setStartDelay(LayoutTransition.CHANGE_APPEARING, 0)
            setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0)
            setStartDelay(LayoutTransition.CHANGING, 0)
            setAnimateParentHierarchy(false)
        }
        addView(collapseView, lp)
    }

    private fun appendComment(source: FeatureSource) {
        val comment = getItem()
        // Assumes the row layout's first two children are TextViews for the nick and the comment;
        // the casts throw otherwise.
        val nickView = comment.getChildAt(0) as TextView
        val commentView = comment.getChildAt(1) as TextView
        nickView.text = source.nick
        commentView.text = source.comment
        addView(comment)
    }

    private fun getItem(): ViewGroup {
        return LayoutInflater.from(context).inflate(R.layout.clcom_live_comment_layout, this, false) as ViewGroup
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // room for the collapse button plus four comment rows
        val height = ViewUtils.getViewHeight(collapseView) + ViewUtils.getViewHeight(itemView) * 4 + DensityUtils.dp2px(20f)
        // The height is forced EXACTLY whatever the parent asks, so the layout keeps one size as
        // rows come and go; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    fun showComment(comment: FeatureSource) {
        // While the button text is "展开", incoming comments are dropped.
        if (collapseView.text.toString() == "展开") {
            return
        }
        // Child 0 is the collapse button, so five children means four comments, and removing index
        // 1 drops the oldest. Example: with the button and comments A to D, a new E removes A and
        // leaves B, C, D, E.
        if (childCount >= 5) {
            removeView(getChildAt(1))
        }
        appendComment(comment)
    }
}
