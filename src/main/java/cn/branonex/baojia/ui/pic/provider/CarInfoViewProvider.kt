/*
 * Shows a car's name in a RecyclerView row and makes the row's ask-price view open that car's
 * inquiry url through UrlRouter. createViewHolder inflates the row layout. Each later
 * onBindViewHolder call fills that holder from one CommonCarInfo.
 */
package cn.branonex.baojia.ui.pic.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.CommonCarInfo
import cn.branonex.baojia.utils.UrlRouter
import com.dratetia.libraries.clui.multitype.ItemProvider

class CarInfoViewProvider : ItemProvider<CommonCarInfo, CarInfoViewProvider.ViewHolder>() {
    /**
     * Holds only the most recently created holder, because each createViewHolder call overwrites
     * it.
     */
    private var viewHolder: ViewHolder? = null

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflates from parent.context instead of the passed inflater. attachToRoot is false
        // because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_widget_pic_car_info, parent, false)
        viewHolder = ViewHolder(view)
        return viewHolder!!
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: CommonCarInfo) {
        viewHolder.carTitleView.setText(item.car_name)
        // A new listener is made on every bind, so a recycled row opens the url of the item bound
        // now, not an earlier one.
        viewHolder.askPriceView.setOnClickListener(CarInfoClickListener(item))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carTitleView = itemView.findViewById<TextView>(R.id.title)
        val askPriceView = itemView.findViewById<TextView>(R.id.ask_price)
    }


    private class CarInfoClickListener(private val info: CommonCarInfo) : View.OnClickListener {
        override fun onClick(view: View) {
            UrlRouter.open(view.context, info.inquiry_url, null)
        }
    }
}
