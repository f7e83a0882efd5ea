package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The price range of the new-energy filter, 0 to 100 (ten thousands): a low and a high bar. When
 * a bar is let go the range goes to onRange as "low-high" (the low never above the high).
 */
class EvRangeSelectViewProvider(private val onRange: (String) -> Unit)
    : ItemProvider<EvRangeSelectViewProvider.RangeSelectItem, EvRangeSelectViewProvider.ViewHolder>() {

    class RangeSelectItem(var low: Int = 0, var high: Int = MAX)

    class ViewHolder(val layout: LinearLayout) : RecyclerView.ViewHolder(layout) {
        val titleView = TextView(layout.context)
        val lowBar = SeekBar(layout.context)
        val highBar = SeekBar(layout.context)

        init {
            layout.orientation = LinearLayout.VERTICAL
            val padding = DensityUtils.dp2px(15)
            layout.setPadding(padding, padding / 2, padding, padding / 2)
            titleView.textSize = 16f
            lowBar.max = MAX
            highBar.max = MAX
            layout.addView(titleView)
            layout.addView(lowBar)
            layout.addView(highBar)
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val layout = LinearLayout(parent.context)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(layout)
    }

    override fun bindViewHolder(holder: ViewHolder, item: RangeSelectItem) {
        holder.lowBar.setOnSeekBarChangeListener(null)
        holder.highBar.setOnSeekBarChangeListener(null)
        holder.lowBar.progress = item.low
        holder.highBar.progress = item.high
        showRange(holder, item)
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                if (seekBar === holder.lowBar) {
                    item.low = minOf(progress, item.high)
                } else {
                    item.high = maxOf(progress, item.low)
                }
                showRange(holder, item)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                holder.lowBar.progress = item.low
                holder.highBar.progress = item.high
                onRange(rangeText(item))
            }
        }
        holder.lowBar.setOnSeekBarChangeListener(listener)
        holder.highBar.setOnSeekBarChangeListener(listener)
    }

    private fun showRange(holder: ViewHolder, item: RangeSelectItem) {
        holder.titleView.text = holder.layout.context.getString(R.string.bj_ev_price_range, item.low, item.high)
    }

    companion object {
        const val MAX = 100

        fun rangeText(item: RangeSelectItem): String = "${item.low}-${item.high}"
    }
}
