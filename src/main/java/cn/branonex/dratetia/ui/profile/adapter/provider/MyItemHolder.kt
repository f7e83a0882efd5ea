/*
 * Row holder for the user-center topic lists that adds the creation-time view to the shared
 * content holder.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.view.View
import android.widget.TextView
import cn.branonex.dratetia.R
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.RecommendContentHolder

open class MyItemHolder(view: View) : RecommendContentHolder(view) {
    val createTimeView: TextView = itemView.findViewById(R.id.ctime)
}
