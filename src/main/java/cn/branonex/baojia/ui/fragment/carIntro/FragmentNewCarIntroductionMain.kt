/*
 * Shows one car series' introduction page. The layout is inflated once, and a multi-type
 * RecyclerView adapter is set up with item providers and a sticky-header decoration. Series id,
 * refer, source flag and refer info come from the arguments. CarIntroViewModel's result fills the
 * head view, the year classify view, the list and the bottom ask-price button. EventBus Selection
 * and NameHolder events reload the series for the current city. Order matters: initViews registers
 * the providers before initData calls carTypeViewProvider.setSource, and the view model is created
 * before observeData subscribes and starts the first load.
 */
package cn.branonex.baojia.ui.fragment.carIntro

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.AppGlobals
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.model.CarSeriesModel
import cn.branonex.baojia.model.JsonCarSeries
import cn.branonex.baojia.model.RouteModel
import cn.branonex.baojia.model.RouteReferInfoModel
import cn.branonex.baojia.model.replace.ReplaceTabIndexModel
import cn.branonex.baojia.params.NameHolder
import cn.branonex.baojia.params.RequestParams
import cn.branonex.baojia.params.Selection
import cn.branonex.baojia.ui.CarInfoMainActivity
import cn.branonex.baojia.ui.ClBaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarTypeBlankProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarTypeViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CompareCarTypeViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.CompareTitleViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.provider.DisplaceTitleViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.widget.CarIntroHeadView
import cn.branonex.baojia.ui.fragment.carIntro.widget.CarTypeClassifyView
import cn.branonex.baojia.ui.fragment.carIntro.widget.stick.StickHeaderItemDecoration
import cn.branonex.baojia.utils.CarInfoUtils
import cn.branonex.baojia.utils.OperationClickProvider
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.viewModel.CarIntroViewModel
import cn.branonex.baojia.viewModel.ReplaceCarViewModel
import cn.branonex.baojia.widget.CLReplaceDetailNewCarView

import com.bumptech.glide.Glide
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.clutils.utils.DensityUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The lateinit views and the adapter are assigned in initViews, carTypeViewProvider in
 * registerProviders, and carIntroViewModel in initData, all during the first onCreateView.
 */
class FragmentNewCarIntroductionMain : ClBaseFragment() {
    private lateinit var mainView: View
    private lateinit var contentContainer : ViewGroup
    private lateinit var listView: RecyclerView
    private lateinit var simpleAdapter: CarIntroAdapter
    private lateinit var tipsView: LoadingDataTipsView
    private lateinit var loadingView: View
    private lateinit var bottomAskPriceBtn: View //底部问底价
    private lateinit var bottomAskPriceTitle: TextView
    private lateinit var bottomAskPriceSubTitle: TextView
    private lateinit var adImageView: OperationView

    private lateinit var headView: CarIntroHeadView
    private lateinit var classifyView: CarTypeClassifyView

    private lateinit var toolbar: Toolbar
    /**
     * seriesId, seriesName, pos, refer and sourceFlag are read from the arguments in initData and
     * stay null when the key is absent; every reload is skipped while seriesId is null.
     */
    private var seriesId: String? = null
    private var seriesName: String? = null
    private var pos: String? = null
    private var refer: String? = null
    private var sourceFlag: String? = null

    private var routeModel: RouteModel? = null
    private var referInfo: RouteReferInfoModel? = null
    private lateinit var carIntroViewModel: CarIntroViewModel
    private lateinit var carTypeViewProvider: CarTypeViewProvider

    /**
     * carNo and oldSerild take the first and second values of the pair from
     * CarInfoUtils.getCarNumberAndPhoto, both null when it returns null, and are passed to
     * exchangeViewModel.loadTab.
     */
    var carNo: String? = null
    var oldSerild: String? = null

    /**
     * Starts empty and is replaced by the global city id only when one is set; every loadSeries
     * and loadCompare call sends the current value.
     */
    private var cityId = ""
    /**
     * Created lazily on first access in initData and scoped to this fragment, so it survives view
     * recreation with the fragment.
     */
    private val exchangeViewModel: ReplaceCarViewModel by lazy { ViewModelProviders.of(this).get(ReplaceCarViewModel::class.java) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Glide.with(activity)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated and initViews runs only on the first call with a container; later
        // calls return the same mainView, so views, adapter and observers are not set up twice.
        if (!::mainView.isInitialized && container != null) {
            mainView = inflater.inflate(R.layout.bj_fragment_series_list, null)
            initViews()
        }
        // Registered on every onCreateView and unregistered in onDestroyView, so events are
        // delivered only while the view exists.
        EventBus.getDefault().register(this)
        return mainView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventCarSelected(selection: Selection) {
        // A non-negative position reloads the whole series; a negative one only redraws the
        // existing rows with the data already held.
        if (selection.position >= 0) {
            seriesId?.let {
                carIntroViewModel.loadSeries(it, cityId)
            }
        } else {
            getAdapter().notifyDataSetChanged()
        }
    }

    @Subscribe
    fun onFollowCarEvent(event: NameHolder) {
        // Any follow event reloads the series, whatever the NameHolder carries.
        seriesId?.let {
            carIntroViewModel.loadSeries(it, cityId)
        }
    }

    override fun onPause() {
        super.onPause()
        adImageView.onPause()
    }

    override fun onResume() {
        super.onResume()
        adImageView.onResume()
    }

    fun setItem(items: ItemList) {
        loadingView.visibility = View.GONE
        // An empty list keeps the previous items and shows the no-data tip, because showTips
        // receives an empty string; a non-empty list replaces the adapter items.
        if (items.size == 0) {
            showTips("")
        } else {
            simpleAdapter.items = items
        }
    }

    fun bindAdView() {
        adImageView.loadAd(getString(R.string.bj_tt_intro_ad_icon_id))
        adImageView.provider = OperationClickProvider()
    }

    fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    protected fun showTips(tips: String) {
        // Returns early while the list has rows, so a tip never covers loaded content.
        if (simpleAdapter.items != null && simpleAdapter.items.size != 0) {
            return
        }

        // An empty tips string shows the generic no-data view; any other text shows the no-content
        // alert with that text.
        if (TextUtils.isEmpty(tips)) {
            tipsView.showNoData()
        } else {
            showAlert(R.drawable.bj_alert_no_content, tips)
        }
    }

    private fun cateClick(category: String) {
        carIntroViewModel.selectYear(category)
    }

    private fun initViews() {
        contentContainer = mainView.findViewById(R.id.rl_content)
        loadingView = mainView.findViewById(R.id.bj_loading_view)
        adImageView = mainView.findViewById(R.id.adImageView)
        toolbar = mainView.findViewById(R.id.toolBar)
        bottomAskPriceBtn = mainView.findViewById(R.id.bj_carinfo_ask_price_button)
        bottomAskPriceTitle = mainView.findViewById(R.id.bj_carinfo_ask_price_title)
        bottomAskPriceSubTitle = mainView.findViewById(R.id.bj_carinfo_ask_price_subtitle)
        headView = mainView.findViewById(R.id.head_view)
        classifyView = mainView.findViewById(R.id.classify_view)
        loadingView.visibility = View.VISIBLE
        listView = mainView.findViewById(R.id.rec_simple)
        val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        listView.layoutManager = manager
        simpleAdapter = CarIntroAdapter()

        //注册所有布局支持
        registerProviders(simpleAdapter)
        listView.adapter = simpleAdapter
        // The decoration is built from the same adapter, so it reads the same items the list
        // shows.
        listView.addItemDecoration(StickHeaderItemDecoration.Builder(simpleAdapter).build())

        tipsView = mainView.findViewById(R.id.alertview)

        adjustToolbarPadding(tipsView.context, toolbar)
        toolbar.setBackgroundColor(Color.parseColor(""))
        val appBarLayout = mainView.findViewById<AppBarLayout>(R.id.violation_query_appbar)
        // The offset grows more negative as the app bar collapses. Its absolute value is divided
        // by 80dp and clamped to 1: at density 3, an offset of -120 px over 240 px gives 0.5. The
        // fraction reaches the host only when it is a CarInfoMainActivity.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            var abs = Math.abs(i).toFloat() / DensityUtils.dpToPxFloat(80f)
            if (abs > 1) {
                abs = 1f
            }
            if (activity is CarInfoMainActivity) {
                (activity as CarInfoMainActivity).updateToolbarForScroll(abs)
            }
        })
        // Runs last because initData needs the adapter providers, tipsView and mainView set above.
        initData()

    }

    /**
     * Called from the compare title's click, it loads comparison data for the current series and
     * city.
     */
    private fun moreCarClick() {
        seriesId?.let { carIntroViewModel.loadCompare(it,cityId) }
    }

    private fun observeData() {
        // The observer is bound to this fragment's lifecycle. A null result shows the no-data tip
        // and stops there. A result without series also shows the tip, but its items are still
        // applied below.
        carIntroViewModel.result.observe(this, Observer{ result ->
            hideLoading()
            if (result == null) {
                showTips("")
                return@Observer
            }
            val series = result.series
            if (series != null) {
                headView.setDataToView(series)
                classifyView.populateYears(result.years) { category -> cateClick(category) }
            } else {
                showTips("")
            }

            // The bottom button is bound only when items arrive, after the list is filled.
            result.items?.let {
                setItem(it)
                bindBottomButton()
            }
        })

        //请求新车数据
        seriesId?.let { carIntroViewModel.loadSeries(it, cityId) }

        // Every emission of the trigger reloads the ad view, whatever value it carries.
        carIntroViewModel.getYunyingTrigger().observe(this, Observer {
            bindAdView()
        })
    }

    private fun initData() {
        carIntroViewModel = ViewModelProviders.of(this).get(CarIntroViewModel::class.java)
        // cityId is overwritten only when the global city has an id.
        AppGlobals.city?.cityId?.let { cityId = it }
        arguments?.run {
            seriesId = getString("extra_string_series_id")
            seriesName = getString("extra_string_series_name")
            pos = getString("pos")
            refer = getString("refer")
            sourceFlag = getString("SOURCE_FLAG")
            // The null check avoids casting a missing entry; the value is read a second time for
            // the cast.
            if(getSerializable("referInfo") != null){
                referInfo = getSerializable("referInfo") as RouteReferInfoModel
            }

        }
        // Depends on registerProviders having run in initViews, which assigns carTypeViewProvider.
        carTypeViewProvider.setSource(refer, sourceFlag) //赋予车系数据来源

        reportRouteStat()
        observeData()
        dismissTips()

        val exchangeCarView = mainView.findViewById<CLReplaceDetailNewCarView>(R.id.exchange_car)
        val pair = CarInfoUtils.getCarNumberAndPhoto()
        carNo = pair?.first
        oldSerild = pair?.second

        // Each tab result is forwarded to the exchange car view through ViewDataObserver.
        exchangeViewModel.tabResult.observe(this, ViewDataObserver(exchangeCarView))
        exchangeViewModel.loadTab(oldSerild, seriesId, carNo, "carIndex")


    }

    private fun bindBottomButton() {
        // Reads the series data cached in the view model rather than the observed result, and does
        // nothing when it or its data is null.
        carIntroViewModel.getSeriesData()?.data?.let { setDataToBottomButton(it) }
    }



    private fun reportRouteStat() {
        // Skips reporting when the fragment is not attached to a context.
        if (context == null) {
            return
        }
        routeModel = RouteModel()
        if (null != routeModel) {
            referInfo?.let { routeModel?.referInfo = it }
            routeModel?.serialId = seriesId
            routeModel?.refer = refer
            routeModel?.pos = pos
            // The report carries the argument values and the current time in milliseconds,
            // serialized to JSON with Gson before being pushed.
            routeModel?.timestamp = System.currentTimeMillis()
            routeModel?.submit = ""
            DataFactory.createService(BaojiaService::class.java).pushEvent(Gson().toJson(routeModel)).enqueue(null)
        }
    }


    private fun setDataToBottomButton(carSeries: CarSeriesModel) {
        // With no car list, the button keeps its current visibility and no click listener is set.
        if (carSeries.list == null || carSeries.list.isEmpty()) {
            return
        }
        // Only the value 1 shows the entrance; any other value hides it. The subtitle is shown
        // only when it is non-empty.
        if (carSeries.showBottomEntrance == 1) {
            bottomAskPriceBtn.visibility = View.VISIBLE
            bottomAskPriceTitle.text = carSeries.bottomEntranceTitle
            if (!TextUtils.isEmpty(carSeries.BottomEntranceSubTitle)) {
                bottomAskPriceSubTitle.visibility = View.VISIBLE
                bottomAskPriceSubTitle.text = carSeries.BottomEntranceSubTitle
            } else {
                bottomAskPriceSubTitle.visibility = View.GONE
            }
        } else {
            bottomAskPriceBtn.visibility = View.GONE
        }
        // The listener is set whether or not the button is visible. It logs two events, then
        // routes to bottomEntranceLink with jtexts in the bundle.
        bottomAskPriceBtn.setOnClickListener { v ->
            EventTracker.logEventValue(v.context, "", "" + carSeries.bottomEntranceTitle)
            EventTracker.logEventValue(v.context, "", "")
            val bundle = Bundle()
            bundle.putString("", carSeries.jtexts)
            UrlRouter.handleUrl(v.context, carSeries.bottomEntranceLink, "", bundle)
        }
    }

    private fun addEqueal(v: View) {
        postViewLocation(v)
    }

    /**
     * 通过 EventBus 发送控件在屏幕上的位置和尺寸.
     */
    private fun postViewLocation(v: View) {
        // getLocationOnScreen fills this array with the view's x and y on screen.
        val ids = IntArray(2)
        v.getLocationOnScreen(ids)
        val width = v.width
        val height = v.height
        val params = RequestParams()
        // The RequestParams fields carry the location in ids, the width in page and the height in
        // count, then the object is posted on EventBus.
        params.type = 14100
        params.ids = ids
        params.page = width
        params.count = height
        EventBus.getDefault().post(params)
    }

    private fun showAlert(errview: Int, onclickhintStr: String) {
        // A non-positive drawable id shows nothing.
        if (errview > 0) tipsView.showMessage(onclickhintStr, errview)
    }

    private fun registerProviders(simpleAdapter: SimpleMultiAdapter) {
        // CarType rows pass their clicked view back to addEqueal, which posts its location; each
        // item class is bound to exactly one provider.
        carTypeViewProvider = CarTypeViewProvider({ v -> this@FragmentNewCarIntroductionMain.addEqueal(v) })
        simpleAdapter.register(CarTypeViewProvider.CarType::class.java, carTypeViewProvider)
        simpleAdapter.register(CarTypeBlankProvider.BlankItem::class.java, CarTypeBlankProvider())
        simpleAdapter.register(DisplaceTitleViewProvider.TitleItem::class.java, DisplaceTitleViewProvider())
        simpleAdapter.register(CompareTitleViewProvider.TitleItem::class.java, CompareTitleViewProvider { this@FragmentNewCarIntroductionMain.moreCarClick() })
        simpleAdapter.register(CompareCarTypeViewProvider.CarSeriesItem::class.java, CompareCarTypeViewProvider())
    }


    private fun adjustToolbarPadding(context: Context, toolbar: Toolbar?) {
        var statusHeight: Int
        // Runs only on API 23 and above with a non-null toolbar. The toolbar height becomes its
        // minimum height (48dp when unset) plus the status bar height (25dp when the system value
        // is zero). At density 3 that is 144 + 75 = 219 px, and the top padding grows by the
        // status bar height so the content sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && toolbar != null) {
            var maxHeight = ViewCompat.getMinimumHeight(toolbar)
            if (maxHeight == 0) {
                //toolbar 未设置 minHeight 时使用默认的 48dp
                maxHeight = DensityUtils.dpToPx(48f)
            }
            statusHeight =
                    context.resources.getDimensionPixelSize(context.resources.getIdentifier("status_bar_height", "dimen", "android"))
            if (statusHeight == 0) {
                statusHeight = DensityUtils.dpToPx(25f)
            }
            toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + statusHeight, toolbar.paddingRight, toolbar.paddingBottom)
            toolbar.layoutParams = CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, maxHeight + statusHeight)
        }
    }

    /**
     * Forwards every emitted ReplaceTabIndexModel, including null, straight to the exchange car
     * view.
     */
    private class ViewDataObserver(private val view: CLReplaceDetailNewCarView) : Observer<ReplaceTabIndexModel> {
        override fun onChanged(modle: ReplaceTabIndexModel?) {
            view.setViewData(modle)

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(seriesId: String?, seriesName: String?, pos: String?, refer: String?, referInfo: RouteReferInfoModel?, sourceFlag: String?): FragmentNewCarIntroductionMain {
            val fragment = FragmentNewCarIntroductionMain()
            val args = Bundle()
            args.putString("extra_string_series_id", seriesId)
            args.putString("extra_string_series_name", seriesName)
            args.putString("pos", pos)
            args.putString("refer", refer)
            args.putString("SOURCE_FLAG", sourceFlag)
            args.putSerializable("referInfo", referInfo)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns the adapter built in initViews; onEventCarSelected uses it to redraw rows.
     */
    fun getAdapter(): SimpleMultiAdapter {
        return simpleAdapter
    }

    fun getMainData(): JsonCarSeries? {
        return carIntroViewModel.getSeriesData()
    }

    /**
     * Always returns false.
     */
    fun getRefresh(): Boolean {
        return false
    }

    /**
     * Hides the tips view during initData, before any result arrives.
     */
    private fun dismissTips() {
        tipsView.hide()
    }
}
