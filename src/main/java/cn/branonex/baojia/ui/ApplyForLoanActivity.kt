/*
 * Shows a car loan request form: it loads the chosen car's details and a loan estimate through
 * CarPriceCalculatorViewModel, lets the user pick a city and a different car, and submits a phone
 * number with the car and city ids. Data comes from intent extras and AppGlobals.city into fields,
 * then into view-model loads whose LiveData results the three observers turn into view text. In
 * this class the estimate is requested only after a successful car load, which first stores the
 * series. Car changes arrive over EventBus and city changes through onActivityResult, and both
 * update the same fields that submitLoan reads.
 */
package cn.branonex.baojia.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.branonex.baojia.AppGlobals
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.CarLoanDetailModel
import cn.branonex.baojia.model.CarSeriesModel
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.baojia.model.JsonCarTypeInfoById
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.params.CarSummary
import cn.branonex.baojia.utils.PhoneFormatter
import cn.branonex.baojia.viewModel.CarPriceCalculatorViewModel

import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ApplyForLoanActivity : BaseActionBarActivity() {

    companion object {

        /**
         * JvmField exposes each table below to Java code as a plain static field, without a
         * getter.
         */
        @JvmField
        val DOWN_PAYMENT_LABELS = arrayOf("", "20%", "30%", "40%", "50%", "60%")

        @JvmField
        val BASIC_OPTION_IDS = intArrayOf()

        @JvmField
        val DOWN_PAYMENT_OPTION_IDS = intArrayOf(66, 67, 68, 69, 108, 109)

        @JvmField
        val PACKAGE_OPTION_IDS = intArrayOf(105, 106, 107)

        @JvmField
        val PACKAGE_OPTION_FLAGS = intArrayOf(1, 0)

        @JvmField
        val PLAN_OPTION_IDS = intArrayOf(216, 215)

        @JvmField
        val EXTRA_OPTION_IDS = intArrayOf()

        @JvmField
        val STAGE_OPTION_IDS = intArrayOf(171, 172, 173, 174, 175)

        @JvmField
        val SERVICE_OPTION_IDS = intArrayOf(79, 80, 81)

        @JvmField
        val SERVICE_OPTION_FLAGS = intArrayOf(1, 0)

        @JvmField
        val EXTRA_OPTION_FLAGS = intArrayOf(1, 0)

        /**
         * Unlike the other tables, this reference is a var, so other code may replace the whole
         * array.
         */
        @JvmField
        var OPTION_TITLES = arrayOf("", "", "")

        /*
         * The answer codes the old result page (FragmentAskResultOld) sends for the loan form's
         * choices, indexed by ApplyParamModel's fields. The tree gives none of the codes, and
         * nothing in it stores a chosen index (-1 is sent as nothing), so the tables stay empty.
         */
        @JvmField
        val certificateTypeValues = intArrayOf()

        @JvmField
        val careerValues = intArrayOf()

        @JvmField
        val incomeValues = intArrayOf()

        @JvmField
        val insuranceValues = intArrayOf()

        @JvmField
        val fundsValues = intArrayOf()

        @JvmField
        val creditValues = intArrayOf()

        @JvmField
        val houseStateValues = intArrayOf()

        @JvmField
        val maritalStatusValues = intArrayOf()

        @JvmField
        val educationValues = intArrayOf()

        @JvmField
        val drivingLicenseValues = intArrayOf()

        /**
         * The extras use the same keys that onCreate reads; carId and pos are put even when null
         * and read back as null, while refer is added only when present.
         */
        @JvmStatic
        fun start(context: Context, carId: String?, refer: String?, pos: String?) {
            val intent = Intent(context, ApplyForLoanActivity::class.java)
            intent.putExtra("extra_car_id", carId)
            intent.putExtra("pos", pos)
            if (refer != null) {
                intent.putExtra("refer", refer)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Only this class sets it, from the intent extra in onCreate or from a CarSummary event;
     * submitLoan closes the screen if it is null or empty.
     */
    var carId: String? = null
        private set
    /**
     * cityId and cityName start from AppGlobals.city in initViews and are replaced together by the
     * city picker result; submitLoan requires cityId.
     */
    private var cityId: String? = null
    private var cityName: String? = null
    /**
     * Holds the series from the last successful car load; it is null until then, so a tap on the
     * select-car view does nothing before the first load.
     */
    var serial: CarSeriesModel? = null
    private var refer: String? = null
    private var pos: String? = null

    // view
    private lateinit var carImageView: ImageView
    private lateinit var carNameView: TextView
    private lateinit var descView: TextView
    private lateinit var uphoneView: EditText
    private lateinit var ucityView: TextView
    private lateinit var loanTitleView: TextView
    private lateinit var submitButton: TextView
    private lateinit var selectCarView: LinearLayout
    private lateinit var pbView: ProgressBar
    private lateinit var loanView: LinearLayout

    /**
     * Created on first use, which happens in observeViewModel during onCreate; ViewModelProviders
     * scopes it to this activity, so it survives configuration changes.
     */
    private val viewModel: CarPriceCalculatorViewModel by lazy {
        ViewModelProviders.of(this).get(CarPriceCalculatorViewModel::class.java)
    }

    @SuppressLint("")
    private fun observeViewModel() {
        // The load starts before the observers are attached; LiveData hands its latest value to an
        // observer once that observer is attached and the activity is started, so an early result
        // still reaches the views.
        carId?.apply {
            viewModel.loadCarInfo(this)
        }
        viewModel.carTypeInfo.observe(this, object : Observer<JsonCarTypeInfoById> {
            override fun onChanged(carTypeResult: JsonCarTypeInfoById?) {
                // A null result and a code other than 1 both leave the views untouched and only
                // show a toast; code 1 counts as success here and in the other two observers.
                if (carTypeResult != null) {
                    if (carTypeResult.code == 1) {
                        val serial = carTypeResult.data?.car?.serial
                        // The name is the series alias, a space, the model year and the car name;
                        // PhoneFormatter.format is applied to the alias and the car name, and a
                        // null year is printed as the text null by the string template.
                        carNameView.text = "${PhoneFormatter.format(serial?.getAliasName())} ${carTypeResult.data?.car?.market_attribute?.year}${PhoneFormatter.format(carTypeResult.data?.car?.car_name)}"
                        // apply returns its non-null receiver, so the run branch only executes
                        // when the price is null and then shows a dash in the same red markup.
                        carTypeResult.data?.car?.market_attribute?.official_refer_price?.apply {
                            descView.text = Html.fromHtml("厂商指导价<font color = '#FF6666'> ${this} </font>")
                        } ?: run {
                            descView.text = Html.fromHtml("厂商指导价<font color = '#FF6666'> -- </font>")
                        }

                        ImageLoader.displayImage(this@ApplyForLoanActivity, ImageRequest.ImageRequestBuilder().apply {
                            this.url(serial?.getPicture())
                            this.into(carImageView)
                        }.build())
                        // The series is saved only on success, and the loan request below uses its
                        // serialID, so a failed car load keeps the previous series and estimate.
                        this@ApplyForLoanActivity.serial = serial
                        loanTitleView.text = "获取贷款方案"
                        // Each estimate uses the same fixed argument strings; the subtitle holds a
                        // loading text until the loanDetail observer replaces it.
                        viewModel.loadLoanDetail(carId, this@ApplyForLoanActivity.serial?.serialID, "0.3", "3")
                    } else {
                        Toast.makeText(this@ApplyForLoanActivity, carTypeResult.msg, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@ApplyForLoanActivity, "", Toast.LENGTH_SHORT).show()
                }
            }
        })

        viewModel.loanDetail.observe(this, object : Observer<JsonGlobalResult<CarLoanDetailModel>> {
            override fun onChanged(loanDetailResult: JsonGlobalResult<CarLoanDetailModel>?) {
                if (loanDetailResult != null) {
                    if (loanDetailResult.code == 1) {
                        // Only downpayment and mpayment come from the result; the percentage and
                        // the term count in this text are fixed in the markup.
                        loanTitleView.text = Html.fromHtml("首付<font color = '#FF6666'>${loanDetailResult.data.downpayment}万（30%）</font> 月供<font color = '#FF6666'>${loanDetailResult.data.mpayment}x36期</font>")
                        return
                    }
                    Toast.makeText(this@ApplyForLoanActivity, loanDetailResult.msg, Toast.LENGTH_SHORT).show()
                    // On failure the server message goes both to a toast and to the subtitle, so
                    // the loading text does not remain.
                    loanTitleView.text = loanDetailResult.msg
                } else {
                    loanTitleView.text = ""
                    Toast.makeText(this@ApplyForLoanActivity, "", Toast.LENGTH_SHORT).show()
                }
            }
        })

        viewModel.submitResult.observe(this, object : Observer<JsonBaseResult> {
            override fun onChanged(submitResult: JsonBaseResult?) {
                // The progress bar that submitLoan shows is hidden for every outcome, including a
                // null result.
                pbView.visibility = View.GONE
                if (submitResult != null) {
                    if (submitResult.code == 1) {
                        Toast.makeText(this@ApplyForLoanActivity, "", Toast.LENGTH_SHORT).show()
                        // Only a successful submit closes the screen; on failure the form keeps
                        // its input so the user can send it again.
                        this@ApplyForLoanActivity.finish()
                    } else {
                        Toast.makeText(this@ApplyForLoanActivity, submitResult.msg, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@ApplyForLoanActivity, "", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun initViews() {
        // Takes the globally selected city, if there is one, as the default; both fields come from
        // the same object.
        AppGlobals.city?.apply {
            this@ApplyForLoanActivity.cityId = this.cityId
            this@ApplyForLoanActivity.cityName = this.cityName
        }

        loanView = findViewById(R.id.city_layout)
        carImageView = findViewById(R.id.car_img)
        carNameView = findViewById(R.id.car_name)
        descView = findViewById(R.id.desc)
        uphoneView = findViewById(R.id.uphone)
        ucityView = findViewById(R.id.ucity)
        loanTitleView = findViewById(R.id.tv_loan_subtitle)
        submitButton = findViewById(R.id.submit_button)
        selectCarView = findViewById(R.id.carlist_btn)
        pbView = findViewById(R.id.pb_view)

        // The city label is filled only when both the id and the name are non-empty.
        if (!cityId.isNullOrEmpty()) {
            if (!cityName.isNullOrEmpty()) {
                ucityView.text = cityName
            }
        }

        // Must run after every findViewById call above, since the observers write into these
        // lateinit views and reading one before it is assigned throws.
        observeViewModel()

        submitButton.setOnClickListener {
            submitLoan()
        }

        selectCarView.setOnClickListener {
            serial?.apply {
                SelectCarTypeActivity.start(this@ApplyForLoanActivity, this, "0")
            }
        }

        // 10002 is the request code that onActivityResult matches to read the picked city.
        loanView.setOnClickListener {
            val intent = Intent(this@ApplyForLoanActivity, CityListYiCheActivity::class.java)
            startActivityForResult(intent, 10002)
        }
    }

    /**
     * The checks run in the order car, phone, city and stop at the first failure; a missing car
     * closes the screen instead of returning to the form. The phone text is sent as typed, with no
     * format check.
     */
    private fun submitLoan() {
        EventTracker.logEventValue(this, "", "")
        if (TextUtils.isEmpty(carId)) {
            Toast.makeText(this@ApplyForLoanActivity, "", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        if (TextUtils.isEmpty(uphoneView.text.toString())) {
            Toast.makeText(this@ApplyForLoanActivity, "请输您的手机号码", Toast.LENGTH_SHORT).show()
            return
        }

        if (TextUtils.isEmpty(cityId)) {
            Toast.makeText(this@ApplyForLoanActivity, "", Toast.LENGTH_SHORT).show()
            return
        }

        pbView.visibility = View.VISIBLE
        viewModel.submitData(uphoneView.text.toString(), carId, cityId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            10002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picked city is taken only when both extras are non-empty and the id
                    // differs from the current one, so choosing the same city again changes
                    // nothing.
                    val cityId = data!!.getStringExtra("tag_city_id")
                    val cityName = data.getStringExtra("tag_city_name")
                    if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName) && cityId != this@ApplyForLoanActivity.cityId) {
                        this@ApplyForLoanActivity.cityId = cityId
                        this@ApplyForLoanActivity.cityName = cityName
                        this@ApplyForLoanActivity.ucityView.text = cityName
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_apply_for_loan_new)
        // Registered before initViews, so CarSummary events arrive until onDestroy unregisters it.
        EventBus.getDefault().register(this)
        // The extras must be read before initViews, because observeViewModel starts the car load
        // from carId.
        carId = intent.getStringExtra("extra_car_id")
        refer = intent.getStringExtra("refer")
        pos = intent.getStringExtra("pos")
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles a car chosen on another screen; reloading car info makes the carTypeInfo observer
     * refresh the header, store the new series and request a new estimate. A null carId clears the
     * field and loads nothing.
     */
    @Subscribe
    fun onEventCarSelected(carSummary: CarSummary) {
        carId = carSummary.carId
        carId?.apply {
            viewModel.loadCarInfo(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, so the title is applied again each time the activity comes back to the
        // foreground.
        toolbar.setMiddleTitle("")
    }
}
