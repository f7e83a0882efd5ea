package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The button under the new-energy conditions, with the number of series that match them; a tap
 * opens the results through onClick.
 */
class EvResultButtonViewProvider(private val onClick: (View) -> Unit)
    : ItemProvider<EvResultButtonViewProvider.ResultButtonItem, EvResultButtonViewProvider.ViewHolder>() {

    class ResultButtonItem(val resultNum: String?)

    class ViewHolder(val button: TextView) : RecyclerView.ViewHolder(button)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val button = TextView(parent.context)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(44))
        val margin = DensityUtils.dp2px(15)
        params.setMargins(margin, margin / 2, margin, margin / 2)
        button.layoutParams = params
        button.gravity = Gravity.CENTER
        button.textSize = 16f
        button.setTextColor(Color.WHITE)
        button.setBackgroundResource(R.color.bj_blue)
        return ViewHolder(button)
    }

    override fun bindViewHolder(holder: ViewHolder, item: ResultButtonItem) {
        holder.button.text = holder.button.context.getString(R.string.bj_ev_result_button, item.resultNum ?: "0")
        holder.button.setOnClickListener(onClick)
    }
}
