/*
 * Provides a two-choice selector, sir or madam, built in code as two CheckedTextViews side by
 * side. The sex property holds the current value and only the view changes it. select updates the
 * value and both check marks together. A tap that changes the choice goes through select and then
 * notifies the SexListener, while the preset choice in the constructor notifies nobody.
 * setBigTypeView switches both items between two sizes of text and padding.
 */
package cn.branonex.baojia.ui.fragment.ask_result.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckedTextView
import android.widget.LinearLayout
import cn.branonex.baojia.R
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * Two choices beside the name field of the ask-price forms: sir (1, the default) and madam (2).
 * The forms send the chosen number as "sex"; setBigTypeView follows the name field's focus.
 */
class ManOrWomenSelectView : LinearLayout {

    /**
     * Called only when a tap changes the choice, never for the initial selection or a tap on the
     * already chosen item.
     */
    interface SexListener {
        fun onSexSelected(sex: Int)
    }

    private val manView: CheckedTextView
    private val womanView: CheckedTextView
    private var sexListener: SexListener? = null
    /**
     * Readable by the forms, writable only through select, so it always matches the checked item.
     */
    var sex: Int = SEX_MAN
        private set

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Items are added in creation order, which puts sir on the left of madam.
        manView = createItem(R.string.bj_sex_man, SEX_MAN)
        womanView = createItem(R.string.bj_sex_woman, SEX_WOMAN)
        // select must run only after both items exist, since it sets the checked state of each.
        select(SEX_MAN)
        setBigTypeView(false)
    }

    private fun createItem(textRes: Int, value: Int): CheckedTextView {
        val item = CheckedTextView(context)
        item.setText(textRes)
        item.gravity = Gravity.CENTER
        item.setTextColor(resources.getColorStateList(R.color.bj_selector_dark_blue))
        item.setBackgroundResource(R.drawable.bj_selector_rounded_blue_storke)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.leftMargin = DensityUtils.dp2px(8)
        item.layoutParams = params
        item.setOnClickListener {
            // A tap on the already chosen item does nothing, so the listener never gets a repeated
            // value.
            if (sex != value) {
                select(value)
                sexListener?.onSexSelected(value)
            }
        }
        addView(item)
        return item
    }

    /**
     * Only one item is checked for any value; a value other than 1 or 2 would leave both
     * unchecked.
     */
    private fun select(value: Int) {
        sex = value
        manView.isChecked = value == SEX_MAN
        womanView.isChecked = value == SEX_WOMAN
    }

    fun setSexListener(listener: SexListener?) {
        sexListener = listener
    }

    /** The larger text while the name field has the focus, the normal one else. */
    fun setBigTypeView(big: Boolean) {
        // Big mode uses 17sp text with 14 by 6 dp padding, normal mode 14sp with 10 by 4 dp; both
        // items always get the same size.
        val size = if (big) 17f else 14f
        val padH = DensityUtils.dp2px(if (big) 14 else 10)
        val padV = DensityUtils.dp2px(if (big) 6 else 4)
        for (item in arrayOf(manView, womanView)) {
            item.textSize = size
            item.setPadding(padH, padV, padH, padV)
        }
    }

    companion object {
        const val SEX_MAN = 1
        const val SEX_WOMAN = 2
    }
}
