/*
 * Shows a titled group of condition chips built from a RankConditon and keeps the chips and the
 * model's flags in step as the user taps. bindCondition stores the model and callback, sets the
 * title and optionally wires an expand control. It then hands the visible items to setFlexView,
 * which rebuilds one EvInfoTagView per item in the flexbox. Each tap comes back through onClick,
 * which updates the view and the model according to selectMode and then forwards the item. Call
 * the mode setters before binding, because the mode at build time decides which flag each chip
 * starts from.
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
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon
import com.google.android.flexbox.FlexboxLayout

class EvTagSelectView : LinearLayout {

    private lateinit var textView: TextView
    val titleView: TextView
        get() = textView
    private lateinit var mainView: View
    private lateinit var tvExpand: CheckedTextView
    private lateinit var fblayout: FlexboxLayout
    private var selectedTextColor: Int = R.color.bj_selector_dark_blue
    private var backgroundRes: Int = R.drawable.bj_selector_rounded_blue_storke
    //0：预选 1：多选 -1：单选 2：自由选
    private var selectMode = 1
    private var rankCondition: RankConditon? = null
    private var selectedView: CheckedTextView? = null

    /**
     * Assigned in bindCondition; taps reach onClick only through chips that bindCondition built,
     * so it is set before any use.
     */
    private lateinit var onSelect: (ConditionItem) -> Unit
    private var screenWidth: Int = 0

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

        val view = LayoutInflater.from(context).inflate(R.layout.widget_ev_tag_select_view, this, true)
        mainView = view

        textView = mainView.findViewById(R.id.tv_text)
        tvExpand = mainView.findViewById(R.id.tv_expand)
        fblayout = mainView.findViewById(R.id.fblayout)
        // The title gets half the screen width, e.g. 540 for a 1080-pixel screen.
        textView.layoutParams.width = screenWidth / 2
    }

    private fun setFlexView(listData: List<ConditionItem>) {
        // Views are cleared first, so repeated calls such as each expand toggle replace the chips
        // instead of appending to them.
        fblayout.removeAllViews()
        listData.forEach {
            val view = EvInfoTagView(context)
            // Modes 2 and 0 start each chip from isPreChecked; modes 1 and -1 start from
            // isChecked.
            if (selectMode == 2 || selectMode == 0) {
                view.bind(true, it, selectedTextColor, backgroundRes, ::onClick)
            }else{
                view.bind(false, it, selectedTextColor, backgroundRes, ::onClick)
            }


            fblayout.addView(view)
        }
    }

    fun setSingleMode(){
        selectMode = -1
    }

    fun setPreCheckMode() {
        selectMode = 0
    }

    fun setStyle(
        selectedTextColor: Int,
        backgroundRes: Int,
        info: RankConditon,
        onClick: ((ConditionItem) -> Unit),
        showTitle: Boolean
    ) {
        // Values of zero or below keep the current defaults, since valid resource ids are
        // positive; passing 0 means no override.
        if (selectedTextColor > 0) {
            this.selectedTextColor = selectedTextColor
        }

        if (backgroundRes > 0) {
            this.backgroundRes = backgroundRes
        }
        bindCondition(info, onClick, showTitle)
    }

    fun setExpandableCondition(
        info: RankConditon,
        onClick: ((ConditionItem) -> Unit)
    ) {
        // Forcing isShowExpand makes bindCondition add the expand control once the list has more
        // than four items; the title is always requested.
        info.isShowExpand = true
        bindCondition(info, onClick, true)
    }

    fun bindCondition(
        info: RankConditon,
        onClick: ((ConditionItem) -> Unit),
        showTitle: Boolean
    ) {
        onSelect = onClick
        rankCondition = info

        // The title shows only when showTitle is true and the condition has a non-empty name;
        // otherwise it is removed from the layout.
        if (!info.condition_info?.condition_name.isNullOrEmpty() && showTitle) {
            textView.text = info.condition_info?.condition_name
            textView.visibility = VISIBLE
        } else {
            textView.visibility = GONE
        }
        fblayout.removeAllViews()
        info.condition_list?.let {

            // Example: with isShowExpand set and 7 items, a collapsed condition shows the first 4
            // chips and an expanded one shows all 7. With 4 or fewer items the control is hidden
            // and every item is shown.
            val listData = if (info.isShowExpand && it.size > 4) {
                tvExpand.visibility = VISIBLE
                tvExpand.isChecked = info.isExpand
                tvExpand.text = if (info.isExpand) "收起" else "展开"
                val list = if (!info.isExpand)
                    it.subList(0, 4)
                else {
                    it
                }
                // The toggle state is stored on info.isExpand, so rebinding the same model
                // restores it; the listener rebuilds the chips from the full list captured here.
                tvExpand.setOnClickListener { _ ->
                    //点击后现在的状态应该相反
                    info.isExpand = !info.isExpand

                    tvExpand.isChecked = info.isExpand
                    if (info.isExpand) {
                        setFlexView(it)
                    } else {
                        setFlexView(it.subList(0, 4))
                    }
                    tvExpand.text = if (info.isExpand) "收起" else "展开"
                }
                list
            } else {
                tvExpand.visibility = GONE
                it
            }

            setFlexView(listData)
        }
    }

    /**
     * Recursive walk: each EvInfoTagView is a frame holding a CheckedTextView, so the check views
     * sit one level below the flexbox's children.
     */
    private fun uncheckAll(view: View) {
        if (view is CheckedTextView) {
            view.isChecked = false
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) uncheckAll(view.getChildAt(i))
        }
    }

    /**
     * Reads selectMode at tap time and updates the tapped view and the model, then calls onSelect
     * with the item in every mode.
     */
    private fun onClick(item: ConditionItem, v: CheckedTextView) {
        when (selectMode) {
            //多选模式
            1 -> {
                // Multi-select: the view's check state and item.isChecked toggle together, leaving
                // other chips untouched.
                if (v.isChecked) {
                    //代表已经选中
                    v.isChecked = false
                    item.isChecked = false
                } else {
                    v.isChecked = true
                    item.isChecked = true
                }
            }

            //单选模式
            -1 -> {
                // Every shown tag is unchecked before the clicked one is checked. The model's
                // currentSelect below keeps the choice across rebuilds.
                uncheckAll(fblayout)
                selectedView = v
                v.isChecked = true

                // The previous selection loses both flags and the new item gets both, so the
                // model's flags follow the single choice. Tapping the chip that is already
                // selected keeps it selected.
                rankCondition?.currentSelect?.isChecked = false
                rankCondition?.currentSelect?.isPreChecked = false
                rankCondition?.currentSelect = item
                rankCondition?.currentSelect?.isChecked = true
                rankCondition?.currentSelect?.isPreChecked = true
            }

            //预选模式
            0 -> {
                if (v.isChecked) {
                    //代表已经选中
                    v.isChecked = false
                    item.isPreChecked = false
                } else {
                    v.isChecked = true
                    item.isPreChecked = true
                }
            }


            //自由模式
            2 -> {
                // Tapping toggles only the view; when it checks, the tapped item becomes
                // currentSelect.
                if (v.isChecked) {
                    //代表已经选中
                    v.isChecked = false
                    rankCondition?.currentSelect?.isPreChecked = false
                } else {
                    v.isChecked = true
                    rankCondition?.currentSelect?.isPreChecked = true
                    rankCondition?.currentSelect = item
                }
            }
        }

        onSelect.invoke(item)
    }

}
