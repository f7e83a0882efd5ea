/*
 * A FrameLayout that shows one RankConditon's options as ConditionItemView children in a
 * FlexboxLayout, with single selection. bind rebuilds the children from condition_list and gives
 * each child onClick as its click handler. onClick keeps track of the checked text view, stores
 * the item in rankConditon.currentSelect, and passes the item and the condition's name to the
 * select lambda. bind must run before any click, because onSelect is lateinit.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon
import com.google.android.flexbox.FlexboxLayout

class ConditionContentView : FrameLayout {
    private lateinit var mainView: View
    private lateinit var fblayout: FlexboxLayout
    private lateinit var maskView: View


    private var rankConditon: RankConditon? = null
    private lateinit var onSelect: (ConditionItem, String?) -> Unit
    /**
     * This is the single checked view; it stays null until the first click.
     */
    private var selectedView: CheckedTextView? = null

    private fun initView() {
        mainView = LayoutInflater.from(context).inflate(R.layout.bj_widget_condition_content, this, true)
        fblayout = mainView.findViewById(R.id.fb_layout)
        maskView = mainView.findViewById(R.id.mask_view)

    }

    fun bind(select: (ConditionItem, String?) -> Unit, info: RankConditon) {
        this.onSelect = select
        rankConditon = info
        // Old option views are removed first, so binding again replaces the options instead of
        // appending to them.
        fblayout.removeAllViews()
        // A null condition_list leaves the layout empty.
        info.condition_list?.forEach {
            val view = ConditionItemView(context)
            view.bind(it, this::onClick)
            fblayout.addView(view)
        }

    }

    private fun onClick(item: ConditionItem, f: CheckedTextView) {
        if (selectedView != null) {
            // Tapping the option that is already checked reports it again but leaves currentSelect
            // and the checked state as they are.
            if (f == selectedView) {
                onSelect(item, rankConditon?.condition_info?.condition_name)
                return
            } else {
                // The previous view is unchecked before the new one is checked, so at most one
                // option is checked at a time.
                selectedView?.isChecked = false
            }
        }
        rankConditon?.currentSelect = item
        f.isChecked = true
        selectedView = f
        // The second argument is null whenever rankConditon or its condition_info is null.
        onSelect(item, rankConditon?.condition_info?.condition_name)

    }

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }
}
