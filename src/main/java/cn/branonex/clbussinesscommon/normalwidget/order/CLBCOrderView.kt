/*
 * Builds a vertical list of order rows from groups of services and keeps a running money total for
 * them. setData clears the view and resets total. For each service it then adds a gray divider and
 * a title, and addItemView inflates one row per item, with thin inset lines between rows. Computed
 * "map" items add their value to total at once, while computed "radio" items add or remove it as
 * their check box toggles, through toggleItemAmount. moneyChangeCallBack receives total after each
 * full setData and after each toggle.
 */
package cn.branonex.clbussinesscommon.normalwidget.order

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.branonex.clbussinesscommon.R
import cn.branonex.clbussinesscommon.model.OrderItem
import cn.branonex.clbussinesscommon.model.CLBCOrderService
import com.dratetia.libraries.clui.dialog.CommonDialogFragment
import com.dratetia.support.clutils.utils.DensityUtils
import java.math.BigDecimal

class CLBCOrderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the current total; assign it before setData so the first report is not missed.
     */
    var moneyChangeCallBack: ((Double) -> Unit)? = null
    /**
     * Called on each toggle with the item's key, its value and the new checked state, with the
     * strings falling back to empty.
     */
    var checkChangeCallBack: ((String, String, Boolean) -> Unit)? = null
    /**
     * Running sum of the counted item values, rebuilt from zero on each setData.
     */
    private var total: Double = 0.0

    private var margin: Int

    init {
        orientation = VERTICAL
        // 16dp in pixels, used as the side inset of separator lines and as the title's start and
        // top padding.
        margin = DensityUtils.dp2px(16F)
    }

    private fun getDivider(): View {
        return View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(12F))
            setBackgroundColor(context.resources.getColor(R.color.cl_global_background))
        }
    }

    private fun getLine(): View {
        return View(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 1).apply {
                marginStart = margin
                marginEnd = margin
            }
            setBackgroundColor(context.resources.getColor(R.color.cl_global_background))
        }
    }

    private fun getTitleView(): TextView {
        return AppCompatTextView(context).apply {
            textSize = 18F
            setTextColor(ContextCompat.getColor(context, R.color.clTextColorPrimary))
            setPadding(margin, margin, 0, 0)
        }
    }

    fun setData(services: List<CLBCOrderService>?) {
        removeAllViews()
        // Reset here because the old rows, and the amounts they added, were just removed.
        total = 0.0

        services?.forEach { service ->
            addView(getDivider())
            addView(getTitleView().apply {
                this.text = service.title
            })

            service.items?.forEachIndexed { index, item ->
                addItemView(index, item)
            }
        }
        // Reported once after every row is built, even when services is null and total stays 0.0.
        moneyChangeCallBack?.invoke(total)
    }

    /**
     * 添加 item
     */
    private fun addItemView(index: Int, item: OrderItem) {
        // Only rows after the first in a service get a separator, so a service with one item has
        // none.
        if (index > 0) {
            addView(getLine())
        }
        val view =
            LayoutInflater.from(context).inflate(R.layout.clbc_order_view, this, false)
        val nameView: TextView = view.findViewById(R.id.clbc_order_view_name)
        val subTitleView: TextView = view.findViewById(R.id.clbc_order_view_sub_name)
        val moneyView: TextView = view.findViewById(R.id.clbc_order_view_money)
        val checkBox: CheckBox = view.findViewById(R.id.clbc_order_view_check_box)
        nameView.text = item.title
        subTitleView.text = item.subtitle
        subTitleView.visibility =
            if (item.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        moneyView.text = item.text
        // Rows with tips show a question icon and open a dialog with the tip text, but only when
        // the context is a FragmentActivity; otherwise the click does nothing.
        if (!item.tips.isNullOrBlank()) {
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.clbc_svg_quesition, 0
            )
            nameView.setOnClickListener {
                val context = context
                if (context is FragmentActivity) {
                    val builder = CommonDialogFragment.Builder()
                    builder.setTitleEnabled(false)
                    builder.setNegativeButtonEnabled(false)
                    builder.setContent(item.tips ?: "")
                    builder.setPositiveButton("知道了", GotItClickListener)
                    builder.showFragment(context.supportFragmentManager)
                }
            }
        } else {
            // Clears the icon and clickability, since the inflated row may carry them.
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            nameView.isClickable = false
        }
        // Any other type keeps the layout's own check box visibility and adds nothing to total.
        when (item.type) {
            "radio" -> {
                checkBox.visibility = View.VISIBLE
                // Without compute the check box shows but has no listener, so toggling it changes
                // no total and fires no callback.
                if (item.compute) {
                    checkBox.setOnCheckedChangeListener { _, isChecked ->
                        toggleItemAmount(checkBox, item.value ?: "")
                        moneyChangeCallBack?.invoke(total)
                        checkChangeCallBack?.invoke(
                            item.key ?: "", item.value ?: "", isChecked
                        )
                    }
                    // Set after the listener, so if this changes the state the listener fires,
                    // counting the amount and calling both callbacks before setData's own report.
                    checkBox.isChecked = item.defaultStatus
                }
            }

            "map" -> {
                checkBox.visibility = View.GONE
                if (item.compute) {
                    // Example: a total of 10.0 and a value of "2.5" give 12.5.
                    total = (BigDecimal(total) + BigDecimal(item.value)).toDouble()
                }
            }
        }
        addView(view)
    }


    /**
     * 根据勾选状态增减金额，tag 标记该金额是否已计入
     */
    private fun toggleItemAmount(checkBox: CheckBox, value: String) {
        // The tag stops double counting. With value "5" and total 10.0, checking gives 15.0 and
        // sets the tag; a repeated checked event adds nothing; unchecking gives 10.0 and clears
        // the tag.
        if (checkBox.isChecked) {
            if (checkBox.tag == null) {
                total = (BigDecimal(total) + BigDecimal(value)).toDouble()
                checkBox.tag = true
            }
        } else {
            if (checkBox.tag == true) {
                total = (BigDecimal(total) - BigDecimal(value)).toDouble()
                checkBox.tag = null
            }
        }
    }

}
