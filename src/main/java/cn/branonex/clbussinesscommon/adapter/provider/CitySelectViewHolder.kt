/*
 * Looks up the city-name TextView once, when the holder is created, so binding can reuse it.
 */
package cn.branonex.clbussinesscommon.adapter.provider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.clbussinesscommon.R

class CitySelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val cityName: TextView = view.findViewById(R.id.city_name)

}
