/*
 * A vertical cell showing an icon above a label for one ConditionItem, both as CheckedTextViews.
 * On bind, their checked state is copied from item.isChecked. Items with a non-null sub-list get
 * another colour selector and a trailing arrow. A click anywhere on the cell hands the item and
 * both views to the caller's callback, which decides how the checked state changes.
 */
package cn.branonex.baojia.ui.filtercar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem

import com.dratetia.support.clutils.utils.DensityUtils

class RankItemView : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    private lateinit var carDrawableView: CheckedTextView
    private lateinit var carTextView: CheckedTextView

    init {
        initView()
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout
     * and the run receiver is this cell.
     */
    private fun initView() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(
            R.layout.bj_widget_rank_item,
            this,
            true
        ).run {
            carDrawableView = findViewById(R.id.ctv_img)
            carTextView = findViewById(R.id.ctv_text)
        }
    }

    /**
     * Sets the initial look from isChecked, not isPreChecked. The click listener is replaced on
     * each call, so only the latest callback is used.
     */
    fun bind(item: ConditionItem, onChecked: ((ConditionItem, CheckedTextView, CheckedTextView) -> Unit)) {
        carDrawableView.isChecked = item.isChecked
        carTextView.isChecked = item.isChecked
        carTextView.text = item.name
        carTextView.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.bj_selector_dark_blue
            )
        )
        // Any non-null list, even an empty one, switches the label to the second colour selector
        // and adds the arrow with 3 dp padding.
        if (item.lists != null) {
            carTextView.setTextColor(
                ContextCompat.getColorStateList(
                    context,
                    R.color.bj_selector_dark_blue_checked
                )
            )
            carTextView.compoundDrawablePadding = DensityUtils.dp2px(3f)
            carTextView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(
                    context,
                    R.drawable.bj_svg_icon_up_down_soild_wrapper
                ), null
            )
        }

        // Puts the name-matched icon on the left of the image view; a -1 result leaves that slot
        // empty.
        carDrawableView.setCompoundDrawablesWithIntrinsicBounds(
            getIconRes(item.name).let { if (it == -1) null else ContextCompat.getDrawable(context, it) },
            null,
            null,
            null
        )
        setOnClickListener {
            onChecked(item, carDrawableView, carTextView)
        }
    }

    /**
     * Maps a fixed set of item names to selector drawables; any other name, including null,
     * returns -1.
     */
    private fun getIconRes(name: String?): Int {
        return when (name) {
            "MPV" -> R.drawable.bj_selector_filter_mpv
            "SUV" -> R.drawable.bj_selector_filter_suv
            "轿车" -> R.drawable.bj_selector_filter_saloon
            "微面" -> R.drawable.bj_selector_filter_minibus
            "皮卡" -> R.drawable.bj_selector_filter_pickup
            "新能源" -> R.drawable.bj_selector_filter_ev
            "豪华品牌" -> R.drawable.bj_selector_filter_limousine
            "跑车" -> R.drawable.bj_selector_filter_sports
            else -> -1
        }
    }


}
