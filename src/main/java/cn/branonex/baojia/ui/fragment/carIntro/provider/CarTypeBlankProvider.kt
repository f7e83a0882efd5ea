/*
 * Supplies a spacer row for the multi-type list: each BlankItem is shown with the bj_widget_blank
 * layout, and nothing is bound because the item carries no data.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.R

import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 占位补白
 */
class CarTypeBlankProvider : ItemProvider<CarTypeBlankProvider.BlankItem, CarTypeBlankProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_widget_blank, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, item: BlankItem) {
        //do nothing
    }

    /**
     * Has no fields; only its type sets it apart as a spacer entry.
     */
    class BlankItem

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
