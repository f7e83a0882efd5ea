/*
 * Shows one filter condition by handing it, with the selection callback, to an EvTagSelectView
 * from the inflated row. That view builds the choices, and every change it reports goes through
 * onSelect.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.RankConditon
import cn.branonex.baojia.ui.fragment.ask_result.widget.EvTagSelectView
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * One condition of the new-energy filter with its choices (several may be checked); a change
 * reaches onSelect, which counts the results again.
 */
class EvConditonViewProvider(private val onSelect: (ConditionItem) -> Unit)
    : ItemProvider<RankConditon, EvConditonViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflated from the parent's context, not the given inflater, and not attached, since the
        // RecyclerView adds it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_ev_condition_check, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, rankCondition: RankConditon) {
        // Each bind passes the same onSelect given to this provider, so every condition row
        // reports to one place.
        holder.evTagSelectView.bindCondition(rankCondition, onSelect, true)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val evTagSelectView = itemView.findViewById<EvTagSelectView>(R.id.ev_tag_check)
    }
}
