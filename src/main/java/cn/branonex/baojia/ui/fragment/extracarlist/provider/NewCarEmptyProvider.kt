/*
 * Supplies the placeholder row for a new-car list with nothing to show. The row layout is inflated
 * once per holder, and every bind asks its PageAlertView to show the same fixed no-data message.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider
import cn.branonex.dratetia.widget.PageAlertView

/**
 * 新车 为空的视图
 */
class NewCarEmptyProvider : ItemProvider<NewCarEmptyProvider.EmptyItem, NewCarEmptyProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_order_empty, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: EmptyItem) {
        holder.alertView.showAlert("暂无新车上市信息", 5)
    }


    /**
     * Carries no data, so every bound empty row looks identical.
     */
    class EmptyItem()

    /**
     * Declared inner, so each Holder keeps a reference to the provider that created it.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val alertView: PageAlertView = itemView.findViewById(R.id.order_alert_view)
    }

}
