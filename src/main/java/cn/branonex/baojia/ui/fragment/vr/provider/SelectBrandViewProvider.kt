/*
 * Binds a row that holds a horizontal list of brands plus a brand-picker image. On bind, the row's
 * nested RecyclerView gets a SimpleMultiAdapter that draws each VrBrandModel through
 * SelectBrandItemViewProvider and forwards taps to the constructor callback. The provider keeps
 * the last bound row's adapter and layout manager in fields. updateBrands later uses those fields
 * to swap in a new brand list and scroll to the chosen entry.
 */
package cn.branonex.baojia.ui.fragment.vr.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.VrBrandModel
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.multitype.ItemProvider

class SelectBrandViewProvider(private val onClick: (VrBrandModel) -> Unit) : ItemProvider<SelectBrandViewProvider.BrandListModel, SelectBrandViewProvider.ViewHolder>() {

    private var layoutManager: LinearLayoutManager? = null
    private var brandAdapter: SimpleMultiAdapter? = null

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_widget_vr_select_h, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(infoHolder: ViewHolder, model: BrandListModel) {
        val list = ItemList()
        // The adapter and layout manager are built on each holder's first bind and attached to that
        // holder's list. Later binds only replace the items.
        if (infoHolder.branView.adapter == null) {
            layoutManager = LinearLayoutManager(infoHolder.branView.context, LinearLayoutManager.HORIZONTAL, false)
            infoHolder.branView.layoutManager = layoutManager
            brandAdapter = SimpleMultiAdapter()
            brandAdapter?.register(VrBrandModel::class.java, SelectBrandItemViewProvider(onClick))
            infoHolder.branView.adapter = brandAdapter
        } else {
            layoutManager = infoHolder.branView.layoutManager as? LinearLayoutManager
            brandAdapter = infoHolder.branView.adapter as? SimpleMultiAdapter
        }

        list.addAll(model.brands)
        brandAdapter?.setItems(list)
        // Tapping the image opens the brand picker through OpenBrandListener. A new listener is
        // attached on every bind.
        infoHolder.ivBrand.setOnClickListener(OpenBrandListener())
    }

    /**
     * Does nothing until onBindViewHolder has set the fields, because every call here is a safe
     * call. selectIndex is an adapter position in the new list, so it runs from 0 to 4 for five
     * brands. It acts on whichever row was bound last.
     */
    fun updateBrands(listData: List<VrBrandModel>, selectIndex: Int) {
        val list = ItemList()
        list.addAll(listData)
        brandAdapter?.setItems(list)
        brandAdapter?.notifyDataSetChanged()
        layoutManager?.scrollToPosition(selectIndex)
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val branView: RecyclerView = item.findViewById(R.id.rec_brand)
        val ivBrand: ImageView = item.findViewById(R.id.iv_img)
    }

    class BrandListModel(val brands: List<VrBrandModel>)

}
