/*
 * Shows a trade-in comparison between an old car and a new car, along with the price difference
 * between them. On creation it reads series and model ids from the launching intent, or restores a
 * saved old car. It then asks ReplaceCarViewModel for details and fills both sides from the
 * observed result before recomputing the difference. The user changes either side through a series
 * picker (request 17) followed by a model picker (request 18), while broadcasts and EventBus
 * events can also set model ids or an old-car price; each model change reloads the details. The
 * newCarIsSeletcar flag decides which side a picker result applies to, and the old car is
 * persisted when the activity is destroyed.
 */
package cn.branonex.baojia.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.model.CarSeriesModel
import cn.branonex.baojia.params.CarSummary
import cn.branonex.baojia.ui.widget.clickWithTrigger
import cn.branonex.baojia.utils.CarCollectionUtils
import cn.branonex.baojia.utils.CarInfoUtils
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.viewModel.ReplaceCarViewModel

import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest
import com.facebook.drawee.view.SimpleDraweeView

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ReplaceNewCarDetailActivity : BaseActionBarActivity() {

    //懒加载viewModel
    private val mViewModel: ReplaceCarViewModel by lazy {
        ViewModelProviders.of(this).get(ReplaceCarViewModel::class.java)
    }

    private var oldId = "" //旧车seriesId
    private var newId = "" //新车seriesId
    private var old_ID = "" //旧车车型id
    private var new_ID = "" //新车车型id
    /**
     * Fallback plate that getIntents replaces with the intent's carNo, or with the stored car
     * number when that is blank or "0"; it is sent with every detail request and embedded in the
     * valuation URL.
     */
    private var carNo: String? = "沪A00000"//车牌号
    private var oldName: String? = ""
    private var oldModeName: String? = ""
    private var oldCarPic: String? = ""
    /**
     * Mirrors the last value of tabValueLiveDate and decides what the seletcar_or_guzhi button
     * does: true opens the series picker, false opens the valuation URL. It starts true, and
     * setOldCarInfo turns it false through setLoadingState.
     */
    private var haveGuZhi = true
    /**
     * Observed in initData, where each value updates haveGuZhi and the button label.
     */
    private val tabValueLiveDate = MutableLiveData<Boolean>()

    /**
     * 置换计算模块
     */
    private val pbView by lazy { findViewById<LoadingDataTipsView>(R.id.pb_view) }
    private val mNewCarImg by lazy { findViewById<SimpleDraweeView>(R.id.new_car_img) }                       // 新车图片
    private val mNewCarName by lazy { findViewById<TextView>(R.id.new_car_name) }                             // 新车系名
    private val mNewCarSubname by lazy { findViewById<TextView>(R.id.new_car_subname) }                       // 新车车型名
    private val mNewCarPrice by lazy { findViewById<TextView>(R.id.new_car_price) }                           // 新车价格
    private var newCarIsSeletcar = false                                                                      // 标记是否是新车图片触发搜索车型事件

    private val mOldCarImg by lazy { findViewById<SimpleDraweeView>(R.id.old_car_img) }                       // 旧车图片
    private val mOldCarName by lazy { findViewById<TextView>(R.id.old_car_name) }                             // 旧车系名
    private val mOldCarSubname by lazy { findViewById<TextView>(R.id.old_car_subName) }                       // 旧车车型名
    private val mOldCarPrice by lazy { findViewById<TextView>(R.id.old_car_price) }                           // 旧车价格
    private val mSeletcar by lazy { findViewById<TextView>(R.id.seletcar_or_guzhi) }                       // 旧车选车按钮
    private val mDiffCarPrice by lazy { findViewById<TextView>(R.id.diff_car_price) }                       // 置换差价
    private var mNewPrice: String = "0"                                                                              //新车的厂商指导价
    private var mOldPrice = "0"                                                                                      //旧车的厂商指导价
    private var mLastBundleData: Bundle? = null                                                                             //记录上一次收到的Bundle
    /**
     * Set false before the valuation URL opens and true again when the model picker opens; while
     * false, the cartype_selected_valuation broadcast is ignored.
     */
    private var showSelectCarType = true                                                                      // 标记是否是选择搜索型号

    /**
     * 跳转至计算结果页
     */
    companion object {
        /**
         * Copies every extra of bundle into the launch intent; getIntents reads the keys carNo,
         * oldSerialId, newSerialId, oldCarId and newCarlId from it.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, ReplaceNewCarDetailActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    //注册需要接收的广播
    override fun addBroadcastActions(filter: IntentFilter?): Boolean {
        filter?.addAction("cartype_selected_valuation")
        filter?.addAction("com.android.action.REFRESH_CAR_ASSISTANT")
        return true
    }

    /**
     * EventBus delivery of a chosen new-car model, registered in initData and unregistered in
     * onDestroy. A blank carId is ignored; otherwise the model id is taken and the subtitle is
     * built from year plus 款 and the name, so year 2020 and name "1.5T" give "2020款 1.5T". The
     * placeholder is shown when the text is empty, and then the details reload.
     */
    @Subscribe
    fun onEventCarSelected(it: CarSummary) {
        val carId = it.carId
        if (!carId.isNullOrBlank()) {
            new_ID = it.carId
            mNewCarSubname.text = StringBuffer().apply {
                if (!it.year.isNullOrBlank()) {
                    append(it.year + "款 ")
                }
                append(it.carName)
            }.let {
                if (it.isNotEmpty()) it.toString() else "点击设置爱车车型"
            }
            loadData()
        }
    }

    /**
     * cartype_selected_valuation is handled only while showSelectCarType is true; it sets the
     * model id and name on the side chosen by newCarIsSeletcar, falling back to id "0" and the
     * placeholder, then reloads. REFRESH_CAR_ASSISTANT carries the old car's price and, in its
     * extras, its model data.
     */
    override fun onBroadcastReceived(intent: Intent?) {
        if (TextUtils.equals(intent?.action, "cartype_selected_valuation") && showSelectCarType) {
            val carTypeName = intent?.getStringExtra("car_type_name") ?: "点击设置爱车车型"
            val carTypeid = intent?.getStringExtra("car_type_id") ?: "0"
            if (newCarIsSeletcar) {
                new_ID = carTypeid
                mNewCarSubname.text = carTypeName
            } else {
                old_ID = carTypeid
                oldModeName = carTypeName
                mOldCarSubname.text = carTypeName
            }
            loadData()
        } else if (TextUtils.equals(intent?.action, "com.android.action.REFRESH_CAR_ASSISTANT")) {
            // Only a present, non-empty price other than "0" replaces the old price, and the
            // difference is recomputed at once without a reload.
            if (intent != null && intent.hasExtra("c2cPrice") && intent.getStringExtra("c2cPrice").isNotEmpty() && "0" != intent.getStringExtra("c2cPrice")) {
                val price = intent.getStringExtra("c2cPrice")
                if (price.isNullOrBlank()) {
                    mOldCarPrice.text = "--"
                    mOldPrice = "0"
                } else {
                    mOldPrice = price
                    mOldCarPrice.text = price
                }
                calculatePrice()
            }
            if (intent != null) {
                val bundle = intent.extras
                if (bundle != null) {
                    // Kept so that the valuation URL can later append mile, zone, zoneName and
                    // regDate from it.
                    mLastBundleData = bundle
                    val newModelId = bundle.getString("modelId")
                    if (!newModelId.isNullOrBlank()) {
                        val newSerialId = bundle.getString("categoryId")
                        // Old car info is rewritten only when the series or model differs from the
                        // current one; needCalculate false keeps the price just taken from
                        // c2cPrice, so the empty price argument is not used.
                        if (!TextUtils.equals(oldId, newSerialId) || !TextUtils.equals(old_ID, newModelId)) {
                            setOldCarInfo(
                                newSerialId, newModelId, bundle.getString("categoryName"),
                                bundle.getString("modelName"), bundle.getString("pic"), "", false
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: getIntents fills the ids, initData registers listeners and observers and may
     * restore a saved old car, and only then does loadData send the ids.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_replace_newcar_detail_layout)
        getIntents()
        initData()
        loadData()
    }

    /**
     * Unregistering matches the register call in initData; the old car is then saved so that a
     * later launch without an old series can restore it in initData.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        saveExchange()
        super.onDestroy()
    }

    /**
     * 计算后界面恢复后保存计算的机动车车型
     */
    private fun saveExchange() {
        // Nothing is saved without a real old series id; blank and "0" both mean none.
        if (oldId.isNullOrBlank() || oldId == "0") {
            return
        }
        CarCollectionUtils.saveExchangeCar(
            this,
            oldId,
            oldName, // 旧车车系名称
            old_ID, // 旧车车型Id
            oldModeName, // 旧车车型名称
            oldCarPic, // 旧车车型图片
            mOldPrice
        )
    }

    /**
     * 加载置换详情
     */
    private fun loadData() {
        // The loading tip is hidden again by the detailResult observer in initData.
        showLoading(true)
        mViewModel.loadDetail(oldId, newId, old_ID, new_ID, carNo)
    }

    /**
     * 打开选择车系页面
     */
    private fun openCarSeriesSelector() {
        val carbundle = Bundle()
        carbundle.putInt("tag_join_type", 2)
        // Request code 17 is handled in onActivityResult, which applies the series to the side
        // marked by newCarIsSeletcar and then opens the model picker.
        CourierManager.getInstance().startActivityForResult(
            this, CourierRequest.Builder().target("acselectCarSeries")
                .bundle(carbundle).build(), 17
        )
    }

    /**
     * 打开选择车型页面
     */
    private fun openCarModelSelector(serialID: String?) {
        // Re-enables handling of cartype_selected_valuation, which the valuation branch of onClick
        // turns off.
        showSelectCarType = true
        val carbundle = Bundle()
        carbundle.putString("car_series_id", serialID)
        carbundle.putString("car_series_name", oldName)
        // Request code 18 returns modelName and modelId to onActivityResult.
        CourierManager.getInstance().startActivityForResult(
            this, CourierRequest.Builder().target("acselectCarModel")
                .bundle(carbundle).build(), 18
        )
    }

    /**
     * 打开新车车型选择页面
     */
    private fun openSelectCarType(serialID: String?) {
        val model = CarSeriesModel()
        // The placeholder label is not passed as the alias; any real series name is.
        if (mNewCarName.text.toString() != "请设置车型") {
            model.aliasName = mNewCarName.text.toString()
        }
        model.serialID = serialID
        SelectCarTypeActivity.start(this@ReplaceNewCarDetailActivity, model, "1")
    }

    /**
     * 打开链接
     */
    private fun openUrl(url: String) {
        UrlRouter.open(this@ReplaceNewCarDetailActivity, url, "")
    }

    /**
     * 点击事件
     */
    private fun onClick(view: View?) {
        // Every click arrives through the clickWithTrigger handlers set in initData. Each branch
        // that opens a picker first sets newCarIsSeletcar so that the result lands on the right
        // side.
        when (view?.id) {
            R.id.seletcar_or_guzhi
            -> {
                // When haveGuZhi is true, a series is picked for the old car. When it is false,
                // the valuation editor route opens with the plate, old ids and names, plus mile,
                // zone, zoneName and regDate when a REFRESH_CAR_ASSISTANT bundle has been kept;
                // regDate falls back to 0.
                if (haveGuZhi) {
                    newCarIsSeletcar = false
                    openCarSeriesSelector()
                } else {
                    // Stops cartype_selected_valuation broadcasts from changing a side until
                    // openCarModelSelector runs again.
                    showSelectCarType = false
                    var url =
                        "autopaiwz://mycar/valuation/editor/${carNo}?first=1&exchange=1&serilId=${oldId}&carId=${old_ID}" +
                                "&serilname=${oldName}&carname=${oldModeName}"
                    mLastBundleData?.let {
                        val zone = mLastBundleData?.getString("zone")
                        url += ("&mile=${mLastBundleData?.getString("mile")}" +
                                "&zone=${zone}" +
                                "&zoneName=${mLastBundleData?.getString("zoneName")}" +
                                "&regDate=${mLastBundleData?.getInt("regDate", 0)}")
                    }
                    UrlRouter.open(this, url, "",null)
                }
            }
            R.id.old_car_img
            -> {
                newCarIsSeletcar = false
                openCarSeriesSelector()
            }
            R.id.old_car_subName
            -> {
                newCarIsSeletcar = false
                // Without an old series the series picker opens first; otherwise only the model
                // within that series is picked.
                if (oldId.isNullOrEmpty()||oldId=="0"){
                    openCarSeriesSelector()
                }else{
                    openCarModelSelector(oldId)
                }
            }
            R.id.new_car_img
            -> {
                newCarIsSeletcar = true
                openCarSeriesSelector()
            }
            R.id.new_car_subname
            -> {
                newCarIsSeletcar = true
                // The new-car model list needs a new series id; with none, only a toast is shown.
                if (newId.isNullOrEmpty()||newId=="0"){
                    TipToast.show(this,"请设置新车车型")
                }else{
                    openSelectCarType(newId)
                }
            }
            R.id.ask_low_price
            -> {
                openPriceEnquiry()
            }
        }
    }

    /*
     * 跳转汽车报价
     */
    private fun openPriceEnquiry() {
        // An enquiry needs a new-car model id; when it is empty or "0", a toast is shown instead.
        if (new_ID.isNullOrEmpty() || new_ID == "0") {
            TipToast.show(this, "请设置新车车型")
        } else {
            openUrl("autopaiwz://clchexingku/enquiry/price/car/${new_ID}?isNew=1")
        }
    }

    /**
     * 计算差价
     */
    private fun calculatePrice() {
        // Any parse failure, such as a price text that is not a number, ends in the catch and
        // shows "--".
        try {
            if (mNewPrice.isBlank() && mOldPrice.isBlank()) {
                mDiffCarPrice.text = "--"
            } else if ("0" == mNewPrice && "0" == mOldPrice) {
                mDiffCarPrice.text = "--"
            } else {
                // Empty strings count as 0, so new "15.98" with old "" gives "15.98". BigDecimal
                // keeps the scale: new "15.98" and old "8.5" give "7.48", and new "10.00" with old
                // "12.00" gives "-2.00".
                val oldPrice = BigDecimal(if (mOldPrice.isEmpty()) "0" else mOldPrice)
                val newPrice = BigDecimal(if (mNewPrice.isEmpty()) "0" else mNewPrice)
                val diffPrice = newPrice.subtract(oldPrice)
                val finalAmount = diffPrice.toString()
                mDiffCarPrice.text = if (finalAmount.isEmpty()) "--" else finalAmount
            }
        } catch (e: Exception) {
            mDiffCarPrice.text = "--"
        }
    }

    /**
     * 获取传递的数据
     */
    private fun getIntents() {
        // Any exception while reading extras is swallowed, leaving the field defaults in place.
        try {
            val bundle = intent.extras
            if (bundle != null) {
                // Missing keys are read as empty strings.
                carNo = bundle.getString("carNo", "")
                oldId = bundle.getString("oldSerialId", "")
                newId = bundle.getString("newSerialId", "")
                old_ID = bundle.getString("oldCarId", "")
                new_ID = bundle.getString("newCarlId", "")
                // A blank or "0" plate is replaced by the stored car number, or by the fallback
                // plate when none is stored.
                if (carNo.isNullOrBlank() || "0" == carNo) {
                    val carInfo = CarInfoUtils.getCarNumberAndPhoto()
                    carNo = if (!carInfo?.first.isNullOrBlank()) {
                        carInfo?.first
                    } else {
                        "沪A00000"
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Must run after setContentView, since the lazy views are resolved with findViewById.
     */
    private fun initData() {
        EventBus.getDefault().register(this)
        // These bare references force each lazy view to be looked up now.
        pbView
        //新车区域
        mNewCarImg
        mNewCarName
        mNewCarSubname
        mNewCarPrice
        //老车区域
        mOldCarImg
        mOldCarName
        mOldCarSubname
        mOldCarPrice
        //选车or估值按钮
        mSeletcar
        //差价显示view
        mDiffCarPrice
        val mAskLowPrice = findViewById<TextView>(R.id.ask_low_price)//询低价

        mSeletcar.clickWithTrigger{
            onClick(mSeletcar)
        }
        mOldCarSubname.clickWithTrigger {
            onClick(mOldCarSubname)
        }
        mNewCarSubname.clickWithTrigger {
            onClick(mNewCarSubname)
        }
        mOldCarImg.clickWithTrigger {
            onClick(mOldCarImg)
        }
        mAskLowPrice.clickWithTrigger {
            onClick(mAskLowPrice)
        }
        mNewCarImg.clickWithTrigger {
            onClick(mNewCarImg)
        }
        //未传入旧车时，使用保存过的机动车车型
        if (oldId.isNullOrBlank()) {
            val carExchange = CarCollectionUtils.getExchangeCar(this)
            if (carExchange != null) {
                val savedSerialId = carExchange["exchange_serilid"].toString()
                if (!savedSerialId.isBlank()) {
                    oldId = savedSerialId
                    oldName = carExchange["exchange_serilname"].toString()
                    old_ID = carExchange["exchange_carid"].toString()
                    oldModeName = carExchange["exchange_carname"].toString()
                    oldCarPic = carExchange["exchange_pic"].toString()
                    mOldPrice = carExchange["exchange_pirce"].toString()

                    setOldCarInfo(
                        oldId, old_ID, oldName, oldModeName,
                        oldCarPic, mOldPrice
                    )
                }
            }
        }
        // Each detail result hides the loading tip and applies a side only when its serialId is
        // non-empty and not "0". It always recomputes the difference, even for a null result.
        mViewModel.detailResult.observe(this, Observer { data ->
            showLoading(false)
            if (data != null) {
                if (data.old != null) {
                    if (!data.old?.serialId.isNullOrEmpty() && data.old?.serialId != "0") {
                        setOldCarInfo(
                            data.old?.serialId, data.old?.carId,
                            data.old?.serialName, data.old?.carName,
                            data.old?.picture, data.old?.price
                        )
                    }
                }
                if (data.new != null) {
                    if (!data.new?.serialId.isNullOrEmpty() && data.new?.serialId != "0") {
                        setNewCarInfo(
                            data.new?.serialId, data.new?.carId,
                            data.new?.serialName, data.new?.carName,
                            data.new?.picture, data.new?.price
                        )
                    }
                }
            }
            calculatePrice()
        })
        // Keeps haveGuZhi and the button label in step with the last value posted by
        // setLoadingState.
        tabValueLiveDate.observe(this, Observer {
            setValuationEnabled(it)
            if (it) {
                mSeletcar.text = "设置车型"
            } else {
                mSeletcar.text = "精准估值"
            }
        })
    }

    override fun onStart() {
        super.onStart()
        toolbar?.setMiddleTitle("置换计算")
    }

    /**
     * Called with true by loadData and with false by the detail observer.
     */
    fun showLoading(show: Boolean) {
        if (show && pbView.visibility != View.VISIBLE) {
            pbView.showLoading()
        } else {
            pbView.hide()
        }
    }

    private fun setLoadingState(b: Boolean) {
        // LiveData.setValue must be called on the main thread; the observer then updates haveGuZhi
        // and the button label.
        tabValueLiveDate.value = b
    }

    /**
     * 设置老车车型相关信息
     */
    private fun setOldCarInfo(
        oldSerialId: String?, oldCarId: String?,
        oldSerialName: String?, oldCarTypeName: String?,
        oldCarPic: String?, price: String?, needCalculate: Boolean = true
    ) {
        // Any old-car update switches the button to its valuation mode through tabValueLiveDate.
        setLoadingState(false)
        // A null id is stored as "0", which the click handlers and saveExchange treat as no
        // selection.
        oldId = oldSerialId ?: "0"
        old_ID = oldCarId ?: "0"
        oldName = oldSerialName
        oldModeName = oldCarTypeName
        this.oldCarPic = oldCarPic

        mOldCarImg.setImageURI(oldCarPic)
        mOldCarName.text = if (oldSerialName.isNullOrEmpty()) "请设置车型" else oldSerialName
        mOldCarSubname.text = if (oldCarTypeName.isNullOrEmpty()) "点击设置爱车车型" else oldCarTypeName
        if (needCalculate) {
            // With needCalculate, "--" or null becomes price "0" for calculatePrice while the
            // label shows "--", and any other text, such as "8.5", is used as is for both. Without
            // needCalculate, the price and its label stay as they were.
            mOldPrice = if ("--" == price) "0" else price ?: "0"
            mOldCarPrice.text = if (price.isNullOrEmpty()) "--" else price
        }

    }

    /**
     * 设置新车车型相关信息
     */
    private fun setNewCarInfo(
        newSerialId: String?, newCarId: String?,
        newSerialName: String?, newCarTypeName: String?,
        newCarPic: String?, price: String?, needCalculate: Boolean = true
    ) {
        // Ids are always taken; with needCalculate false, the price, picture and labels stay
        // unchanged.
        newId = newSerialId ?: "0"
        new_ID = newCarId ?: "0"
        if (!needCalculate) {
            return
        }
        mNewPrice = if ("--" == price) "0" else price ?: "0"

        mNewCarImg.setImageURI(newCarPic)
        mNewCarName.text = if (newSerialName.isNullOrEmpty()) "请设置车型" else newSerialName
        mNewCarSubname.text = if (newCarTypeName.isNullOrEmpty()) "点击设置爱车车型" else newCarTypeName
        mNewCarPrice.text = if (price.isNullOrEmpty()) "--" else price
    }

    /**
     * 设置按钮状态
     * true 设置车型
     * false 精准估值
     */
    private fun setValuationEnabled(enabled: Boolean){
        haveGuZhi = enabled
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only when RESULT_OK comes with data.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                17 -> if (resultCode == RESULT_OK) {
                    val seriesName = data.getStringExtra("seriesName")
                    val seriesId = data.getStringExtra("seriesId")
                    val carImage = data.getStringExtra("carImage")

                    if (newCarIsSeletcar) {
                        // The series picker gives no model, so the model id is reset to "0", the
                        // model name emptied and the price set to "--", which the setters store as
                        // "0". The difference is recomputed before the model picker opens for the
                        // chosen series.
                        setNewCarInfo(seriesId, "0", seriesName, "", carImage, "--")
                    } else {
                        setOldCarInfo(seriesId, "0", seriesName, "", carImage, "--")
                    }
                    calculatePrice()
                    openCarModelSelector(seriesId)
                }
                18 -> if (resultCode == RESULT_OK) {
                    val carTypeName = data.getStringExtra("modelName")
                    val carTypeid = data.getStringExtra("modelId")
                    if (newCarIsSeletcar) {
                        // The chosen model replaces the model id on the marked side, and loadData
                        // fetches prices for the new combination.
                        new_ID = carTypeid
                        mNewCarSubname.text = carTypeName ?: "点击设置爱车车型"
                    } else {
                        old_ID = carTypeid
                        oldModeName = carTypeName
                        mOldCarSubname.text = carTypeName ?: "点击设置爱车车型"
                    }
                    loadData()
                }
            }
        }
    }
}
