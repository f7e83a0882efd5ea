/*
 * A price filter panel that combines single-choice preset tags with a range slider, where a custom
 * range is kept as an extra item on the bound RankConditon. Dragging clears the current preset's
 * pending flag, each range change rewrites a label, and releasing writes the range and label into
 * the extra item and updates the count. Tapping a preset discards the extra item, fires the
 * callback and moves the slider to the preset's "low-high" value. The button commits the pending
 * flags of the extra item and of all presets before firing the callback, and refresh resets the
 * slider and restores pending state from applied state.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.ui.fragment.ask_result.widget.EvTagSelectView
import cn.branonex.baojia.ui.widget.BjRangeSelectWidget

class PriceCView : BaseCView {

    private lateinit var tagsView: EvTagSelectView

    private var clickAction: (() -> Unit)? = null
    private var rankCondition: RankConditon? = null
    private lateinit var tvPrice: TextView
    private lateinit var rsRangeView: BjRangeSelectWidget

    private lateinit var btnView: ResultNumberView
    /**
     * Created on the first slider release, attached to rankCondition.extraConditon, and cleared
     * again when a preset tag is chosen.
     */
    private var extraCondition: ConditionItem? = null

    constructor(context: Context?) : super(context) {
        addMaskView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addMaskView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addMaskView()
    }

    private fun initRangeListener() {
        rsRangeView.setOnRangeListener(object : BjRangeSelectWidget.RangeListener {
            override fun onRangeFinish(low: Float, high: Float) {
                val start = "".format(low)
                val end = "".format(high)

                // Later releases reuse this item and overwrite its value and name.
                if (null == extraCondition) {
                    extraCondition = ConditionItem(tvPrice.text.toString(), "$start-$end", null, false, true, null)
                }
                extraCondition?.let { condition ->
                    condition.isPreChecked = true
                    condition.value = "$start-$end"
                    // Overrides the true set just above: the custom range is pending only when the
                    // label is non-empty, so a range whose label onRangeChange cleared stays
                    // unselected.
                    condition.isPreChecked = tvPrice.text.toString() != ""
                    condition.name = tvPrice.text.toString()
                    setResultNumber(btnView)
                    // Attaching it lets the button's commit reach the extra item.
                    rankCondition?.let {
                        it.extraConditon = extraCondition
                    }
                }
            }

            // Changes only the label; selection state waits for onRangeFinish. Full or zero range
            // clears it, equal bounds or an open upper end show start, an open lower end shows
            // end, otherwise "start-end".
            override fun onRangeChange(low: Float, high: Float) {
                val start = "".format(low)
                val end = "".format(high)
                if (end == "100" && start == "0") {
                    tvPrice.text = ""
                    return
                }
                if (end == "0" && start == "0") {
                    tvPrice.text = ""
                    return
                }

                if (end == start) {
                    tvPrice.text = "${start}";
                    return
                }

                if (end == "100" && start != "0") {
                    tvPrice.text = "${start}";
                    return
                }

                if (start == "0" && end != "100") {
                    tvPrice.text = "${end}";
                    return
                }

                tvPrice.text = "${start}-${end}";
            }

            override fun onStart() {
                // Dragging the range drops the preset tag selection
                rankCondition?.let { rankCondition ->
                    rankCondition?.let {
                        it.currentSelect?.isPreChecked = false
                    }
                    // Redraw so the cleared preset shows as unselected.
                    tagsView.setStyle(-1, R.drawable.bj_selector_e5eefc_rounded_rectangle, rankCondition, ::onCheck, false)
                }
            }
        })
    }

    private fun addMaskView() {
        val view = LayoutInflater.from(context).inflate(R.layout.bj_widget_price_cview, null)

        tagsView = view.findViewById(R.id.ev_tag)
        btnView = view.findViewById(R.id.btn)
        tvPrice = view.findViewById(R.id.tv_price)

        rsRangeView = view.findViewById(R.id.rs_range)

        tagsView.setSingleMode()

        initRangeListener()

        // Both the extra item and every preset are committed before the callback runs.
        btnView.setOnClickListener {
            rankCondition?.extraConditon?.let {
                it.isChecked = it.isPreChecked
            }
            rankCondition?.condition_list?.forEach {
                it.isChecked = it.isPreChecked
            }
            clickAction?.invoke()
        }

        addView(view)
    }

    override fun bindCondition(info: RankConditon, onClick: (() -> Unit)) {
        clickAction = onClick
        rankCondition = info
        tagsView.setStyle(-1, R.drawable.bj_selector_e5eefc_rounded_rectangle, info, ::onCheck, false)
    }

    private fun onCheck(tag: ConditionItem) {
        // Preset and custom range exclude each other; with extraConditon gone, only the preset is
        // committed.
        rankCondition?.extraConditon = null
        EventTracker.logEventValue(context, "", "${rankCondition?.condition_info?.condition_name}_${tag.name}")
        // Unlike the slider path, a tag tap fires the callback at once.
        clickAction?.invoke()

        rankCondition?.let { rankInfo ->
            rankInfo?.let { c ->
                c.currentSelect?.value?.let {
                    // Reads the preset value as "low-high", e.g. "10-20" moves the slider to 10
                    // and 20.
                    val fields = it.split("-")
                    rsRangeView.setRange("${fields[0]}", "${fields[1]}")
                }
            }
        }
    }

    override fun refresh() {
        // Start from the full range so the slider shows it when nothing is applied; the later
        // setRange calls replace it.
        rsRangeView.setRange("0", "100")

        rankCondition?.let { rankCondition ->
            rankCondition?.extraConditon?.let {
                it.isPreChecked = it.isChecked

                // Only an applied custom range moves the slider.
                if (it.isChecked) {
                    it.value?.split("-")?.let {
                        rsRangeView.setRange("${it[0]}", "${it[1]}")
                    }
                }

            }
            rankCondition?.let {
                it.condition_list?.forEach {
                    // An applied preset also moves the slider, and since it runs after the extra
                    // item it wins if both are checked.
                    if (it.isChecked) {
                        it.value?.split("-")?.let {
                            rsRangeView.setRange("${it[0]}", "${it[1]}")
                        }
                    }
                    it.isPreChecked = it.isChecked
                }
                tagsView.setStyle(-1, R.drawable.bj_selector_e5eefc_rounded_rectangle, it, ::onCheck, false)
            }
        }
        // Count is updated on every refresh, even with no bound condition.
        setResultNumber(btnView)
    }
}
