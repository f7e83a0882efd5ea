/*
 * Binds one car-trim row in a multi-type RecyclerView list, showing its name, specs, dealer and
 * official prices, plus actions for comparison, bargaining, price inquiry, cost calculation and
 * detail. createViewHolder inflates the row and creates the CompareCarDao that bindViewHolder
 * later queries, so a holder must be created before any bind. setSource stores page and tag values
 * that the click handlers pass on when they open the inquiry or detail screens. Adding a car to
 * comparison writes it through the DAO, rebinds the row and then calls compareCarClick.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.graphics.Color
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
import cn.branonex.baojia.ui.BaojiaContainerActivity
import cn.branonex.dratetia.module.cartype.ui.buy.CarExpenseCalculatorActivity
import cn.branonex.baojia.ui.fragment.askprice.AskFloorPriceNewActivity
import cn.branonex.baojia.utils.LoginGuard
import cn.branonex.baojia.utils.UrlRouter

import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 车型条目的 ItemProvider
 */
class CarTypeViewProvider(
    private val compareCarClick: (View) -> Unit
) : ItemProvider<CarTypeViewProvider.CarType, CarTypeViewProvider.ViewHolder>() {

    /**
     * These are read when a click fires, not at bind time, so a later setSource call also affects
     * rows that are already bound.
     */
    private var sourcePage: String? = null
    private var sourceTag: String? = null

    /**
     * Replaced on every createViewHolder call, so all rows share whichever instance was made last.
     * Binding before any holder exists throws UninitializedPropertyAccessException.
     */
    private lateinit var accessor: CompareCarDao

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.bj_new_carinfo_introduce_list_item_new, parent, false)
        accessor = CompareCarDao(parent.context)
        return ViewHolder(layout)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, info: CarType) {
        // Captured once at bind time, and the click handlers below reuse this value even if the
        // row later moves. The compare listener is different: it rereads adapterPosition when
        // clicked.
        val position = infoHolder.adapterPosition
        val model = info.carTypeModelNew

        infoHolder.name.text = String.format("", if (model.market_attribute == null) "" else model.market_attribute.year, model.car_name)

        infoHolder.detail.text = String.format("", model.gear_num, model.trans_type, model.max_power_str)

        // An empty minimum dealer price hides the second reference label and clears the price
        // text; otherwise both are shown.
        if (TextUtils.isEmpty(model.market_attribute.dealer_price_min)) {
            infoHolder.referenceSecond.visibility = View.GONE
            infoHolder.referencePrice.text = ""
        } else {
            infoHolder.referenceSecond.visibility = View.VISIBLE
            infoHolder.referencePrice.text = String.format("",
                model.market_attribute.dealer_price_min.replace("", "")
            )
        }

        infoHolder.price.text = if (TextUtils.isEmpty(model.market_attribute.official_refer_price)) {
            ""
        } else {
            String.format("", model.market_attribute.official_refer_price.replace("", ""))
        }

        // 已加入对比的车型不可再添加
        if (accessor.containsCar(model.car_id)) {
            // A disabled view does not perform clicks, so any listener a recycled holder still
            // carries from an earlier bind cannot fire here.
            infoHolder.addCompare.isEnabled = false
            infoHolder.addCompare.setTextColor(Color.parseColor(""))
            infoHolder.addCompare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bj_icon_add_no, 0, 0, 0)
        } else {
            infoHolder.addCompare.isEnabled = true
            infoHolder.addCompare.setTextColor(Color.parseColor(""))
            infoHolder.addCompare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bj_icon_add, 0, 0, 0)
            infoHolder.addCompare.setOnClickListener {
                LoginGuard.check(it.context, true)

                EventTracker.logEventValue(it.context, "", "")
                accessor.addCar(model)

                // Rebinding this row makes containsCar return true, so the button redraws in its
                // disabled state.
                adapter.notifyItemChanged(infoHolder.adapterPosition)

                compareCarClick(it)
            }
        }

        infoHolder.bargain.setOnClickListener {
            EventTracker.logEventValue(it.context, "", "")
            // Navigation happens only when market attributes exist; otherwise the click is logged
            // and nothing opens.
            if (model.market_attribute != null) {
                UrlRouter.open(it.context, model.market_attribute.buy_car_detail_url, null)
            }
        }

        infoHolder.askPrice.text = info.extraText
        infoHolder.askPrice.setOnClickListener {
            EventTracker.logEventValue(it.context, "", "")
            EventTracker.logEventValue(it.context, "", "")

            // A row with no link opens the native inquiry screen with the fixed arguments 1000 and
            // 1. A row with a link goes through UrlRouter instead, with jtexts placed in a Bundle
            // under "extra_inject_js".
            if (TextUtils.isEmpty(model.link)) {
                AskFloorPriceNewActivity.start(
                    infoHolder.askPrice.context, model.car_id, 1000, 1, sourcePage, position, sourceTag
                )
            } else {
                val bundle = Bundle()
                bundle.putString("extra_inject_js", model.jtexts)
                UrlRouter.openWithExtras(it.context, model.link, "", bundle)
            }
        }

        infoHolder.priceDetail.setOnClickListener {
            EventTracker.logEventValue(it.context, "", "")
            CarExpenseCalculatorActivity.start(infoHolder.askPrice.context, model.car_id)
        }

        infoHolder.itemLayout.setOnClickListener {
            EventTracker.logEventValue(it.context, "", "")
            EventTracker.logEventValue(it.context, "", "")

            // Mode "1" makes a tap on the whole row behave like the inquiry button. Any other
            // mode, including null, opens BaojiaContainerActivity.
            if (TextUtils.equals("1", info.mode)) {
                if (TextUtils.isEmpty(model.link)) {
                    AskFloorPriceNewActivity.start(
                        infoHolder.askPrice.context, model.car_id, 1000, 1, sourcePage, position, sourceTag
                    )
                } else {
                    val bundle = Bundle()
                    bundle.putString("extra_inject_js", model.jtexts)
                    UrlRouter.openWithExtras(it.context, model.link, "", bundle)
                }
            } else {
                // The index sent is one less than the bound position, as a string: a row bound at
                // position 3 sends "2".
                BaojiaContainerActivity.start(infoHolder.askPrice.context, model.car_id, (position - 1).toString(), sourcePage)
            }
        }

    }

    /**
     * Call this before the user taps a row, because the click handlers read these fields at click
     * time.
     */
    fun setSource(sourcePage: String?, sourceTag: String?) {
        this.sourcePage = sourcePage
        this.sourceTag = sourceTag
    }

    /**
     * Row data: the model, the label for the inquiry button, and the mode string that decides
     * where a row tap leads.
     */
    class CarType(var carTypeModelNew: CarTypeModelNew, var extraText: String?, var mode: String?)

    /**
     * Each view is looked up once per holder, so repeated binds reuse the same references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.bj_cartype_name)
        val detail = itemView.findViewById<TextView>(R.id.bj_cartype_detail)
        val referencePrice = itemView.findViewById<TextView>(R.id.bj_cartype_reference_price)
        val askPrice = itemView.findViewById<TextView>(R.id.bj_cartype_ask_price)
        val priceDetail = itemView.findViewById<TextView>(R.id.bj_cartype_price_detail)
        val addCompare = itemView.findViewById<TextView>(R.id.bj_cartype_add_compare)
        var bargain = itemView.findViewById<TextView>(R.id.bj_cartype_bargain)
        val itemLayout = itemView.findViewById<View>(R.id.bj_cartype_item_layout)
        val price = itemView.findViewById<TextView>(R.id.bj_cartype_price)
        val referenceSecond = itemView.findViewById<TextView>(R.id.tv_reference_2)
    }

}
