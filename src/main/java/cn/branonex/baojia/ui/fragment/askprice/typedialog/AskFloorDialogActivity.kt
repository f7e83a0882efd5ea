/*
 * Shows a full-width ask-price form pinned to the bottom of the screen. It fills the car, city,
 * name and phone from intent extras, values saved in LoginGuard, a user-center loader and
 * AppGlobals, then asks AskFloorDialogViewModel for the dealers of that car and city. The
 * cityDealers observer stores the reply in dealerListData and carTypeModel, pre-selects the first
 * selectedDealerCount dealers and redraws the form through bindCarInfo. A city picked in another
 * screen arrives through onActivityResult and a car arrives through EventBus, and both reload the
 * dealers. Submitting runs validation, an optional confirmation, a privacy-agreement check and
 * then submitOrder; the submitResult observer opens the result screen, asks for an SMS code, or
 * shows the message.
 */
package cn.branonex.baojia.ui.fragment.askprice.typedialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.glide.module.GlideProvider
import app.glide.module.GlideRequests

import cn.branonex.baojia.AppGlobals
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.model.CarTypeModelNew
import cn.branonex.baojia.model.DealerModel
import cn.branonex.baojia.model.DealerSubmitModel
import cn.branonex.baojia.model.JsonDealerAllList
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.PrivacyAgreementModel
import cn.branonex.baojia.model.YiCheDealerList
import cn.branonex.baojia.params.CarSummary
import cn.branonex.baojia.params.KeyValuePair
import cn.branonex.baojia.params.Selection
import cn.branonex.baojia.ui.BaojiaContainerActivity
import cn.branonex.baojia.ui.CityListYiCheActivity
import cn.branonex.baojia.ui.SelectCarTypeActivity
import cn.branonex.baojia.ui.fragment.ask_result.widget.ManOrWomenSelectView
import cn.branonex.baojia.utils.BjUserCenterDataLoader
import cn.branonex.baojia.utils.GsonHelper
import cn.branonex.baojia.utils.LoginGuard
import cn.branonex.baojia.utils.PhoneFormatter
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.city.AskPricePhonePrefs
import cn.branonex.baojia.viewModel.AskFloorDialogViewModel
import cn.branonex.baojia.viewModel.SendSmsViewModel
import cn.branonex.baojia.widget.dialog.NormalTipDialog
import cn.branonex.baojia.widget.dialog.SmsVerifyDialog

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView
import com.dratetia.libraries.clui.text.CLSwitch
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.cldata.CLData
import com.dratetia.support.cldata.RequestParams
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.support.config.ConfigManager
import com.dratetia.support.privacy.CLPrivacyAgreementDialog
import com.dratetia.support.sourcetracker.SourceTracker

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AskFloorDialogActivity : BaseActionBarActivity(), View.OnClickListener {
    /**
     * Created by resetSmsCountdown for each tick. onDestroy clears it so a pending countdown tick
     * cannot touch views after the activity is destroyed.
     */
    private var handler: Handler? = null
    /**
     * Seconds shown on the SMS button during a countdown. Each tick lowers it by one, and it goes
     * back to 60 when it reaches zero.
     */
    private var countdown = 60

    private lateinit var askFloorViewModel: AskFloorDialogViewModel
    internal lateinit var smsViewModel: SendSmsViewModel
    private var carId: String? = null
    private var cityId: String? = null
    private var cityName: String? = null
    /**
     * Raw phone number sent on submit. The phone watcher and the prefill callbacks write it, so it
     * can differ from the formatted text shown in phoneEt. Its internal visibility lets other code
     * in the module read and write it.
     */
    internal var mobile = ""
    /**
     * JSON array of DealerSubmitModel written by buildDealerIds. It keeps its last value when the
     * dealer list is null.
     */
    private var dealerIds: String = ""
    private lateinit var dataLoaderBuilder: BjUserCenterDataLoader.Builder
    /**
     * The Glide request manager is created on the first image load in bindCarInfo and is bound to
     * this activity.
     */
    private val navControllerLazy: Lazy<GlideRequests> = lazy { GlideProvider.with(this) }
    private var carTypeModel: CarTypeModelNew? = null
    private var dealerListData: JsonDealerAllList? = null
    /**
     * Sex code sent with the order. It starts at 1 and is updated by the sex selector listener.
     */
    private var sex = 1
    /**
     * Number of dealers to pre-check. It is seeded from remote config here, overridden by the
     * dealer response, capped at the list size, and recounted when the dealer screen reports a
     * change.
     */
    private var selectedDealerCount = 0
    internal var smsVerifyDialog: SmsVerifyDialog? = null
    
    // 视图引用
    private lateinit var introText: TextView
    private lateinit var carlistBtn: View
    private lateinit var carImgView: RoundedImageView
    private lateinit var arrowView: View
    private lateinit var carNameTv: TextView
    private lateinit var descTv: TextView
    private lateinit var cityLayout: LinearLayout
    private lateinit var nameEt: EditText
    private lateinit var manWomanView: ManOrWomenSelectView
    private lateinit var phoneEt: EditText
    private lateinit var cityView: TextView
    private lateinit var scView: androidx.appcompat.widget.SwitchCompat
    private lateinit var askPriceSubmitBtn: TextView
    private lateinit var warnTipView: TextView
    private lateinit var normalTipView: TextView
    private lateinit var tvName: TextView
    private lateinit var tvPhone: TextView
    private lateinit var nameDivider: View
    private lateinit var phoneDivider: View
    private lateinit var loanItemLayout: LinearLayout
    private lateinit var loanTextTitle: TextView
    private lateinit var loanTextSubTitle: TextView
    private lateinit var tvDealer: TextView
    private lateinit var dealerLayout: LinearLayout
    private lateinit var smsLayout: LinearLayout
    private lateinit var smsDivider: View
    private lateinit var smsEditText: EditText
    private lateinit var smsGetView: TextView
    private lateinit var loanLayout: LinearLayout
    private lateinit var loanTitle: TextView
    private lateinit var loanSubTitle: TextView
    private lateinit var scLoan: com.dratetia.libraries.clui.text.CLSwitch

    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity is locked to portrait on every API level except 26, and the lock is
        // requested before super.onCreate.
        if (Build.VERSION.SDK_INT != 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.bj_activity_in_from_bottom, R.anim.bj_activity_out_from_bottom)
        setContentView(R.layout.bj_activity_ask_floor_dialog)
        // Registration is needed for the two @Subscribe handlers below. onDestroy undoes it.
        EventBus.getDefault().register(this)

        // 获取每次选择的商家个数
        try {
            // A digit string too long for Int makes toInt throw, so the catch sets the count to 3.
            // Any other non-digit value leaves the count at 0 until the dealer response provides
            // one.
            val size = ConfigManager.getInstance().getString("baojia_random_dealer_count")
            if (TextUtils.isDigitsOnly(size)) {
                selectedDealerCount = size.toInt()
            }
        } catch (ignored: Exception) {
            selectedDealerCount = 3
        }
        askFloorViewModel = ViewModelProviders.of(this).get(AskFloorDialogViewModel::class.java)
        smsViewModel = ViewModelProviders.of(this).get(SendSmsViewModel::class.java)
        
        // 设置对话框样式
        val dialogWindow = window
        // Setting the window width to the display width and the gravity to BOTTOM makes the
        // activity look like a bottom sheet.
        val defaultDisplay = windowManager.defaultDisplay
        val windowAttributes = dialogWindow.attributes
        windowAttributes.width = defaultDisplay.width
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.attributes = windowAttributes

        // initViews must run first, because the observers write to lateinit view fields and
        // bindCarInfo reads them.
        initViews()
        observeViewModels()
    }

    /**
     * Saves the current input so the next opening can prefill it. The phone is saved as the raw
     * mobile value, not the formatted field text, and the city is saved only when both its id and
     * name are present.
     */
    override fun finish() {
        super.finish()
        if (!TextUtils.isEmpty(nameEt.text.toString())) {
            LoginGuard.putString(this@AskFloorDialogActivity, "yiche_order_uname", nameEt.text.toString())
        }
        if (!TextUtils.isEmpty(phoneEt.text.toString())) {
            LoginGuard.putString(this@AskFloorDialogActivity, "yiche_order_uphone", mobile)
        }
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            LoginGuard.putString(this@AskFloorDialogActivity, "yiche_order_cityid", cityId!!)
            LoginGuard.putString(this@AskFloorDialogActivity, "yiche_order_cityname", cityName!!)
        }
        // Repeating the transition after finish gives the slide-out exit animation.
        overridePendingTransition(R.anim.bj_activity_in_from_bottom, R.anim.bj_activity_out_from_bottom)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler?.removeCallbacksAndMessages(null)
        askFloorViewModel.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 10000 matches the city-list launch in onClick.
        if (resultCode == Activity.RESULT_OK && 10000 == requestCode && data != null) {
            val cityId = data.getStringExtra("tag_city_id")
            val cityName = data.getStringExtra("tag_city_name")
            // Picking the city that is already selected does nothing. Any other city updates the
            // label and fields, reloads dealers for the current car, and flags a global refresh.
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName) && cityId != this.cityId) {
                this.cityView.text = cityName
                this.cityId = cityId
                this.cityName = cityName
                askFloorViewModel.loadDealersForCity(carId, cityId)
                AppGlobals.needRefresh = true
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        // Each branch matches by view identity against the fields assigned in initViews.
        when (v) {
            cityLayout -> {
                startActivityForResult(
                    Intent(mContext, CityListYiCheActivity::class.java),
                    10000
                )
            }
            askPriceSubmitBtn -> {
                EventTracker.logEvent(this, "", "")
                submitAskPrice()
            }
            // Toggles the near-buy switch, whose state is sent as is_near_buy. The discount
            // subtitle shows only while the switch is on and discount_info is non-empty, for
            // example off → on with text shows it, and on → off hides it.
            loanItemLayout, scView -> {
                scView.isChecked = !scView.isChecked
                if (scView.isChecked) {
                    EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
                    val discountInfo = dealerListData?.data?.tinyquestion?.discount_info
                    if (!TextUtils.isEmpty(discountInfo)) {
                        loanTextSubTitle.visibility = View.VISIBLE
                    } else {
                        loanTextSubTitle.visibility = View.GONE
                    }
                } else {
                    loanTextSubTitle.visibility = View.GONE
                }
            }
            // Toggles the low-interest-loan switch, whose state is sent as loan_open_status. A
            // toast confirms when it is turned on.
            loanLayout -> {
                scLoan.isChecked = !scLoan.isChecked
                if (scLoan.isChecked) {
                    EventTracker.logEvent(v.context, "", "")
                    Toast.makeText(v.context, "已为您选择低息贷款方案", Toast.LENGTH_SHORT).show()
                } else {
                    EventTracker.logEvent(v.context, "", "")
                }
            }
        }
    }

    @Subscribe
    fun onEventCarSelected(carSummary: CarSummary) {
        val carId = carSummary.carId
        if (!TextUtils.isEmpty(carId) && carId != this.carId) {
            this.carId = carId
            askFloorViewModel.loadDealersForCity(carId, this.cityId)
            AppGlobals.needRefresh = true
        }
    }

    @SuppressLint("")
    @Subscribe
    fun onEventDealer(keyValuePair: KeyValuePair) {
        if (TextUtils.equals(keyValuePair.value, "ask_floor_dealer")) {
            selectedDealerCount = 0
            dealerListData?.data?.list?.let { list ->
                var i = 0
                while (i < list.size) {
                    val dealerList = list[i]
                    if (dealerList.isSelectAskPrice) {
                        selectedDealerCount++
                    }
                    i++
                }
            }
            tvDealer.text = "经销商  已选择$selectedDealerCount"
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the last car model on every resume. On the first resume nothing has loaded yet,
        // so bindCarInfo returns at once.
        bindCarInfo(carTypeModel)
    }

    private fun initViews() {
        // 获取Intent参数
        carId = intent.getStringExtra(EXTRA_CARID)
        cityId = intent.getStringExtra(EXTRA_CITYID)
        cityName = intent.getStringExtra(EXTRA_CITYNAME)
        
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
            cityId = LoginGuard.getString(this, "yiche_order_cityid", "")
            cityName = LoginGuard.getString(this, "yiche_order_cityname", "")
        }
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
            val city = AppGlobals.city
            if (city != null) {
                cityId = city.cityId
                cityName = city.cityName
            }
        }

        // 初始化视图
        findViewById<View>(R.id.iv_close).setOnClickListener { finish() }
        carlistBtn = findViewById(R.id.carlist_btn)
        arrowView = findViewById(R.id.arrow)
        introText = findViewById(R.id.intro_text)
        cityLayout = findViewById(R.id.city_layout)
        descTv = findViewById(R.id.desc)
        askPriceSubmitBtn = findViewById(R.id.ask_price_submit_button)
        warnTipView = findViewById(R.id.tv_warn_tip)
        normalTipView = findViewById(R.id.tv_tip)
        tvName = findViewById(R.id.tv_name)
        tvPhone = findViewById(R.id.tv_phone)
        nameDivider = findViewById(R.id.name_divider)
        phoneDivider = findViewById(R.id.phone_divider)
        loanItemLayout = findViewById(R.id.ll_loan_item)
        loanTextTitle = findViewById(R.id.tv_loan_title)
        loanTextSubTitle = findViewById(R.id.tv_loan_subtitle)
        scView = findViewById(R.id.sc_view)
        
        loanItemLayout.setOnClickListener(this)
        cityLayout.visibility = View.VISIBLE
        askPriceSubmitBtn.setOnClickListener(this)
        cityLayout.setOnClickListener(this)
        
        nameEt = findViewById(R.id.uname)
        manWomanView = findViewById(R.id.wm_view)
        phoneEt = findViewById(R.id.uphone)
        cityView = findViewById(R.id.ucity)
        carNameTv = findViewById(R.id.car_name)
        carImgView = findViewById(R.id.car_img)
        tvDealer = findViewById(R.id.tv_dealer)
        dealerLayout = findViewById(R.id.ll_dealer)
        smsLayout = findViewById(R.id.ll_sms_code)
        smsDivider = findViewById(R.id.sms_divider)
        smsEditText = findViewById(R.id.uverify)
        smsGetView = findViewById(R.id.tv_get_sms)
        loanLayout = findViewById(R.id.ll_loan)
        loanTitle = findViewById(R.id.tv_title)
        loanSubTitle = findViewById(R.id.tv_subtitle)
        scLoan = findViewById(R.id.sc_loan)
        loanLayout.setOnClickListener(this)
        
        // Values saved by a previous finish. When no phone was saved, the logged-in user's phone
        // from the courier client is used instead.
        val name = LoginGuard.getString(this@AskFloorDialogActivity, "yiche_order_uname", "")
        var phone = LoginGuard.getString(this@AskFloorDialogActivity, "yiche_order_uphone", "")
        
        if (TextUtils.isEmpty(phone)) {
            val courierClient = UrlRouter.courierClient
            if (courierClient != null) {
                phone = courierClient.getLoginUserPhone(this@AskFloorDialogActivity)
            }
        }
        
        introText.text = Html.fromHtml("<font color='#FFD500'>询价核对的车型</font>是否为意向车型，提交后会有专业顾问与您联系")
        
        // Asks the user center for phone and name. Both callbacks fill only fields that are still
        // blank after trimming, so anything the user already typed is kept. On success the server
        // values are preferred over the local ones; on error only the local values are used.
        dataLoaderBuilder = BjUserCenterDataLoader.with(this)
        dataLoaderBuilder.addKey("phone")
        dataLoaderBuilder.addKey("name")
        // phone is a var, so a val copy is captured for use in the callback closures.
        val phoneFinal = phone
        dataLoaderBuilder.setCallback(object : BjUserCenterDataLoader.Callback {
            override fun onStart() {}
            
            override fun onError(e: Throwable?, s: String?) {
                if (TextUtils.isEmpty(nameEt.text.toString().trim { it <= ' ' })) {
                    if (!TextUtils.isEmpty(name)) {
                        nameEt.setText(name)
                    }
                }
                if (TextUtils.isEmpty(phoneEt.text.toString().trim { it <= ' ' })) {
                    if (!TextUtils.isEmpty(phoneFinal)) {
                        // setText fires the phone watcher, which sets mobile to the formatted
                        // text. The assignment on the next line must come after it to restore the
                        // raw number.
                        phoneEt.setText(PhoneFormatter.format(phoneFinal))
                        mobile = phoneFinal
                    }
                }
            }
            
            override fun onSuccess(map: Map<String, String>) {
                if (TextUtils.isEmpty(nameEt.text.toString().trim { it <= ' ' })) {
                    if (map["name"] != null) {
                        nameEt.setText(map["name"])
                    } else if (!TextUtils.isEmpty(name)) {
                        nameEt.setText(name)
                    }
                }
                if (TextUtils.isEmpty(phoneEt.text.toString().trim { it <= ' ' })) {
                    if (map["phone"] != null) {
                        // As in onError, the raw value is assigned after setText so that it
                        // replaces the formatted text the watcher just stored.
                        phoneEt.setText(PhoneFormatter.format(map["phone"]!!))
                        mobile = map["phone"]!!
                    } else if (!TextUtils.isEmpty(phoneFinal)) {
                        phoneEt.setText(PhoneFormatter.format(phoneFinal))
                        mobile = phoneFinal
                    }
                }
            }
        })
        dataLoaderBuilder.execute("askprice")
        
        carlistBtn.setBackgroundResource(R.drawable.bj_selector_shape_list_item_white)
        arrowView.visibility = View.VISIBLE
        // The car-type picker opens only once the dealer response has supplied a serial.
        carlistBtn.setOnClickListener {
            EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
            if (carTypeModel != null && carTypeModel!!.serial != null) {
                SelectCarTypeActivity.start(this@AskFloorDialogActivity, carTypeModel?.serial, "0")
            }
        }
        
        cityView.text = cityName
        // A focused name field gets larger text, a larger sex selector and a red divider. Losing
        // focus restores the 14sp size and the normal divider.
        nameEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
                showKeyBoard(nameEt)
                manWomanView.setBigTypeView(true)
                tvName.textSize = 17f
                nameEt.textSize = 17f
                nameDivider.setBackgroundResource(R.color.bj_red)
            } else {
                manWomanView.setBigTypeView(false)
                tvName.textSize = 14f
                nameEt.textSize = 14f
                nameDivider.setBackgroundResource(R.color.bj_divider)
            }
        }
        
        phoneEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
                showKeyBoard(phoneEt)
                tvPhone.textSize = 17f
                phoneEt.textSize = 17f
                warnTipView.textSize = 17f
                phoneDivider.setBackgroundResource(R.color.bj_red)
            } else {
                tvPhone.textSize = 14f
                phoneEt.textSize = 14f
                warnTipView.textSize = 14f
                phoneDivider.setBackgroundResource(R.color.bj_divider)
            }
        }
        
        // s holds the text as it was before each edit. If that text contained '*', the edit is
        // replaced by clearing the field, and the setText call re-enters this watcher.
        phoneEt.addTextChangedListener(object : TextWatcher {
            private var s: String = ""
            
            override fun afterTextChanged(editable: Editable?) {
                if (s.contains("*")) {
                    phoneEt.setText("")
                    return
                }
                // mobile mirrors the field text, including any formatting. The first non-empty
                // text hides the warning shown by focusPhoneInput and restores the hint that it
                // cleared.
                mobile = editable.toString()
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    if (warnTipView.visibility == View.VISIBLE) {
                        warnTipView.visibility = View.GONE
                    }
                    phoneEt.hint = "输入您的手机号码"
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                this.s = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        
        manWomanView.setSexListener(object : ManOrWomenSelectView.SexListener {
            override fun onSexSelected(sex: Int) {
                // Stores the selected sex for submitOrder; each choice also logs its own event.
                this@AskFloorDialogActivity.sex = sex
                if (sex == 1) {
                    EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
                } else {
                    EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
                }
            }
        })
    }

    private fun observeViewModels() {
        // 观察经销商数据
        askFloorViewModel.loadDealersForCity(carId, cityId)
        askFloorViewModel.cityDealers.observe(this, Observer { data ->
            dealerListData = data
            carTypeModel = data?.data?.details
            
            // The count from the response config overrides the remote-config count. It is then
            // capped at the list size: with a count of 3, a list of 2 gives 2, and a list of 5
            // flags only the first 3. A missing list gives 0.
            val config = data?.data?.config?.dealer
            if (config != null) {
                selectedDealerCount = config.android
            }
            
            val list = data?.data?.list
            if (list != null) {
                if (list.size <= selectedDealerCount) {
                    selectedDealerCount = list.size
                }
                markSelectedDealers(list)
            } else {
                selectedDealerCount = 0
            }
            
            // 显示低息贷款
            val loanInfo = data?.data?.loanInfo
            // The loan row is made visible only when loanInfo is present. Its subtitle is rendered
            // as HTML.
            if (loanInfo != null) {
                loanLayout.visibility = View.VISIBLE
                loanTitle.text = loanInfo.title
                loanSubTitle.text = Html.fromHtml(loanInfo.subTitle)
            }
            
            // Runs last because bindCarInfo reads dealerListData and selectedDealerCount, which
            // were updated above.
            bindCarInfo(carTypeModel)
        })
        
        // 观察提交结果
        askFloorViewModel.submitResult.observe(this, Observer { submitModel ->
            if (submitModel != null) {
                // Any non-null result ends the loading state that submitOrder started.
                hideLoading()
                // Code 1 posts a Selection event and opens the result screen when data is present.
                // Code 1010 reveals the SMS code row. Any other code with a message shows that
                // message and logs it.
                if (submitModel.code == 1) {
                    EventBus.getDefault().post(Selection(true, 1))
                    if (submitModel.data != null) {
                        val msg = submitModel.data.from_tips
                        var src = ""
                        var state = ""
                        var title = ""
                        if (submitModel.data.iframe != null) {
                            src = submitModel.data.iframe.src
                            state = submitModel.data.iframe.state
                            title = submitModel.data.iframe.title
                        }
                        navigateToResult(state, title, src, msg, submitModel.data.jump_type, submitModel.data.content)
                    }
                } else if (submitModel.code == 1010) {
                    showSmsLayout()
                    TipToast.show(mContext, submitModel.msg)
                } else if (!TextUtils.isEmpty(submitModel.msg)) {
                    TipToast.show(mContext, submitModel.msg)
                    EventTracker.logEvent(this@AskFloorDialogActivity, "", "" + submitModel.msg)
                }
            } else {
                TipToast.show(mContext, "")
            }
        })
        
        // 观察短信发送结果
        smsViewModel.smsResult.observe(this, SmsResultObserver(this))
    }

    /**
     * Flags the first selectedDealerCount items, so a count of 3 on five dealers flags indices 0
     * to 2. It only sets flags to true and never clears one that is already set.
     */
    private fun markSelectedDealers(list: List<YiCheDealerList>) {
        var i = 0
        val size = list.size
        while (i < size) {
            val item = list[i]
            if (i < selectedDealerCount) {
                item.isSelectAskPrice = true
            }
            i++
        }
    }

    /**
     * Shown after the server answers with code 1010. While this row is visible, submitAskPrice
     * requires a code and submitOrder adds sms_code to the request.
     */
    private fun showSmsLayout() {
        smsLayout.visibility = View.VISIBLE
        smsEditText.requestFocus()
        smsGetView.text = ""
        smsDivider.visibility = View.VISIBLE
        // The tap handler sends a code request for the current mobile value through
        // SendSmsViewModel.
        smsGetView.setOnClickListener {
            if (smsGetView.text == "" || smsGetView.text == "" && !TextUtils.isEmpty(mobile)) {
                smsViewModel.sendSms(mobile, null, null, null)
            }
        }
    }

    /**
     * Passes the serial's picture and alias to the result screen, using empty strings when there
     * is no serial. Calling finish afterwards closes the dialog and saves the input.
     */
    private fun navigateToResult(state: String?, title: String?, src: String?, msg: String?, jumpType: String?, toastMsg: String?) {
        val picture: String
        val aliasName: String?
        if (carTypeModel != null && carTypeModel!!.serial != null) {
            picture = carTypeModel!!.serial.picture
            aliasName = if (TextUtils.isEmpty(carTypeModel!!.serial.aliasName)) "" else carTypeModel!!.serial.aliasName
        } else {
            picture = ""
            aliasName = ""
        }
        BaojiaContainerActivity.start(
            this@AskFloorDialogActivity, 1, carId, null, cityId, cityName, null, null, null, null, null,
            state, title, src, msg, jumpType, aliasName, picture, toastMsg
        )
        finish()
    }

    /**
     * Checks run in order: SMS code (only when its row is visible), phone, name (only when
     * name_required is "1"), then dealer ids. Only after these does the optional confirmation run.
     * onClick ignores the Boolean result.
     */
    private fun submitAskPrice(): Boolean {
        // 检查验证码
        if (smsLayout.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(smsEditText.text)) {
                TipToast.show(mContext, "")
                return false
            }
        }
        
        // 检查手机号
        if (TextUtils.isEmpty(mobile)) {
            focusPhoneInput()
            return false
        }
        
        // 检查姓名
        if (TextUtils.equals(dealerListData?.data?.name_required, "1")) {
            if (TextUtils.isEmpty(nameEt.text)) {
                EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
                TipToast.show(mContext, "请输入您的姓氏")
                return false
            }
        }
        
        // 检查经销商
        if (!buildDealerIds()) {
            return false
        }
        
        // 检查真实询价提示
        val enquiredMsg = dealerListData?.data?.enquiry_msg
        if (!TextUtils.isEmpty(enquiredMsg)) {
            val listener = object : NormalTipDialog.Listener {
                override fun onConfirm() {
                    EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
                    checkPrivacyAndSubmit()
                }
                override fun cancel() {
                    EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
                }
            }
            NormalTipDialog(
                this@AskFloorDialogActivity, "",
                enquiredMsg, "<font color='#818181'>取消</font>",
                "<font color='#f82d2d'>确定</font>", listener
            ).show()
        } else {
            checkPrivacyAndSubmit()
        }
        return true
    }

    private fun checkPrivacyAndSubmit() {
        // A phone number that already accepted the agreement skips the fetch. Otherwise the
        // agreement is fetched and shown only when it has both a title and content; without them
        // the order is submitted directly. A null body or a network failure submits nothing.
        if (AskPricePhonePrefs.containsPhone(mobile)) {
            submitOrder()
        } else {
            val service = CLData.create(BaojiaService::class.java)
            service.getPrivacyAgreement().enqueue(object : Callback<JsonGlobalResult<PrivacyAgreementModel>> {
                override fun onResponse(call: Call<JsonGlobalResult<PrivacyAgreementModel>>, response: Response<JsonGlobalResult<PrivacyAgreementModel>>) {
                    // The reply can arrive after the activity has finished, so it is ignored in
                    // that case.
                    if (ActivityUtils.isActivityFinished(this@AskFloorDialogActivity)) return
                    val result = response.body()
                    if (result != null) {
                        val model = result.data
                        if (model != null && !TextUtils.isEmpty(model.title) && !TextUtils.isEmpty(model.content)) {
                            showPrivacyDialog(model)
                        } else {
                            submitOrder()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonGlobalResult<PrivacyAgreementModel>>, t: Throwable) {
                    if (ActivityUtils.isActivityFinished(this@AskFloorDialogActivity)) return
                }
            })
        }
    }

    /**
     * Accepting stores the trimmed phone in AskPricePhonePrefs, so later submissions with the same
     * number skip the dialog. The order is then submitted. Declining only logs an event.
     */
    private fun showPrivacyDialog(model: PrivacyAgreementModel) {
        val bundle = Bundle()
        bundle.putString("protocol_title", model.title)
        bundle.putString("protocol_content_text", model.content)
        CLPrivacyAgreementDialog.show(this, bundle, DialogInterface.OnClickListener { _, _ ->
            AskPricePhonePrefs.appendPhone(mobile.trim())
            submitOrder()
            EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
        }, DialogInterface.OnClickListener { _, _ ->
            EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
        })
    }

    /**
     * Converts the dealer list with toDealerModels, keeps only the models whose isChecked is set,
     * wraps each one in a DealerSubmitModel, and writes the JSON with the cached Gson instance.
     */
    private fun buildDealerIds(): Boolean {
        val dealerModels = ArrayList<DealerSubmitModel>()
        val dealerModelList = toDealerModels(dealerListData?.data?.list)
        if (dealerModelList != null) {
            var i = 0
            val size = dealerModelList.size
            while (i < size) {
                val dealer = dealerModelList[i]
                if (dealer.isChecked) {
                    val dealerSubmitModel = DealerSubmitModel(dealer)
                    dealerModels.add(dealerSubmitModel)
                }
                i++
            }
            dealerIds = GsonHelper.getCacheGsonInstance().toJson(dealerModels)
        }
        return true
    }

    /**
     * Starts the loading state, which the submitResult observer ends. It then builds the order
     * parameters; each switch is sent as "1" when on and "0" when off.
     */
    private fun submitOrder() {
        showLoading()
        val map = RequestParams()
        val track = SourceTracker.getInstance().getSource("")
        map.put("from", track?.source)
        map.put("carid", carId)
        map.put("carname", carTypeModel?.car_name)
        map.put("locationid", cityId)
        map.put("location", cityName)
        map.put("name", nameEt.text.toString())
        map.put("mobile", mobile)
        // The code is sent only while the SMS row is visible, which matches the check in
        // submitAskPrice.
        if (smsLayout.visibility == View.VISIBLE) {
            map.put("sms_code", smsEditText.text.toString().trim())
        }
        map.put("dealerids", dealerIds)
        map.put("ordertypeid", 1.toString())
        map.put("tooltype", "carprice")
        map.put("", sex.toString())
        val isNearBuy = if (scView.isChecked) "1" else "0"
        map.put("is_near_buy", isNearBuy)
        val loanStatus = if (scLoan.isChecked) "1" else "0"
        map.put("loan_open_status", loanStatus)
        map.put("from_tag_id", "2")
        askFloorViewModel.submitOrder(map)
    }

    /**
     * Sets carID and cityID on each dealer's model by parsing carId and cityId. A dealer whose
     * parse throws, for example when carId is "abc", is skipped silently, so the result can be
     * shorter than the input list.
     */
    private fun toDealerModels(list: List<YiCheDealerList>?): List<DealerModel>? {
        if (list == null) return null
        val models = ArrayList<DealerModel>()
        for (dealerList in list) {
            try {
                val dealerModel = dealerList.dealerModel
                dealerModel.carID = java.lang.Long.valueOf(carId)
                dealerModel.cityID = Integer.valueOf(cityId)
                models.add(dealerModel)
            } catch (ignored: Exception) {
            }
        }
        return models
    }

    /**
     * Focuses the phone field, opens the keyboard and clears the hint so the warning text stands
     * out. The warning then slides 30px back into place over 800 ms; the second interpolator
     * replaces the first, so the bounce interpolator is the one used.
     */
    private fun focusPhoneInput() {
        phoneEt.isFocusableInTouchMode = true
        phoneEt.isFocusable = true
        phoneEt.requestFocus()
        phoneEt.hint = null
        showKeyBoard(phoneEt)
        warnTipView.visibility = View.VISIBLE
        val translateAnimation = TranslateAnimation(30f, 0f, 0f, 0f)
        translateAnimation.interpolator = OvershootInterpolator()
        translateAnimation.duration = 800
        translateAnimation.interpolator = BounceInterpolator()
        warnTipView.startAnimation(translateAnimation)
    }

    @SuppressLint("")
    private fun bindCarInfo(modelNew: CarTypeModelNew?) {
        if (modelNew == null) return
        val serial = modelNew.serial
        
        if (serial != null) {
            val imgUrl = serial.picture
            val request = getNavController().load(imgUrl)
            request.into(carImgView)
        }
        
        // The car name is hidden when the serial has no alias.
        if (serial != null && !TextUtils.isEmpty(serial.aliasName)) {
            carNameTv.text = serial.aliasName
        } else {
            carNameTv.visibility = View.GONE
        }
        
        // The description is the model year followed by the car name when market data exists,
        // otherwise just the car name.
        if (modelNew.market_attribute != null) {
            descTv.text = modelNew.market_attribute.year.toString() + "" + modelNew.car_name
        } else {
            descTv.text = modelNew.car_name
        }
        
        val list = dealerListData?.data?.list
        if (list != null && list.isNotEmpty()) {
            tvDealer.setTextColor(Color.parseColor(""))
            askPriceSubmitBtn.isEnabled = true
            tvDealer.text = "$selectedDealerCount"
        } else {
            tvDealer.setTextColor(Color.parseColor(""))
            askPriceSubmitBtn.isEnabled = false
            tvDealer.text = "暂无经销商，请选择其他车型"
        }
        
        // Tapping the dealer row opens the dealer list when dealers exist. Otherwise it opens the
        // car-type picker, but only when a serial is known.
        dealerLayout.setOnClickListener { v ->
            EventTracker.logEvent(this@AskFloorDialogActivity, "", "")
            if (dealerListData?.data?.list != null && dealerListData!!.data.list.isNotEmpty()) {
                DealerListActivity.start(v.context)
            } else {
                if (carTypeModel != null && carTypeModel!!.serial != null) {
                    SelectCarTypeActivity.start(this@AskFloorDialogActivity, carTypeModel?.serial, "0")
                }
            }
        }
        
        // The near-buy row appears only when is_show_tinyquestion is exactly "1".
        if (TextUtils.equals(dealerListData?.data?.is_show_tinyquestion, "1")) {
            loanItemLayout.visibility = View.VISIBLE
        } else {
            loanItemLayout.visibility = View.GONE
        }
        
        if (dealerListData?.data?.privacyagreementdoc != null && dealerListData!!.data.privacyagreementdoc.param != null) {
            normalTipView.text = Html.fromHtml(dealerListData!!.data.privacyagreementdoc.param)
        }
        
        // Tapping the privacy text opens the target URL that is current at tap time.
        normalTipView.setOnClickListener { v ->
            UrlRouter.openUrl(v.context, dealerListData?.data?.privacyagreementdoc?.target_url, null)
        }
        
        loanTextTitle.text = dealerListData?.data?.tinyquestion?.question
        loanTextSubTitle.text = dealerListData?.data?.tinyquestion?.discount_info
        
        val nameParams = dealerListData?.data?.name_params
        if (!TextUtils.isEmpty(nameParams)) {
            nameEt.hint = nameParams
        }
    }

    /**
     * Shows the remaining seconds and schedules one tick a second later. Each tick lowers
     * countdown and, while it is still above zero, calls this method again, which replaces handler
     * with a new one. Starting from 60, that gives 60 one-second ticks, after which the button
     * text and color are reset and countdown goes back to 60.
     */
    internal fun resetSmsCountdown() {
        smsGetView.text = countdown.toString()
        smsGetView.setTextColor(Color.parseColor(""))
        handler = Handler()
        handler!!.postDelayed(object : Runnable {
            override fun run() {
                countdown--
                if (countdown > 0) {
                    resetSmsCountdown()
                } else {
                    smsGetView.setTextColor(Color.parseColor(""))
                    countdown = 60
                    smsGetView.text = ""
                }
            }
        }, 1000)
    }

    /**
     * Reading the Lazy value creates the Glide request manager on first use.
     */
    private fun getNavController(): GlideRequests {
        return navControllerLazy.value
    }

    companion object {
        private const val EXTRA_CARID = "extra_carid"
        private const val EXTRA_CITYID = "extra_cityid"
        private const val EXTRA_CITYNAME = "extra_cityname"

        /**
         * Passes only the car id, so initViews resolves the city from saved values or AppGlobals.
         */
        @JvmStatic
        fun start(context: Context, carId: String) {
            val intent = Intent(context, AskFloorDialogActivity::class.java)
            intent.putExtra(EXTRA_CARID, carId)
            context.startActivity(intent)
        }
    }
}
