/*
 * Base for the drop-down panels of the condition filter bar. It holds the main and extra condition
 * lists, which the bar fills before each refresh, and requires subclasses to bind one condition
 * and redraw.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.branonex.baojia.model.RankConditon

abstract class BaseCView : FrameLayout {

    var conditionData: List<RankConditon>? = null
    var conditionMoreData: List<RankConditon>? = null

    constructor(context: Context?) : super(context) {
        addMaskView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addMaskView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addMaskView()
    }

    /**
     * Runs from each constructor, so the translucent full-size layer is the first child and any
     * views the subclass adds later draw above it.
     */
    private fun addMaskView() {
        val maskView = View(context)
        maskView.setBackgroundColor(Color.parseColor("#80000000"))
        maskView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(maskView)
    }

    abstract fun bindCondition(conditon: RankConditon, onCheck: () -> Unit)

    abstract fun refresh()

    fun setResultNumber(view: ResultNumberView) {
        view.setConditions(conditionData, conditionMoreData)
    }
}
