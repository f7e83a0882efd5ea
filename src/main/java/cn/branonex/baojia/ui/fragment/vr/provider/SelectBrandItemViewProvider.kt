/*
 * Binds one brand entry in a horizontal brand strip. A checked text view shows the brand name and
 * its selection state, and tapping the row passes the bound model to the callback given at
 * construction.
 */
package cn.branonex.baojia.ui.fragment.vr.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.VrBrandModel
import com.dratetia.libraries.clui.multitype.ItemProvider

class SelectBrandItemViewProvider(val onClick: (VrBrandModel) -> Unit) : ItemProvider<VrBrandModel, SelectBrandItemViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_vr_brand_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(infoHolder: ViewHolder, model: VrBrandModel) {
        infoHolder.nameView.isChecked = model.isChecked
        infoHolder.nameView.text = model.name
        // The listener is set again on every bind, so a recycled row always reports the model it
        // currently shows rather than an earlier one.
        infoHolder.itemView.setOnClickListener { onClick.invoke(model) }
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val nameView: CheckedTextView = item.findViewById(R.id.tv_name)
    }

}
