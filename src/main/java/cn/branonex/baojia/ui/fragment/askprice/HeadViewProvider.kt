package cn.branonex.baojia.ui.fragment.askprice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * The ask-price form at the top of the dealer list: the screen builds the form view once and this
 * row shows it.
 */
class HeadViewProvider(private val headView: View) : ItemProvider<HeadViewProvider.Item, HeadViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        (headView.parent as? ViewGroup)?.removeView(headView)
        return ViewHolder(headView)
    }

    override fun bindViewHolder(holder: ViewHolder, item: Item) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class Item
}
