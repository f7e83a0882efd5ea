/*
 * A filter panel for a multi-choice condition that inflates a tag grid and a result button, and
 * keeps two flags on each item: a pending one (isPreChecked) and an applied one (isChecked).
 * bindCondition stores the condition and callback and draws the tags; until it runs, the button
 * only invokes nothing and refresh does nothing but update the count. The button copies pending
 * into applied, and refresh copies applied back into pending, so taps not confirmed with the
 * button are dropped on refresh.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.ui.fragment.ask_result.widget.EvTagSelectView

class CountryCView : BaseCView {
    private lateinit var tagsView: EvTagSelectView

    /**
     * Set by bindCondition and invoked after the button has committed the selection.
     */
    private var clickAction: (() -> Unit)? = null
    private var rankCondition: RankConditon? = null

    private lateinit var btnView: ResultNumberView

    constructor(context: Context?) : super(context) {
        addMaskView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addMaskView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addMaskView()
    }

    private fun addMaskView() {
        val view = LayoutInflater.from(context).inflate(R.layout.bj_widget_country_cview, null)

        tagsView = view.findViewById(R.id.ev_tag)
        btnView = view.findViewById(R.id.btn)

        // Every item's pending flag becomes its applied flag before the callback, so the callback
        // already sees the new selection.
        btnView.setOnClickListener { _ ->
            rankCondition?.let { rankCondition ->
                rankCondition.condition_list?.forEach {
                    it.isChecked = it.isPreChecked
                }
            }
            clickAction?.invoke()
        }

        tagsView.setPreCheckMode()
        addView(view)
    }

    override fun bindCondition(info: RankConditon, onClick: (() -> Unit)) {
        clickAction = onClick
        rankCondition = info
        tagsView.setStyle(-1, R.drawable.bj_selector_e5eefc_rounded_rectangle, info, ::onCheck, false)
    }

    /**
     * Redraws the tags from the restored pending state and then updates the count shown on the
     * button.
     */
    override fun refresh() {
        rankCondition?.let {
            it.condition_list?.forEach {
                it.isPreChecked = it.isChecked
            }
            tagsView.setStyle(-1, R.drawable.bj_selector_e5eefc_rounded_rectangle, it, ::onCheck, false)
        }
        setResultNumber(btnView)
    }

    private fun onCheck(tag: ConditionItem) {
        // Event value joins condition name and tag name with an underscore, e.g. condition "X" and
        // tag "Y" give "X_Y"; a missing condition or name appears as "null".
        EventTracker.logEventValue(context, "", "${rankCondition?.condition_info?.condition_name}_${tag.name}")
        setResultNumber(btnView)
    }


}
