/*
 * Renders the hot-city block as two rows of tappable city labels, built in code from
 * JsonHotCityData.dataList. Each bind clears both LinearLayouts and builds one TextView per city.
 * Every label gets equal weight, 5dp side margins, centered 16sp text and a click that passes that
 * city's CityModel to clickListener.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CityModel
import cn.branonex.baojia.model.subsidy.JsonHotCityData
import cn.branonex.baojia.utils.getContext
import cn.branonex.baojia.utils.inflate2
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 城市列表
 */
class HotCityItemViewProvider(
        private val clickListener: (model: CityModel) -> Unit
) : ItemProvider<JsonHotCityData, HotCityItemViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate2(R.layout.bj_row_city_list_hot))
    }

    override fun bindViewHolder(holder: ViewHolder, item: JsonHotCityData) {
        // 先清空
        holder.firstRow.removeAllViews()
        holder.secondRow.removeAllViews()
        // 刷新
        item.dataList?.forEachIndexed { index, cityModel ->
            val view = TextView(holder.getContext())
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            DensityUtils.dip2px(5f).let { g ->
                layoutParams.setMargins(g, 0, g, 0)
            }
            // A weight of 1 on every label spreads the leftover row width evenly among the labels.
            layoutParams.weight = 1F
            view.layoutParams = layoutParams
            view.gravity = Gravity.CENTER
            view.setBackgroundResource(R.drawable.bj_bg_city_list_item_bg)
            view.setTextColor(ResourcesCompat.getColor(holder.getContext().resources,R.color.normal_black,null))
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            view.setOnClickListener { clickListener.invoke(cityModel) }
            view.text = cityModel.cityName
            // Indexes 0 to 3 go to the first row and 4 to 7 to the second, so at most eight cities
            // appear. With 6 cities the rows hold 4 and 2.
            when {
                index < 4 -> holder.firstRow.addView(view)
                index < 8 -> holder.secondRow.addView(view)
            }

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val firstRow = itemView.findViewById<LinearLayout>(R.id.layout_row1)
        val secondRow = itemView.findViewById<LinearLayout>(R.id.layout_row2)
    }
}
