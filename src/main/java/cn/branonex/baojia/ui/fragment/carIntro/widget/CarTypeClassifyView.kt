/*
 * Builds a row of year tabs inside an inflated layout and marks the first tab as selected. The
 * view stays hidden until the first populateYears call makes it visible; every later call returns
 * at once. Each tab gets a YearClickListener that holds this view, so the listener reads the
 * shared container and rewrites selectedIndex when the highlight moves.
 */
package cn.branonex.baojia.ui.fragment.carIntro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.branonex.baojia.R

import com.dratetia.support.clutils.utils.DensityUtils

class CarTypeClassifyView : FrameLayout {

    /**
     * Child index in container of the highlighted tab. It is set to 0 here and rewritten by
     * YearClickListener, so it must stay below the number of tabs added.
     */
    internal var selectedIndex: Int = 0
    /**
     * Set on the first populateYears call so the tabs are built once. An empty list still sets it,
     * which leaves a visible row with no tabs that can't be refilled.
     */
    private var loaded: Boolean = false

    /**
     * Inflated with attachToRoot true, so the layout becomes a child of this frame and the lookup
     * runs on this view.
     */
    internal val container: LinearLayout = LayoutInflater.from(context).inflate(
        R.layout.bj_row_category_item,
        this,
        true
    ).findViewById(R.id.bj_carinfo_introduction_cate)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Hidden until populateYears fills the row.
        visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        visibility = View.GONE
    }

    fun populateYears(years: List<String>, clickListener: (String) -> Unit) {
        if (loaded) return
        loaded = true

        this.visibility = View.VISIBLE
        this.container.removeAllViews()

        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Counts tabs in the order they are appended, so each listener's position equals its child
        // index in container.
        var idx = 0
        years.forEach { year ->
            val subView = inflater.inflate(R.layout.bj_tab_car_type_layout_new, null)
            val text = subView.findViewById<TextView>(R.id.tv_tab)
            val subRoot = subView.findViewById<LinearLayout>(R.id.ll_tab)

            text.tag = year
            text.text = String.format("", year)
            text.setTextColor(container.context.resources.getColor(R.color.clTextColorSecondary))
            val paint = text.paint
            paint.isFakeBoldText = false
            subRoot.setOnClickListener(YearClickListener(text, idx, year, this, clickListener))

            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Only the first tab gets the extra left margin, the selected colour, bold text and
            // the indicator drawable, matching selectedIndex 0.
            if (idx == 0) {
                params.leftMargin = DensityUtils.dpToPx(5f)
                text.setTextColor(container.resources.getColor(R.color.clButtonTextColor))
                val pp = text.paint
                pp.isFakeBoldText = true
                text.isSelected = true
                text.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    R.drawable.clui_tab_indicator
                )

                selectedIndex = idx
            }
            container.addView(subView, params)
            idx++
        }
    }
}
