/*
 * Handles a tap on one year tab. It unstyles the tab at owner.selectedIndex, styles the tapped tab
 * and stores its position as the new selectedIndex. It then passes the year to the callback and
 * logs an event with the tab text.
 */
package cn.branonex.baojia.ui.fragment.carIntro.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker

internal class YearClickListener(
    private val yearText: TextView,
    private val position: Int,
    private val year: String,
    private val owner: CarTypeClassifyView,
    private val clickListener: (String) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Needs selectedIndex to be a valid child index whose view is a LinearLayout with the
        // TextView as its first child, or the cast fails.
        val selectedRoot = owner.container.getChildAt(owner.selectedIndex) as LinearLayout
        val selectedTextView = selectedRoot.getChildAt(0) as TextView
        // getChildAt returns null when there is no second child, which is why the visibility
        // change below uses ?.
        val selectedIndicatorView = selectedRoot.getChildAt(1)

        selectedTextView.setTextColor(owner.container.resources.getColor(R.color.cl_666_color))
        val paint = selectedTextView.paint
        paint.isFakeBoldText = false
        selectedTextView.isSelected = false
        selectedTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        selectedIndicatorView?.visibility = View.GONE

        yearText.setTextColor(owner.container.resources.getColor(R.color.clButtonTextColor))
        val p = yearText.paint
        p.isFakeBoldText = true
        yearText.isSelected = true
        yearText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.clui_tab_indicator)

        // Recorded before the callback, so the callback sees the new selection.
        owner.selectedIndex = position

        clickListener(year)

        // Logged after the callback, using the tapped tab's current text.
        EventTracker.logEventValue(
            v.context,
            "",
            "" + yearText.text
        )
    }
}
