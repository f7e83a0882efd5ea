/*
 * Displays one selectable condition chip whose text and check state come from a ConditionItem. The
 * layout is inflated into the frame and the screen width is captured at construction. After that,
 * bind must be called to size the inner CheckedTextView, fill its text and colours, and attach the
 * click callback. The callback receives both the item and the inner view, so the caller decides
 * how the check state changes.
 */
package cn.branonex.baojia.ui.fragment.ask_result.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import com.dratetia.support.clutils.utils.DensityUtils

class EvInfoTagView : FrameLayout {
    private lateinit var mainView: View
    private lateinit var textView: CheckedTextView
    private var screenWidth: Int = 0

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        val metric = DisplayMetrics()
        // Screen width is read only when the context is an Activity; for any other context
        // widthPixels keeps the DisplayMetrics default of 0.
        if (context is Activity) {
            (context as Activity).windowManager.defaultDisplay.getMetrics(metric)
        }
        screenWidth = metric.widthPixels

        // attachToRoot is true, so inflate returns this frame itself and mainView is the same
        // object as this view.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_ev_tag_info_view, this, true)
        mainView = view

        textView = view.findViewById(R.id.tv_content)

    }

    fun bind(
        prechecked: Boolean,
        content: ConditionItem,
        selectTextColor: Int,
        selectBackground: Int,
        onClick: (ConditionItem, CheckedTextView) -> Unit
    ) {
        // Each tag takes a quarter of the width left after DensityUtils.dp2px(50f). For example, with screenWidth
        // 1080 and DensityUtils.dp2px(50f) returning 120, each tag is (1080 - 120) / 4 = 240. Integer division
        // drops any remainder.
        val lp = FrameLayout.LayoutParams(
            (screenWidth - DensityUtils.dp2px(50f)) / 4,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 10dp left and bottom margins sit inside this frame, so each chip takes its width
        // plus that gap.
        lp.setMargins(DensityUtils.dp2px(10f), 0, 0, DensityUtils.dp2px(10f))
        textView.layoutParams = lp
        textView.text = content.name
        // prechecked picks which model flag sets the initial state: isPreChecked when true,
        // isChecked when false.
        textView.isChecked = if (prechecked)content.isPreChecked else content.isChecked
        textView.setTextColor(ContextCompat.getColorStateList(context, selectTextColor))
        textView.setBackgroundResource(selectBackground)
        setOnClickListener { onClick(content, textView) }
    }
}
