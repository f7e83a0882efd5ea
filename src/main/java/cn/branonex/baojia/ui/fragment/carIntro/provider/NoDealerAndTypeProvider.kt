/*
 * Shows a fixed row inflated from the no-dealer layout. Item carries no data and bind does
 * nothing, so the row shows only what the layout itself contains.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider

class NoDealerAndTypeProvider : ItemProvider<NoDealerAndTypeProvider.Item,NoDealerAndTypeProvider.ViewHolder>(){

    /**
     * Left empty because the layout needs no per-item data.
     */
    override fun bindViewHolder(infoHolder: ViewHolder, item: Item) {

    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bj_row_no_dealer_item, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class Item
}
