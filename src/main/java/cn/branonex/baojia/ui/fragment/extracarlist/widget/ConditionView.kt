/*
 * Lays out one equal-width cell per condition in a horizontal row, each paired with a
 * ConditionContentView panel stored at the same index in listContentView. Tapping a cell checks
 * and bolds it and shows its panel inside the shared contentContainer. Tapping the same cell
 * again, or the container backdrop, unchecks it and hides the container. Picking an option in a
 * panel closes it, reports the choice through onChecked and relabels that cell. setCheckedCallBack
 * and setConditionContentView need to be called before the user interacts with the row.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon

class ConditionView : LinearLayout {
    /**
     * Lateinit, so setCheckedCallBack must run before any option is picked in a panel, or invoking
     * it throws.
     */
    private lateinit var onChecked: (ConditionItem, key: String?) -> Unit

    /**
     * Shared panel host; while it is null, showing and hiding panels do nothing.
     */
    private var contentContainer: FrameLayout? = null
    /**
     * The single cell that is currently checked and bold, or null when no panel is open.
     */
    private var selectedTextView: CheckedTextView? = null
    /**
     * Panels kept in the order the conditions were bound, so a cell's index selects its panel.
     */
    private lateinit var listContentView: ArrayList<View>

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    /**
     * 设置选中回调
     */
    fun setCheckedCallBack(onCheck: (ConditionItem, String?) -> Unit) {
        onChecked = onCheck
    }

    /**
     * 设置总内容容器
     */
    fun setConditionContentView(view: FrameLayout) {
        contentContainer = view
        // Tapping the container itself, outside its child panel, closes the open panel.
        contentContainer?.setOnClickListener {
            clearSelection()
        }
    }

    /**
     * 设置当前显示的内容View
     */
    private fun setCurrentContentView(view: View) {
        contentContainer?.apply {
            // Only one panel is attached at a time, so the previous one is removed first.
            removeAllViews()
            addView(view)
            visibility = View.VISIBLE

        }
    }

    /**
     * 隐藏内容
     */
    private fun hideContent() {
        contentContainer?.apply {
            visibility = View.GONE
        }
    }

    /**
     * 清除选中状态并隐藏内容
     */
    private fun clearSelection() {
        selectedTextView?.apply {
            isChecked = false
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        }
        selectedTextView = null
        hideContent()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        listContentView = ArrayList()
        orientation = HORIZONTAL
    }


    /**
     * 填充数据
     */
    fun bindConditions(data:List<RankConditon>) {
        data.forEachIndexed { index,conditionItem ->
            val view = LayoutInflater.from(context).inflate(R.layout.bj_widget_condition_view, null)
            val textView = view.findViewById<CheckedTextView>(R.id.ctv_text)
            textView.text = conditionItem.condition_info?.condition_name
            val contentView = ConditionContentView(context)
            contentView.bind({item,key->
                clearSelection()
                onChecked.invoke(item,key)
                conditionItem.currentSelect?.let {
                    // A selected value of "-1" restores the condition's own name as the label; any
                    // other selection shows the chosen option's name.
                    if (TextUtils.equals("-1",it.value)){
                        textView.text = conditionItem.condition_info?.condition_name
                    }else{
                        textView.text = it.name
                    }
                }
            },conditionItem)
            listContentView.add(contentView)
            view.setOnClickListener {
                selectedTextView?.isChecked = false
                selectedTextView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                // Toggle: tapping the checked cell again leaves nothing selected, while tapping
                // another cell moves the selection. For example, with A checked, tapping B sets A
                // back to normal, makes B bold and shows panel B.
                selectedTextView = if (selectedTextView === textView) null else textView
                if (selectedTextView != null) {
                    selectedTextView?.isChecked = true
                    selectedTextView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    setCurrentContentView(listContentView[index])
                } else {
                    hideContent()
                }
            }
            // Zero width with weight 1 makes every cell take an equal share of the row.
            view.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
            addView(view)
        }

    }

}
