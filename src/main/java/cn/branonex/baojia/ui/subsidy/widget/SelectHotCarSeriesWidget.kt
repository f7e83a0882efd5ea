package cn.branonex.baojia.ui.subsidy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.baojia.model.subsidy.CarTypeHotBrandModel
import cn.branonex.baojia.utils.show
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The hot brands over the subsidy car picker's brand list, side by side in equal parts (logo over
 * name); a tap reports the brand's index in the list that was given.
 */
class SelectHotCarSeriesWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnClickItemListener {
        fun onClickItem(position: Int)
    }

    private var listener: OnClickItemListener? = null

    init {
        orientation = HORIZONTAL
        val padding = DensityUtils.dp2px(10)
        setPadding(padding, padding, padding, padding)
    }

    fun setOnClickItemListener(listener: OnClickItemListener?) {
        this.listener = listener
    }

    fun setBrandLayout(brands: List<CarTypeHotBrandModel>) {
        removeAllViews()
        brands.forEachIndexed { position, brand ->
            val cell = LinearLayout(context)
            cell.orientation = VERTICAL
            cell.gravity = Gravity.CENTER
            val logo = ImageView(context)
            val size = DensityUtils.dp2px(36)
            logo.layoutParams = LayoutParams(size, size)
            brand.logo?.let { logo.show(it) }
            val name = TextView(context)
            name.text = brand.name
            name.textSize = 12f
            name.gravity = Gravity.CENTER
            cell.addView(logo)
            cell.addView(name)
            cell.setOnClickListener { listener?.onClickItem(position) }
            addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
