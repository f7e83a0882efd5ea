/*
 * Shows one question with its answers as chips that wrap over lines in a FlexboxLayout.
 * setDataToView rebuilds the chips from the model each time it is called. checkedView remembers
 * the chip to uncheck when another is tapped, and the tap writes the choice straight into the
 * model's currentTag. The model is the only place the answer is kept, so rebinding shows it again.
 */
package cn.branonex.baojia.ui.fragment.ask_result.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.InfoTagsModel
import com.dratetia.support.clutils.utils.DensityUtils
import com.google.android.flexbox.FlexboxLayout

/**
 * One question of the add-info step: its name over a row of its answers. One answer is chosen at
 * a time and kept in the model's currentTag, which the step sends under the question's field.
 */
class TagSelectView : LinearLayout {

    private val titleView: TextView
    private val tagsLayout: FlexboxLayout
    /**
     * The one chip shown as chosen, or null when no tag equals currentTag.
     */
    private var checkedView: CheckedTextView? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        val padding = DensityUtils.dp2px(15)
        // Vertical padding is half the horizontal one, rounded down by integer division.
        setPadding(padding, padding / 2, padding, padding / 2)
        titleView = TextView(context)
        titleView.textSize = 15f
        addView(titleView)
        tagsLayout = FlexboxLayout(context)
        addView(tagsLayout)
    }

    fun setDataToView(model: InfoTagsModel) {
        titleView.text = model.questionName
        // Old chips and the old checked chip are dropped before building, so a reused view does
        // not mix answers from two questions.
        tagsLayout.removeAllViews()
        checkedView = null
        // A null answer list leaves just the title with no chips.
        model.questionValue?.forEach { tag ->
            val item = CheckedTextView(context)
            item.text = tag.name
            item.gravity = Gravity.CENTER
            item.textSize = 13f
            item.setTextColor(resources.getColorStateList(R.color.bj_selector_dark_blue))
            item.setBackgroundResource(R.drawable.bj_selector_rounded_blue_storke)
            val pad = DensityUtils.dp2px(10)
            item.setPadding(pad, pad / 2, pad, pad / 2)
            val params = FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.rightMargin = DensityUtils.dp2px(8)
            params.topMargin = DensityUtils.dp2px(8)
            item.layoutParams = params
            // Compared with equals, so a tag equal to the stored one shows as chosen even if it is
            // a different object.
            item.isChecked = model.currentTag == tag
            if (item.isChecked) {
                checkedView = item
            }
            // Tapping the chosen chip again unchecks and rechecks it, so there is no way to clear
            // the answer.
            item.setOnClickListener {
                checkedView?.isChecked = false
                item.isChecked = true
                checkedView = item
                model.currentTag = tag
            }
            tagsLayout.addView(item)
        }
    }
}
