/*
 * Displays a single tag chip for a TagInfo. The layout is inflated into the frame at construction,
 * and bind sizes the frame, sets the text and passes taps on the frame to the caller together with
 * the inner CheckedTextView. It sets no check state or colours itself.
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
import cn.branonex.baojia.R
import cn.branonex.baojia.model.TagInfo
import com.dratetia.support.clutils.utils.DensityUtils

class InfoTagView : FrameLayout {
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
        if (context is Activity) {
            (context as Activity).windowManager.defaultDisplay.getMetrics(metric)
        }
        screenWidth = metric.widthPixels

        val view = LayoutInflater.from(context).inflate(R.layout.bj_widget_tag_info_view, this, true)
        mainView = view

        textView = view.findViewById(R.id.tv_content)

    }

    fun bind(
        content: TagInfo,
        onClick: (TagInfo, CheckedTextView) -> Unit
    ) {
        // Width is a sixth of the screen width, e.g. 1080 / 2 / 3 = 180; height is 30dp converted
        // by DensityUtils. The params are set on the frame itself rather than on the inner text
        // view.
        val lp = ViewGroup.LayoutParams(screenWidth / 2 / 3, DensityUtils.dp2px(30f))
        layoutParams = lp
        textView.text = content.name
        setOnClickListener { onClick(content, textView) }
    }
}
