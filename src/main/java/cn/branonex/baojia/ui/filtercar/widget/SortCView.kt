/*
 * Shows up to five sort options for one rank condition as checkable text views and keeps one of
 * them checked. bindCondition labels one option per entry of the condition list and sends its
 * click to applySelection. applySelection moves the check mark, moves the checked and pre-checked
 * flags on the condition's current selection, logs the choice and then runs the supplied callback.
 * refresh makes outside changes to the selected item's checked flag show on its option.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon

class SortCView : BaseCView {

    private lateinit var firstOption: CheckedTextView
    private lateinit var secondOption: CheckedTextView
    private lateinit var thirdOption: CheckedTextView
    private lateinit var fourthOption: CheckedTextView
    private lateinit var fifthOption: CheckedTextView

    /**
     * Option currently shown as checked; null until the first click.
     */
    private var activeOption: CheckedTextView? = null
    /**
     * Item behind activeOption, read by refresh.
     */
    private var selectedItem: ConditionItem? = null

    constructor(context: Context?) : super(context) {
        addMaskView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addMaskView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        addMaskView()
    }

    private fun addMaskView() {
        val view = LayoutInflater.from(context).inflate(R.layout.bj_widget_sort_cview, null)
        addView(view)
        firstOption = view.findViewById(R.id.ctv_1)
        secondOption = view.findViewById(R.id.ctv_2)
        thirdOption = view.findViewById(R.id.ctv_3)
        fourthOption = view.findViewById(R.id.ctv_4)
        fifthOption = view.findViewById(R.id.ctv_5)
    }

    override fun bindCondition(info: RankConditon, onClick: () -> Unit) {
        // Only indexes 0 to 4 have an option, so items past the fifth are not shown; options with
        // no item keep the visibility set in the layout.
        info.condition_list?.forEachIndexed { index, conditionItem ->
            when (index) {
                0 -> {
                    firstOption.visibility = View.VISIBLE
                    firstOption.text = conditionItem.name
                    // Clicking an option that is already checked runs the whole selection again,
                    // including the log call and the callback.
                    firstOption.setOnClickListener {
                        applySelection(firstOption, info, conditionItem, onClick)
                    }
                }

                1 -> {
                    secondOption.visibility = View.VISIBLE
                    secondOption.text = conditionItem.name
                    secondOption.setOnClickListener {
                        applySelection(secondOption, info, conditionItem, onClick)
                    }
                }

                2 -> {
                    thirdOption.visibility = View.VISIBLE
                    thirdOption.text = conditionItem.name
                    thirdOption.setOnClickListener {
                        applySelection(thirdOption, info, conditionItem, onClick)
                    }
                }

                3 -> {
                    fourthOption.visibility = View.VISIBLE
                    fourthOption.text = conditionItem.name
                    fourthOption.setOnClickListener {
                        applySelection(fourthOption, info, conditionItem, onClick)
                    }
                }

                4 -> {
                    fifthOption.visibility = View.VISIBLE
                    fifthOption.text = conditionItem.name
                    fifthOption.setOnClickListener {
                        applySelection(fifthOption, info, conditionItem, onClick)
                    }
                }
            }
        }
    }

    private fun applySelection(option: CheckedTextView, conditon: RankConditon, item: ConditionItem, onClick: () -> Unit) {
        // The event value joins the condition name and the item name with an underscore, so sort
        // and price give sort_price; a null condition_info gives null_price.
        EventTracker.logEventValue(context, "", "${conditon.condition_info?.condition_name}_${item.name}")
        //置前选中项false
        activeOption?.isChecked = false
        activeOption = option
        option.isChecked = true
        // Both flags are cleared on the previous choice before the new item takes them, so the old
        // choice is no longer marked.
        conditon.currentSelect?.let {
            it.isChecked = false
        }
        conditon.currentSelect?.let {
            it.isPreChecked = false
        }
        conditon.currentSelect = item
        conditon.currentSelect?.let {
            it.isChecked = true
        }
        conditon.currentSelect?.let {
            it.isPreChecked = true
        }
        selectedItem = item

        // Called last, so the callback sees the updated flags and currentSelect.
        onClick.invoke()
    }

    override fun refresh() {
        selectedItem?.let {
            // Before any click selectedItem is null and nothing changes. After that, the active
            // option follows the item's checked flag and unchecks if that flag was cleared.
            activeOption?.isChecked = it.isChecked
        }
    }

}
