/*
 * Horizontal tab bar for car filter conditions. showConditions builds one equal-width tab per
 * RankConditon, gives the first four tabs a drop-down panel, and can add a final tab that opens
 * MoreFilterConditionActivity. Panels are shown inside an outside FrameLayout passed to
 * setConditionContentView; until that is set, no panel appears. Tapping a tab selects it and swaps
 * its panel into that container, and tapping the same tab or the container closes it. A choice
 * inside a panel runs the checked callback and then resetSelection.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cn.branonex.baojia.R
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.ui.filtercar.MoreFilterConditionActivity

class ConditionFilterCarView : LinearLayout {
    private lateinit var listContentView: ArrayList<BaseCView>

    private var contentContainer: FrameLayout? = null
    /**
     * Label of the open tab, or null when no tab is open; resetSelection and the tab click
     * handlers keep its styling in step with this field.
     */
    private var selectedTab: CheckedTextView? = null
    private var checkedCallback: (() -> Unit)? = null

    private var conditionList: List<RankConditon>? = null
    private var extraCondition: List<RankConditon>? = null
    private var currentContent: BaseCView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun setCurrentContentView(view: View) {
        contentContainer?.run {
            removeAllViews()
            addView(view)
            visibility = View.VISIBLE
        }
    }

    fun setCheckedCallBack(onCheck: () -> Unit) {
        checkedCallback = onCheck
    }


    fun setConditionContentView(view: FrameLayout) {
        contentContainer = view
        // A click delivered to the container itself closes the open tab and hides the container.
        contentContainer?.setOnClickListener { resetSelection() }
    }

    fun setExtraCondition(moreData: List<RankConditon>) {
        extraCondition = moreData
    }

    private fun initViews() {
        listContentView = ArrayList()
        orientation = HORIZONTAL
    }

    private fun hideContentContainer() {
        contentContainer?.visibility = View.GONE
    }

    /**
     * Refreshes the last panel shown, restores the open tab's normal style and hides the
     * container; when no tab is open, only the refresh and the hiding take effect.
     */
    fun resetSelection() {
        currentContent?.refresh()
        selectedTab?.isChecked = false
        selectedTab?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        selectedTab?.setTextColor(ContextCompat.getColor(context, R.color.clButtonTextColor))
        selectedTab = null
        hideContentContainer()
    }

    fun showConditions(data: List<RankConditon>, showMore: Boolean) {
        removeAllViews()
        listContentView.clear()
        conditionList = data
        data.size.also { total ->
            for (i in 0 until total) {
                val condition = data[i]
                val tabView = LayoutInflater.from(context).inflate(R.layout.bj_widget_condition_view, null)
                val itemText = tabView.findViewById<CheckedTextView>(R.id.ctv_text)
                itemText.text = condition.condition_info?.condition_name
                val drawable = ContextCompat.getDrawable(context, R.drawable.bj_svg_icon_up_down_soild_wrapper)
                itemText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                // The panel type depends only on position: indexes 0 to 3 get the four panel
                // classes, and any later condition gets none, so its tab just hides the container
                // when opened.
                val conditionContentView = when (i) {
                    0 -> {
                        SortCView(context)
                    }
                    1 -> {
                        RankCView(context)
                    }
                    2 -> {
                        PriceCView(context)
                    }
                    3 -> {
                        CountryCView(context)
                    }
                    else -> {
                        null
                    }

                }
                // The callback runs before resetSelection, so it still sees the tab open.
                conditionContentView?.bindCondition(condition, onCheck = {
                    checkedCallback?.invoke()
                    resetSelection()
                })
                conditionContentView?.let { listContentView.add(it) }

                tabView.setOnClickListener {
                    selectedTab?.isChecked = false
                    selectedTab?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    selectedTab?.setTextColor(ContextCompat.getColor(context, R.color.clButtonTextColor))
                    // Tapping the already open tab toggles it off: selectedTab becomes null and
                    // the container is hidden below.
                    selectedTab = if (selectedTab == itemText) null else itemText
                    if (selectedTab != null) {
                        selectedTab?.setTextColor(ContextCompat.getColor(context, R.color.clTextColorActionMenu))
                        selectedTab?.isChecked = true
                        selectedTab?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        if (conditionContentView != null) {
                            // The panel receives the bar's current lists when it opens, so a list
                            // set through setExtraCondition after showConditions is still picked
                            // up.
                            conditionContentView.conditionData = conditionList
                            conditionContentView.conditionMoreData = extraCondition
                            // The panel being left is refreshed before the new one is shown.
                            currentContent?.refresh()
                            conditionContentView.refresh()
                            currentContent = conditionContentView
                            setCurrentContentView(conditionContentView)
                        } else {
                            hideContentContainer()
                        }
                    } else {
                        hideContentContainer()
                    }
                }
                // Zero width with weight 1 splits the bar evenly: four conditions plus the extra
                // tab give each tab one fifth.
                val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
                layoutParams.weight = 1.0f
                tabView.layoutParams = layoutParams
                addView(tabView)
            }
            if (showMore) {
                val tabView = LayoutInflater.from(context).inflate(R.layout.bj_widget_condition_view, null)
                val itemText = tabView.findViewById<CheckedTextView>(R.id.ctv_text)
                itemText.text = "更多"
                val drawable = ContextCompat.getDrawable(context, R.drawable.bj_svg_icon_up_down_soild_wrapper)
                itemText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                // This handler is on the label, not the whole tab; it closes any open panel before
                // starting the activity.
                itemText.setOnClickListener {
                    resetSelection()
                    context.startActivity(Intent(it.context, MoreFilterConditionActivity::class.java))
                }
                val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
                layoutParams.weight = 1.0f
                tabView.layoutParams = layoutParams
                addView(tabView)
            }
        }
    }

    /**
     * Pushes the latest lists into the last panel shown and refreshes it, whether or not its tab
     * is still open.
     */
    fun updateCurrentContent() {
        currentContent?.conditionData = conditionList
        currentContent?.conditionMoreData = extraCondition
        currentContent?.refresh()
        currentContent?.refresh()
    }
}
