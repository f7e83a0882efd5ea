/*
 * A single tappable option cell. initView measures the screen width and inflates a layout holding
 * one CheckedTextView. bind sizes that text view from the screen width, sets its label, and
 * installs a click listener that gives the item and the text view to the caller. The caller,
 * ConditionContentView, uses that text view to switch the checked state.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import com.dratetia.support.clutils.utils.DensityUtils

class ConditionItemView : FrameLayout {

    private lateinit var textView: CheckedTextView
    private lateinit var mainView: View
    private var screenWidth: Int = 0

    private fun initView() {
        // If the context is not an Activity, the metrics are never filled in, so screenWidth stays
        // 0.
        val outMetrics = DisplayMetrics()
        if (context is Activity) {
            val windowManager = (context as Activity).windowManager
            windowManager.defaultDisplay.getMetrics(outMetrics)
        }
        screenWidth = outMetrics.widthPixels
        mainView = LayoutInflater.from(context).inflate(R.layout.bj_widget_condition_item, this, true)
        textView = mainView.findViewById(R.id.tv_content)
    }

    fun bind(content: ConditionItem, onClick: (ConditionItem, CheckedTextView) -> Unit) {
        // The width is half of the screen width minus 30dp. For example, if screenWidth is 1080
        // and dp2px(30f) gives 90, the width is (1080 - 90) / 2 = 495 px, which leaves room for
        // each cell's 10dp left margin.
        val layoutParams = LayoutParams((screenWidth - DensityUtils.dp2px(30f)) / 2, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(DensityUtils.dp2px(10f), DensityUtils.dp2px(5f), DensityUtils.dp2px(0f), DensityUtils.dp2px(5f))
        textView.setPadding(0, DensityUtils.dp2px(15f), 0, DensityUtils.dp2px(15f))
        textView.layoutParams = layoutParams
        textView.text = content.name
        // The listener sits on the whole frame, not on the text view, and it passes the text view
        // along so the parent can check or uncheck it.
        setOnClickListener {
            onClick(content, textView)
        }
    }

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }
}
