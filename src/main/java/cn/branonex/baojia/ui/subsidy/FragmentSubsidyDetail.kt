/*
 * Shows the subsidy breakdown for one car type and reloads it whenever the selected car or city
 * changes. The car-type id comes from the fragment arguments, or later from a CarSelectEvent. Each
 * load goes through SubsidyViewModel.setCarStyleId, and results arrive in SubsidyResultObserver,
 * which fills the price, subsidy, tag and tip views. EventBus registration lasts from onCreate to
 * onDestroy, so car and city events reach the fragment for its whole lifetime. The views are bound
 * once, in onCreateView, and listeners and observers use them after that.
 */
package cn.branonex.baojia.ui.subsidy

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.base.ApiError
import cn.branonex.baojia.base.ApiResult
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.subsidy.SubsidyExtraInfo
import cn.branonex.baojia.model.subsidy.SubsidyResultModel
import cn.branonex.baojia.params.ApiCall
import cn.branonex.baojia.params.CarSelectEvent
import cn.branonex.baojia.ui.ContainerActivity
import cn.branonex.baojia.ui.subsidy.vm.SubsidyViewModel
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.city.CityPrefs
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat

class FragmentSubsidyDetail : Fragment(), ContainerActivity.ContainerHost {

    private var rootView: View? = null
    private var carSeriesName: String? = null
    private var subsidyId: String? = null
    private lateinit var subsidyViewModel: SubsidyViewModel
    private lateinit var carStyleNameTv: TextView
    private lateinit var changeCarTv: TextView //切换车型
    private lateinit var lastPriceTv: TextView
    private lateinit var nowMsrpTv: TextView
    private lateinit var countrySubsidyTv: TextView//国家补贴
    private lateinit var countrySubsidyTipTv: TextView
    private lateinit var citySubsidyTv: TextView //地方补贴
    private lateinit var citySubsidyTipTv: TextView

    private lateinit var tagContainerLl: LinearLayout
    private lateinit var tagLl: LinearLayout

    private lateinit var buttonView: TextView
    private lateinit var tipTv: TextView

    private var toolbarTitleTv: TextView? = null

    /**
     * Without a car-type id there is nothing to load, so the host activity is closed; the series
     * name falls back to an empty string so later concatenation has a value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        arguments?.apply {
            carSeriesName = getString(ARG_CAR_SERIES) ?: ""
            subsidyId = getString(ARG_CAR_TYPE)
        }
        if (subsidyId == null) {
            activity?.finish()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        subsidyViewModel = ViewModelProviders.of(this).get(SubsidyViewModel::class.java)
        // The inflated root is cached in rootView, so if the view is created again the same
        // layout, bindings, observer and toolbar view are reused rather than rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_subsidy_detail, container, false)
            bindViews(rootView!!)
            bindListeners()
            setTitle("")
            val view = createToolbarTitleView(CityPrefs.getCityName(inflater.context))
            toolbarTitleTv = view.findViewById(R.id.tv_text)
            view.setOnClickListener(CityPickClickListener)
            getToolbar()?.addCustomView(view, Gravity.END)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A new car choice replaces both the series name and the id, shows the combined label at once,
     * and starts a reload when the event carries an id.
     */
    @Subscribe
    @SuppressLint("")
    fun onEvent(event: CarSelectEvent) {
        carSeriesName = event.seriesName
        carStyleNameTv.text = carSeriesName + event.carTypeName
        subsidyId = event.carTypeId
        subsidyId?.let {
            showLoading()
            subsidyViewModel.setCarStyleId(it)
        }

    }

    @SuppressLint("")
    private fun bindListeners() {

        changeCarTv.setOnClickListener { v ->
            EventTracker.logEventValue(activity, "", "")
            CarBrandAndSeriesSelectActivity.start(v.context)
        }
        // The observer is tied to the fragment's lifecycle, not the view's, and is registered only
        // once because bindListeners runs only on the first inflation.
        subsidyViewModel.subsidyData.observe(this, SubsidyResultObserver(this))

        // Starts the first load with the id taken from the arguments.
        subsidyId?.apply {
            showLoading()
            subsidyViewModel.setCarStyleId(this)
        }

        // One listener serves both tip views; it tells them apart by identity, so any view other
        // than the country tip opens the city URL.
        val r = object : View.OnClickListener {
            override fun onClick(v: View) {
                val url = if (v === countrySubsidyTipTv) URL_COUNTRY_SUBSIDY else URL_CITY_SUBSIDY
                CourierManager.getInstance()
                        .getClient(AppCourierClient::class.java)
                        .openUrl(v.context, url, "");
            }
        }
        countrySubsidyTipTv.setOnClickListener(r)
        citySubsidyTipTv.setOnClickListener(r)

    }

    private fun bindViews(rootView: View) {
        carStyleNameTv = rootView.findViewById(R.id.tvCarStyleName)
        changeCarTv = rootView.findViewById(R.id.tvChangeCar)
        lastPriceTv = rootView.findViewById(R.id.tvLastPrice)
        nowMsrpTv = rootView.findViewById(R.id.tvNowMsrp)
        countrySubsidyTv = rootView.findViewById(R.id.tvCountrySubsidy)

        countrySubsidyTipTv = rootView.findViewById(R.id.tvCountrySubsidyTip)
        citySubsidyTv = rootView.findViewById(R.id.tvCitySubsidy)
        citySubsidyTipTv = rootView.findViewById(R.id.tvCitySubsidyTip)
        tagContainerLl = rootView.findViewById(R.id.llTagContainer)
        tagLl = rootView.findViewById(R.id.llTag)
        buttonView = rootView.findViewById(R.id.button)
        tipTv = rootView.findViewById(R.id.tv_tip)
    }

    @SuppressLint("InflateParams")
    private fun createToolbarTitleView(cityName: String): View {
        val view = layoutInflater.inflate(R.layout.bj_widget_toolbar_enter_layout, null)
        val titleTv = view.findViewById<TextView>(R.id.tv_text)
        titleTv.text = cityName

        return view
    }

    /**
     * A city change keeps the current car type and only refreshes the toolbar title and reloads,
     * so the subsidy values match the new city.
     */
    @Subscribe
    fun onEvent(event: ApiCall) {
        toolbarTitleTv?.text = event.cityName
        subsidyId?.apply {
            showLoading()
            subsidyViewModel.setCarStyleId(this)
        }
    }

    /**
     * Colors cycle through colorArray by position: with its two entries, indexes 0, 1, 2 get blue,
     * yellow, blue. Margins and padding are raw pixel values.
     */
    private fun createTagView(index: Int, text: String): TextView {
        val colorResId = colorArray[index % colorArray.size] // 标签颜色按顺序循环取用
        val color = ResourcesCompat.getColor(resources, colorResId, activity?.theme)
        val view = TextView(context)
        view.text = text
        val lp = LinearLayout.LayoutParams(-2, -2)
        lp.leftMargin = 5
        lp.rightMargin = 5
        view.layoutParams = lp
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        view.setPadding(10, 4, 10, 4)
        view.background = GradientDrawable().apply {
            setColor(color)
            // GradientDrawable alpha runs 0 to 255, so 50 tints the background faintly while the
            // text keeps the full color.
            alpha = 50 // 背景透明度约为20%
            cornerRadius = 10f // 一点点圆角
        }
        view.setTextColor(color)
        return view
    }

    private val colorArray = arrayOf(R.color.common_blue, R.color.car_price_text_yellow)

    /**
     * Each emitted result repaints the whole card. Loading is hidden first, even when the result
     * or its data is null, so a failed call still clears the spinner.
     */
    private class SubsidyResultObserver(private val detail: FragmentSubsidyDetail) : Observer<ApiResult<JsonGlobalResult<SubsidyResultModel>, ApiError>> {
        override fun onChanged(t: ApiResult<JsonGlobalResult<SubsidyResultModel>, ApiError>?) {
            detail.hideLoading()
            t?.data?.data?.apply {
                detail.carStyleNameTv.text = detail.carSeriesName + carTypeName

                val decimalFormat = DecimalFormat("")
                // A value that parses as a number is formatted; a value that does not parse is
                // shown as its raw text, and a null value leaves the field empty.
                detail.lastPriceTv.text = lastPrice?.toFloatOrNull()?.run {
                    decimalFormat.format(this)
                } ?: lastPrice

                detail.nowMsrpTv.text = nowMsrp?.toFloatOrNull()?.run {
                    decimalFormat.format(this)
                } ?: nowMsrp

                // A positive subsidy gets a leading minus because it is deducted from the price;
                // for example "5000" is shown as "-" followed by the formatted 5000. Zero or
                // negative values get no sign.
                detail.countrySubsidyTv.text = countrySubsidy?.toFloatOrNull()?.run {
                    (if (this > 0) "-" else "") + decimalFormat.format(this)
                } ?: countrySubsidy

                detail.citySubsidyTv.text = citySubsidy?.toFloatOrNull()?.run {
                    (if (this > 0) "-" else "") + decimalFormat.format(this)
                } ?: citySubsidy
                // Old tags are cleared first so repeated results do not stack. Blank strings are
                // dropped, and the container is hidden when the list is null or nothing remains.
                detail.tagLl.removeAllViews()
                tagList?.run {
                    filter { it.isNotEmpty() }.apply {
                        if (this.isNotEmpty()) {
                            forEachIndexed { index, s ->
                                detail.tagLl.addView(detail.createTagView(index, s))
                            }
                            detail.tagContainerLl.visibility = View.VISIBLE
                        } else {
                            detail.tagContainerLl.visibility = View.GONE
                        }
                    }
                } ?: run {
                    detail.tagContainerLl.visibility = View.GONE
                }
                // The button listener and tip text are set only when the extra info is present;
                // otherwise they keep what an earlier result set.
                baojiadaquan_extend_params?.apply {
                    detail.buttonView.setOnClickListener(InquiryPriceClickListener(this, this@SubsidyResultObserver))
                    detail.tipTv.text = desc
                }
            }
        }


        // Keeps a reference to the observer so it can reach the fragment's current activity when
        // tracking the click.
        private class InquiryPriceClickListener(private val info: SubsidyExtraInfo,
                                                private val observer: SubsidyResultObserver)
            : View.OnClickListener {

            override fun onClick(v: View) {
                EventTracker.logEventValue(observer.detail.activity, "", "")
                UrlRouter.open(v.context, info.inquiry_price, null)
            }
        }

    }

    /**
     * Holds no state, so a single shared instance serves as the toolbar city view's listener.
     */
    private object CityPickClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            CityListActivity.start(v.context)
        }
    }

    companion object {
        const val ARG_CAR_SERIES = "car_series_name"
        const val ARG_CAR_TYPE = ""
        private const val URL_COUNTRY_SUBSIDY = ""
        private const val URL_CITY_SUBSIDY = ""
    }

}
