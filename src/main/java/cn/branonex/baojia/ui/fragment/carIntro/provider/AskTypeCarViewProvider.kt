/*
 * Renders one recommended car model row in a multi-type list. createViewHolder inflates the row
 * layout, and ViewHolder looks up its views once. bindViewHolder then fills them from a
 * CarTypeModelNew and sets the click handlers. The name, drive details, dealer minimum price and
 * official reference price become display strings, with "暂无" shown when a price is empty. Both the
 * ask button and the whole row log the same event with the car id, then open model.link through
 * UrlRouter.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.db.CompareCarDao
import cn.branonex.baojia.model.CarTypeModelNew
import cn.branonex.baojia.utils.UrlRouter

import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 推荐车型
 */
class AskTypeCarViewProvider : ItemProvider<CarTypeModelNew, AskTypeCarViewProvider.ViewHolder>() {


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_row_ask_type_item, parent, false)
        CompareCarDao(parent.context)
        return ViewHolder(view)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, model: CarTypeModelNew) {
        infoHolder.getAdapterPosition()

        // 车型名称
        var year: String? = "新"
        // Without a market attribute the year stays "新", so a car named X shows "新款 X"; otherwise
        // it shows, for example, "2020款 X".
        if (model.market_attribute != null) {
            year = model.market_attribute.year
        }
        infoHolder.nameView.setText("%s款 %s".format(year, model.car_name))

        // 档位、变速箱及最大功率
        infoHolder.detailView.text = "%s档%s/%s ".format(model.gear_num, model.trans_type, model.max_power_str)

        // 经销商最低价
        var guide = "暂无"
        // The "万" unit is stripped from the dealer minimum price, so "12.5万" displays as "12.5".
        if (!TextUtils.isEmpty(model.market_attribute?.dealer_price_min)) {
            val dealer_price_min = model.market_attribute.dealer_price_min
            guide = "%s".format( dealer_price_min.replace("万", ""))
        }
        infoHolder.referencePriceView.setText(guide)

        /**
         * 厂商指导价
         */
        var replacedString = "暂无"
        // Stripping "万" and then appending it again means "20.98万" and "20.98" both become "厂商指导价
        // 20.98万", with exactly one unit.
        if (!TextUtils.isEmpty(model.market_attribute?.official_refer_price)) {
            var priceString = model.market_attribute.official_refer_price
            priceString = priceString.replace("万", "")
            replacedString =  "厂商指导价 %s万".format( priceString)
        }
        infoHolder.priceView.setText(replacedString)
        infoHolder.askPriceView.setText(model.button_name)
        // This handler matches the row handler below, so tapping the button or the row leads to
        // the same page and logs the same event.
        infoHolder.askPriceView.setOnClickListener { v ->
            EventTracker.logEventValue(v.context, "726_xsynewV1.0.0", "每个推荐车型"+model.car_id)
            val bundle = Bundle()
            // jtexts is passed under the "extra_inject_js" key, so the page opened by UrlRouter
            // receives it in the bundle.
            bundle.putString("extra_inject_js", model.jtexts)

            UrlRouter.open(v.context, model.link, "", bundle)
        }
        infoHolder.itemLayout.setOnClickListener { v ->
            EventTracker.logEventValue(v.context, "726_xsynewV1.0.0", "每个推荐车型"+model.car_id)
            val bundle = Bundle()
            bundle.putString("extra_inject_js", model.jtexts)

            UrlRouter.open(v.context, model.link, "", bundle)
        }

    }

    /**
     * Views are looked up once per holder, so rebinding a recycled row reuses them; every id must
     * exist in bj_row_ask_type_item.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val detailView: TextView
        val referencePriceView: TextView
        val askPriceView: TextView
        val itemLayout: View
        val priceView: TextView


        init {
            nameView = itemView.findViewById(R.id.bj_cartype_name)
            detailView = itemView.findViewById(R.id.bj_cartype_detail)
            referencePriceView = itemView.findViewById(R.id.bj_cartype_reference_price)
            askPriceView = itemView.findViewById(R.id.bj_cartype_ask_price)
            itemLayout = itemView.findViewById(R.id.bj_cartype_item_layout)
            priceView = itemView.findViewById(R.id.bj_cartype_price)
        }
    }
}
