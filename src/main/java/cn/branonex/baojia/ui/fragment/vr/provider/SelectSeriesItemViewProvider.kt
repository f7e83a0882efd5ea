/*
 * Binds one car-series card showing a cover image, the series name and a price range in units of
 * 万. Tapping the card opens the series' first VR entry through UrlRouter, with that entry's script
 * text under the extra_inject_js key. If the series has no VR entries, a short toast is shown
 * instead. In both cases the constructor callback is then called with the model.
 */
package cn.branonex.baojia.ui.fragment.vr.provider

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.VrCarSeriesModel
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.show
import com.dratetia.libraries.clui.multitype.ItemProvider

class SelectSeriesItemViewProvider(val onClick: (VrCarSeriesModel) -> Unit) : ItemProvider<VrCarSeriesModel, SelectSeriesItemViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_vr_series_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(infoHolder: ViewHolder, model: VrCarSeriesModel) {
        infoHolder.imageView.show(model.White_cover_image)
        infoHolder.nameView.text = model.series_name
        // The placeholder is used only when both prices are empty. When only one is set, that price
        // is shown alone; otherwise the range reads like "10~20万".
        if (TextUtils.isEmpty(model.min_price) && TextUtils.isEmpty(model.max_price)) {
            infoHolder.priceView.text = "暂无"
        } else if (TextUtils.isEmpty(model.min_price) || TextUtils.isEmpty(model.max_price)) {
            // If min_price is empty and max_price is "20", the text is "20万". If min_price is "10"
            // and max_price is empty, it is "10万".
            infoHolder.priceView.text = "${if (TextUtils.isEmpty(model.min_price)) model.max_price else model.min_price}万"
        } else {
            infoHolder.priceView.text = "${model.min_price}~${model.max_price}万"
        }

        infoHolder.itemView.setOnClickListener {

            val vrInfo = model.vr_info
            // A null vr_info and an empty vr_info both lead to the toast branch.
            if (vrInfo != null && vrInfo.isNotEmpty()) {
                // Only the first VR entry is opened. Any later entries in vr_info are not used
                // here.
                val item = vrInfo[0]
                val params = Bundle()
                params.putString("extra_inject_js", item.jtexts)
                UrlRouter.open(it.context, item.vr_url, "", params)
            } else {
                Toast.makeText(it.context, "该车系暂无VR数据", Toast.LENGTH_SHORT).show()
            }

            // This runs after the navigation or the toast, so the callback learns of the tap
            // whether or not VR data existed.
            onClick.invoke(model)
        }
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imageView: ImageView = item.findViewById(R.id.iv_img)
        val nameView: TextView = item.findViewById(R.id.tv_name)
        val priceView: TextView = item.findViewById(R.id.tv_price)
    }

}
