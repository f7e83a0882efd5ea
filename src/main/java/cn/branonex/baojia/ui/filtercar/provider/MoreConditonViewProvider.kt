/*
 * Renders each RankConditon as one EvTagSelectView row and reports picks through the onSelect
 * lambda given at construction. Each pick is passed on together with the row's own condition, so
 * the caller knows which group the ConditionItem came from.
 */
package cn.branonex.baojia.ui.filtercar.provider

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.ui.fragment.ask_result.widget.EvTagSelectView
import com.dratetia.libraries.clui.multitype.ItemProvider

class MoreConditonViewProvider(private val onSelect: (rankConditon: RankConditon, conditionItem: ConditionItem) -> Unit)
    : ItemProvider<RankConditon, MoreConditonViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_ev_condition_check, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, rankCondition: RankConditon) {
        // Title size, colour, pre-check mode and style are set again on every bind, so a recycled
        // holder looks the same whichever row it served before.
        infoHolder.evTagSelectView.titleView.textSize = 16f
        infoHolder.evTagSelectView.titleView.setTextColor(Color.parseColor("#333333"))
        infoHolder.evTagSelectView.setPreCheckMode()
        infoHolder.evTagSelectView.setStyle(-1, R.drawable.bj_selector_e5eefc_rounded_rectangle, rankCondition,
                { onSelect(rankCondition, it) }, true)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val evTagSelectView = itemView.findViewById<EvTagSelectView>(R.id.ev_tag_check)
    }
}
