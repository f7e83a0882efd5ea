/*
 * Shows an order confirmation screen, takes payment for it and then opens the order details. The
 * flow runs in a fixed order: launch extras are read, views are wired together, the view model's
 * result is observed, and then the business map is sent to the view model as JSON. When the result
 * arrives, the order form is filled and the tracking info is stored. Later edits to amounts and
 * checkboxes write back into the same business map. On pay, that map, now holding the current
 * money, is serialized again and handed to the subtotal view with success and error callbacks.
 */
package cn.branonex.clbussinesscommon.ui.order

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import cn.branonex.clbussinesscommon.R
import cn.branonex.clbussinesscommon.model.OrderStatistics
import cn.branonex.clbussinesscommon.model.order.OrderPayment
import cn.branonex.clbussinesscommon.normalwidget.dialog.CLBCPayFailedDialog
import cn.branonex.clbussinesscommon.normalwidget.order.CLBCOrderView
import cn.branonex.clbussinesscommon.normalwidget.pay.CLBCPaymentChannelsView
import cn.branonex.clbussinesscommon.normalwidget.pay.CLBCPreferentialView
import cn.branonex.clbussinesscommon.normalwidget.pay.CLBCSubtotalView
import cn.branonex.clbussinesscommon.normalwidget.pay.PayCallbackAdapter
import cn.branonex.clbussinesscommon.viewModel.SubmitOrderViewModel
import com.dratetia.libraries.clui.dialog.CommonDialogFragment
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.module.base.ui.CLBaseActivity
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.google.gson.Gson
import cn.branonex.stats.PageTracker
import java.io.Serializable
import java.util.HashMap
import kotlin.jvm.JvmStatic

class ClSubmitOrderActivity : CLBaseActivity() {

    private lateinit var baseGroup: Group
    private lateinit var loadingDataTipsView: LoadingDataTipsView
    private lateinit var orderView: CLBCOrderView
    private lateinit var preferentialView: CLBCPreferentialView
    private lateinit var payChannelView: CLBCPaymentChannelsView
    private lateinit var subtotalView: CLBCSubtotalView

    /**
     * Request parameters from the launching intent. It is left uninitialized when the extras are
     * invalid, so any access must come after a successful readIntentArgs.
     */
    private lateinit var businessMap: HashMap<String, String>
    /**
     * -1 means no valid order type was passed; readIntentArgs rejects the launch in that case.
     */
    private var orderType = -1
    private var couponType = -1
    /**
     * Set only by the order view's money callback, so it stays 0.0 until the first amount is
     * reported.
     */
    private var money: Double = 0.0

    private var orderDetailUrl: String? = null
    private var businessJson: String? = null

    /**
     * Null until the first submit result arrives, so no tracking events are sent before then.
     */
    private var eventInfo: OrderStatistics? = null

    private val viewModel: SubmitOrderViewModel by lazy { ViewModelProviders.of(this).get(SubmitOrderViewModel::class.java) }
    private val gson: Gson by lazy { Gson() }

    companion object {
        /**
         *
         * @param context 页面上下文
         * @param businessMap 下单请求参数
         */
        @JvmStatic
        fun start(context: Context, orderType: Int, couponType: Int, businessMap: HashMap<String, String>) {
            // The map is cast to Serializable so putExtra stores it as one extra; readIntentArgs
            // reads it back under the same key.
            val intent = Intent(context, ClSubmitOrderActivity::class.java)
            intent.putExtra("key_order_type", orderType)
            intent.putExtra("key_coupon_type", couponType)
            intent.putExtra("key_map", businessMap as Serializable)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.clbc_submit_order_acitivity
    }

    override fun initView() {
        // Must run first because it may finish the activity without initializing businessMap,
        // which loadOrderData checks before use.
        readIntentArgs()
        setupToolbar()
        bindViews()
        // The observer is registered before the request is started in loadOrderData.
        observeOrderData()
        loadOrderData()
    }

    private fun loadOrderData() {
        // invalid launch arguments: the activity is already finishing
        if (!::businessMap.isInitialized) {
            return
        }
        loadingDataTipsView.showLoading()
        // The whole map, including keys written by checkChangeCallBack, is sent as one JSON
        // object.
        val json = gson.toJson(businessMap)
        viewModel.submit(orderType, json)
    }

    private fun observeOrderData() {
        // A null result still reveals the content group, but passes a null form to the order view
        // and clears eventInfo.
        viewModel.submitResult.observe(this, Observer {
            loadingDataTipsView.hideLoading()
            baseGroup.visibility = View.VISIBLE
            orderView.setData(it?.form)
            eventInfo = it?.statistics
        })
    }


    override fun onBackPressed() {
        // The back key is redirected to a confirmation dialog rather than finishing right away.
        showExitDialog()
    }

    private fun showExitDialog() {
        val builder = CommonDialogFragment.Builder()
        builder.setTitleEnabled(false)
        builder.setContent("放弃支付? ")
        builder.setPositiveButton("继续支付", View.OnClickListener {
            // The positive button only records a tracking event; this code neither closes the
            // screen nor starts payment.
            eventInfo?.let { info ->
                PageTracker.onEvent(this, info.event, info.dialogPay)
            }
        })
        builder.setNegativeButton("放弃支付", View.OnClickListener {
            finish()
        })
        builder.showFragment(supportFragmentManager)
        // Records that the dialog was shown, once per call, after showFragment.
        eventInfo?.let { info ->
            PageTracker.onEvent(this, info.event, info.dialogExposure)
        }
    }

    /**
     * 拉起支付
     */
    private fun submitPayment() {
        // Stores the latest amount as text, for example 12.5 becomes "12.5". This overwrites any
        // earlier "money" entry before the map is serialized.
        businessMap["money"] = "$money"
        businessJson = gson.toJson(businessMap)
        subtotalView.startPay(
            orderType,
            businessJson,
            supportFragmentManager,
            object : PayCallbackAdapter() {
                override fun onPaySuccess() {
                    if (ActivityUtils.isDestroyed(this@ClSubmitOrderActivity)) {
                        return
                    }

                    val courier = CourierManager.getInstance().getClient(AppCourierClient::class.java)
                    // orderDetailUrl comes from onPaymentReady; the activity closes right after
                    // opening it.
                    courier?.openUrl(this@ClSubmitOrderActivity, orderDetailUrl, "")
                    finish()
                }

                override fun onError(code: Int, msg: String?) {
                    // Skips UI work if the activity was destroyed while payment was in progress,
                    // because no dialog can be shown on it.
                    if (ActivityUtils.isDestroyed(this@ClSubmitOrderActivity)) {
                        return
                    }

                    val payFailedDialog = CLBCPayFailedDialog()
                    payFailedDialog.showDialog(supportFragmentManager)
                }

                // A cancelled payment leaves the screen as it is, so the user can pay again.
                override fun onCancel() {
                }

            }
        )
    }


    /**
     * 读取启动intent内容
     */
    private fun readIntentArgs() {
        val intent = intent
        // Both the map and a non -1 order type are required. The coupon type is optional and falls
        // back to -1.
        if (intent.getSerializableExtra("key_map") != null
            && intent.getIntExtra("key_order_type", -1) != -1
        ) {
            businessMap = intent.getSerializableExtra("key_map") as HashMap<String, String>
            orderType = intent.getIntExtra("key_order_type", -1)
            couponType = intent.getIntExtra("key_coupon_type", -1)
        } else {
            TipToast.showMessage(this, "无效的订单")
            // Finishing here ends the activity, but initView still runs its later steps.
            finish()
        }
    }

    /**
     * 配置toolbar
     */
    private fun setupToolbar() {
        val toolbar = getToolbar()
        if (toolbar != null) {
            toolbar.setTitle("提交订单")
            // The toolbar's back arrow follows the same exit confirmation as the back key.
            toolbar.setNavigationOnClickListener {
                showExitDialog()
            }
        }
    }

    private fun bindViews() {
        baseGroup = findViewById(R.id.clbc_create_order_base)
        loadingDataTipsView = findViewById(R.id.clbc_create_order_loading)
        orderView = findViewById(R.id.clbc_create_order_service_detail)
        preferentialView = findViewById(R.id.clbc_create_order_service_preferential)
        subtotalView = findViewById(R.id.clbc_create_order_subtotal)
        payChannelView = findViewById(R.id.clbc_create_order_service_pay_channel)

        // Links the views in a chain: preferential to payment channels to subtotal, so a change
        // can move down that chain.
        preferentialView.setPaymentChannelsView(payChannelView)
        payChannelView.setSubtotalView(subtotalView)

        subtotalView.setListener(object : CLBCSubtotalView.SubtotalListener {
            override fun onSubtotalChanged() {
                // Any subtotal change turns the pay button on; nothing in this code turns it off.
                subtotalView.setPayEnabled(true)
            }

            override fun onPaymentReady(paymentOrder: OrderPayment) {
                orderDetailUrl = paymentOrder.paymentInfo.orderDetailUrl
            }

            override fun onPayClick() {
                submitPayment()
                eventInfo?.let { info ->
                    PageTracker.onEvent(this@ClSubmitOrderActivity, info.event, info.payButton)
                }
            }
        })


        // Each new amount rebuilds the preferential section with the order and coupon types, and
        // is kept for submitPayment.
        orderView.moneyChangeCallBack = { money ->
            preferentialView.setup(orderType, couponType, money, null, 1)
            this@ClSubmitOrderActivity.money = money
        }

        // An unchecked item keeps its key with the value "0" rather than being removed. For
        // example, unchecking key k stores k to "0", so the next JSON still contains k.
        orderView.checkChangeCallBack = { key, value, check ->
            if (check) {
                businessMap.put(key, value)
            } else {
                businessMap.put(key, "0")
            }
        }
    }
}
