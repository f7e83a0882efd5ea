/*
 * A filter panel that lays out the ranking conditions as grid cells, with the first three in a top
 * row and the rest below, each cell a third of the screen wide. Choices are staged in isPreChecked
 * flags. refresh copies the committed isChecked values into them. Taps on cells or sub-tags change
 * only the staged flags. The button copies them back to isChecked and then calls the stored
 * callback. A cell whose item has sub-items opens the shared tag view instead of toggling, and
 * selectedTextView remembers which cell's tags are open.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.ui.fragment.ask_result.widget.EvTagSelectView

import com.dratetia.support.clutils.utils.DensityUtils
import com.google.android.flexbox.FlexboxLayout

class RankCView : BaseCView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Read from the display metrics only when the context is an Activity; otherwise it stays at
     * the DisplayMetrics default.
     */
    private var screenWidth: Int = 0
    private lateinit var fblayoutTop: FlexboxLayout
    private lateinit var fblayoutBottom: FlexboxLayout
    private lateinit var evTagsView: EvTagSelectView
    private lateinit var btnView: ResultNumberView
    /**
     * Label of the cell whose sub-tags are showing in evTagsView, or null once they are closed by
     * a second tap.
     */
    private var selectedTextView: TextView? = null
    private var onClick: (() -> Unit)? = null
    /**
     * Set by bindCondition; while it is null, refresh, fillItems and the button's commit step do
     * nothing with conditions.
     */
    private var rankCondition : RankConditon? = null
    init {
        initView()
    }

    private fun initView() {
        val dm = DisplayMetrics()
        val activity = context
        if (activity is Activity) {
            activity.windowManager.defaultDisplay.getMetrics(dm)
        }
        screenWidth = dm.widthPixels
        // Inside run the receiver is the inflated root, so findViewById searches it, and
        // addView(this) adds that root to this panel.
        LayoutInflater.from(context).inflate(R.layout.bj_widget_rank_cview, null).run {
            fblayoutTop = findViewById(R.id.fblayout_top)
            fblayoutBottom = findViewById(R.id.fblayout_bottom)
            evTagsView = findViewById(R.id.ev_tag)
            btnView = findViewById(R.id.btn)
            evTagsView.setPreCheckMode()
            addView(this)

            // Commit step: staged flags become real selections on both levels before the caller is
            // notified, so the callback sees the new state.
            btnView.setOnClickListener {
                // 将预选状态应用为选中状态
                rankCondition?.run {
                    condition_list?.forEach {
                        it.isChecked = it.isPreChecked
                        it.lists?.forEach { subCondition ->
                            subCondition.isChecked = subCondition.isPreChecked
                        }
                    }
                }
               onClick?.invoke()
            }
        }
    }

    /**
     * Drops any staged but uncommitted choices by resetting isPreChecked from isChecked, then
     * rebuilds the cells so their checked look matches.
     */
    override fun refresh() {
        evTagsView.visibility = View.GONE
        rankCondition?.run {
            condition_list?.forEach {
                it.isPreChecked = it.isChecked
                it.lists?.forEach { subCondition ->
                    subCondition.isPreChecked = subCondition.isChecked
                }
            }
            fillItems(this)
        }
        setResultNumber(btnView)
    }

    /**
     * Stores the callback and data before building cells, because cell clicks read rankCondition
     * for event names and sub-tag data.
     */
    override fun bindCondition(info: RankConditon, onClick: () -> Unit) {
        this.onClick = onClick
        rankCondition = info
        fillItems(info)
    }

    /**
     * Splits condition_list by index; with 8 items, indexes 0–2 go to the top row and 3–7 to the
     * bottom, each cell screenWidth / 3 wide (1080 px gives 360). Both rows are cleared first so
     * repeated calls do not stack cells.
     */
    private fun fillItems(conditon: RankConditon) {
        fblayoutTop.removeAllViews()
        conditon.condition_list?.subList(0, 3)?.forEach {
            RankItemView(context).apply {
                bind(it) { item, imageView, textView ->
                    onCheckView(item, imageView, textView)
                }
                layoutParams = FlexboxLayout.LayoutParams(screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(0, DensityUtils.dp2px(5f), 0, DensityUtils.dp2px(5f))
                    }
            }.run {
                fblayoutTop.addView(this)
            }
        }
        fblayoutBottom.removeAllViews()
        conditon.condition_list?.run {
            subList(3, size).forEach {
                RankItemView(context).apply {
                    bind(it) { item, imageView, textView ->
                        onCheckView(item, imageView, textView)
                    }
                    layoutParams = FlexboxLayout.LayoutParams(
                        screenWidth / 3,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(0, DensityUtils.dp2px(5f), 0, DensityUtils.dp2px(5f))
                    }
                }.run {
                    fblayoutBottom.addView(this)
                }
            }
        }
    }

    /**
     * Handles a tap on one cell: items with sub-items open or close the tag panel, others toggle
     * their staged selection directly.
     */
    private fun onCheckView(
        item: ConditionItem,
        imageView: CheckedTextView,
        textView: CheckedTextView
    ) {
        val context = context
        // Logs the tap with a value built as the condition name, an underscore and the item name.
        EventTracker.logEventValue(
            context,
            "",
            "${rankCondition?.condition_info?.condition_name}_${item.name}"
        )
        if (!item.lists.isNullOrEmpty()) {
            // Opens the tags when the panel is hidden or a different cell was tapped. Tapping A
            // opens it, tapping B switches to B, and tapping B again closes it.
            if (evTagsView.visibility == View.GONE || selectedTextView != textView) {
                evTagsView.visibility = View.VISIBLE
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(
                        context,
                        R.drawable.bj_svg_icon_solid_up_hight
                    ), null
                )

                // Wraps only this item's sub-list in a new RankConditon, keeping the parent's
                // condition_info, so the tag view lists just these sub-items.
                val conditon = RankConditon(
                    rankCondition?.condition_info,
                    item.lists,
                    null,
                    null
                )
                // The lambda runs on each sub-tag change; it logs the sub-tag and recomputes
                // whether the parent cell counts as selected.
                evTagsView.setStyle(
                    -0x1,
                    R.drawable.bj_selector_e5eefc_rounded_rectangle,
                    conditon,
                    {
                        EventTracker.logEventValue(
                            context,
                            "",
                            "${rankCondition?.condition_info?.condition_name}_${item.name}_${it.name}"
                        )
                        textView.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(
                                context,
                                R.drawable.bj_svg_icon_up_down_soild_wrapper
                            ), null
                        )

                        // 判断所有二级是否有选中的
                        var checkable = false
                        // The parent becomes staged-selected if any sub-item is staged; with
                        // sub-items [x, y] and only y staged, the cell shows as checked.
                        item.lists?.run {
                            for (filterSubItem in this) {
                                if (filterSubItem.isPreChecked) {
                                    checkable = true
                                    item.isPreChecked = true
                                    imageView.isChecked = true
                                    textView.isChecked = true
                                    setResultNumber(btnView)
                                    break
                                }
                            }
                        }
                        if (!checkable){
                            item.isPreChecked = false
                            imageView.isChecked = false
                            textView.isChecked = false
                            setResultNumber(btnView)
                        }
                    },
                    false
                )

                // Resets the previously open cell's arrow before the reference moves to the new
                // cell.
                selectedTextView?.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(
                        context,
                        R.drawable.bj_svg_icon_up_down_soild_wrapper
                    ), null
                )
                selectedTextView = textView
            } else {
                evTagsView.visibility = View.GONE
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(
                        context,
                        R.drawable.bj_svg_icon_up_down_soild_wrapper
                    ), null
                )
                selectedTextView = null
            }
        } else {
            // Plain toggle: the cell's checked views and the item's staged flag flip together,
            // then the result count is refreshed.
            if (imageView.isChecked) {
                imageView.isChecked = false
                textView.isChecked = false
                item.isPreChecked = false
            } else {
                imageView.isChecked = true
                textView.isChecked = true
                item.isPreChecked = true
            }
            setResultNumber(btnView)
        }
    }

}
