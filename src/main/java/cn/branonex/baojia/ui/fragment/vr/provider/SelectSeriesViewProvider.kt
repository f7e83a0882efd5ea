/*
 * Binds a row that shows a horizontal list of car series. It reuses the brand strip layout but
 * hides that layout's picker image. Each VrCarSeriesModel is drawn by
 * SelectSeriesItemViewProvider, which opens VR content on tap and then calls the constructor
 * callback. The adapter from the last bind is kept in a field, and no method here changes the list
 * outside a bind.
 */
package cn.branonex.baojia.ui.fragment.vr.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.VrCarSeriesModel
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.multitype.ItemProvider

class SelectSeriesViewProvider(private val onClick: (VrCarSeriesModel) -> Unit) : ItemProvider<SelectSeriesViewProvider.SeriesListModel, SelectSeriesViewProvider.ViewHolder>() {

    private var seriesAdapter: SimpleMultiAdapter? = null

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_widget_vr_select_h, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(infoHolder: ViewHolder, model: SeriesListModel) {
        // The shared layout includes the brand-picker image. It is hidden on every bind because
        // this row has no picker.
        infoHolder.ivBrand.visibility = View.GONE
        val list = ItemList()
        // The adapter is created only on each holder's first bind. The layout manager is not kept in a field
        // because nothing here scrolls this list later.
        if (infoHolder.branView.adapter == null) {
            seriesAdapter = SimpleMultiAdapter()
            val layout = LinearLayoutManager(infoHolder.branView.context, LinearLayoutManager.HORIZONTAL, false)
            infoHolder.branView.layoutManager = layout
            seriesAdapter?.register(VrCarSeriesModel::class.java, SelectSeriesItemViewProvider(onClick))
            infoHolder.branView.adapter = seriesAdapter
        } else {
            seriesAdapter = infoHolder.branView.adapter as? SimpleMultiAdapter
        }
        // The model's series are copied into a new ItemList on each bind, which replaces whatever
        // the reused adapter showed before. An empty series list leaves the strip empty.
        list.addAll(model.series)

        seriesAdapter?.setItems(list)
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val branView: RecyclerView = item.findViewById(R.id.rec_brand)
        val ivBrand: ImageView = item.findViewById(R.id.iv_img)
    }

    class SeriesListModel(val series: List<VrCarSeriesModel>)

}
