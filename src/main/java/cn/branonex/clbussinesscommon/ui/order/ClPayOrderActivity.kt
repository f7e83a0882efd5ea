/*
 * Shows a pending order's countdown and amount, lets the user pick payment channels, and then runs
 * the payment SDK. initData reads the intent, binds views, observes the view model and requests
 * the order. The order detail starts the countdown, stores the serial number and loads the
 * channels. Choosing a channel stores payChannels and payChannelInfo, computes money and enables
 * the pay button. Pressing pay calls requestRefund, and a successful result opens the payment.
 * Success broadcasts completion and finishes; cancel or error offers a retry. A timeout or failed
 * result shows the cancel dialog.
 */
package cn.branonex.clbussinesscommon.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import cn.branonex.clbussinesscommon.R
import cn.branonex.clbussinesscommon.marker.OrderCanceledEvent
import cn.branonex.clbussinesscommon.marker.PayCompleteEvent
import cn.branonex.clbussinesscommon.model.CLBCOrderPayDetail
import cn.branonex.clbussinesscommon.model.order.OrderAmounts
import cn.branonex.clbussinesscommon.model.order.Wallet
import cn.branonex.clbussinesscommon.normalwidget.dialog.CLBCPayFailedDialog
import cn.branonex.clbussinesscommon.normalwidget.pay.CLBCPaymentChannelsView
import cn.branonex.clbussinesscommon.normalwidget.pay.ChosenListener
import cn.branonex.clbussinesscommon.session.SequenceCounter
import cn.branonex.clbussinesscommon.viewModel.ClPayOrderViewModel

import com.dratetia.clpay.callback.PayCallback
import com.dratetia.clpay.sdk.ClPayManager
import com.dratetia.clpay.sdk.PayChannel
import com.dratetia.libraries.clui.dialog.CommonDialogFragment
import com.dratetia.module.base.ui.CLBaseActivity
import com.dratetia.support.clutils.utils.DateFormatter
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

import java.math.BigDecimal

class ClPayOrderActivity : CLBaseActivity() {

    companion object {

        /**
         * The extra keys must match parseIntent; a missing type or a null or blank number makes
         * the screen show a toast and close itself.
         */
        fun start(context: Context, orderType: Int, orderNumber: String?) {
            val intent = Intent(context, ClPayOrderActivity::class.java)
            intent.putExtra("order_type", orderType)
            intent.putExtra("order_number", orderNumber)
            context.startActivity(intent)
        }

    }


    private lateinit var timeTv: TextView
    private lateinit var moneyTv: TextView
    private lateinit var paymentChannelsView: CLBCPaymentChannelsView
    private lateinit var payBtn: TextView

    /**
     * 流水号
     */
    private lateinit var serialNumber: String
    private lateinit var orderNumber: String

    /**
     * 待支付的金额
     */
    private var money = 0.0

    /**
     * 订单类型
     */
    private var orderType = -1

    /**
     * Stays null until bindOrder starts a countdown, so onDestroy cancels it through a safe call.
     */
    private var timer: CountDownTimer? = null

    private lateinit var payChannels: List<String>
    private lateinit var payChannelInfo: Wallet

    private val viewModel by lazy { ViewModelProviders.of(this).get(ClPayOrderViewModel::class.java) }

    private fun parseIntent() {
        // Neither -1 nor an empty order number passes the check below, so both defaults mark the
        // intent as invalid.
        orderType = intent.getIntExtra("order_type", -1)
        orderNumber = intent.getStringExtra("order_number") ?: ""
        if (orderType == -1 || orderNumber.isBlank()) {
            // 无效的订单，直接结束
            Toast.makeText(this, "无效订单", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun initViews() {
        timeTv = findViewById(R.id.cl_pay_order_time_remaining)
        moneyTv = findViewById(R.id.cl_pay_order_money)
        paymentChannelsView = findViewById(R.id.cl_pay_order_channel)
        payBtn = findViewById(R.id.cl_pay_order_button)
        // Stays disabled until a channel is chosen, because startPaymentFlow reads the lateinit
        // payChannels and payChannelInfo, which are only assigned then.
        payBtn.isEnabled = false

        setTitle("订单支付")
        getToolbar()?.setNavigationOnClickListener {
            showAbandonDialog()
        }
    }

    override fun initData() {
        parseIntent()
        // finish() does not stop this method, so without this return an invalid order would still
        // bind views and send a request.
        if (isFinishing) return
        initViews()
        observeViewModel()

        loadPayInfo()
    }


    private fun observeViewModel() {
        viewModel.orderDetail.observe(this) {
            if (it != null) bindOrder(it)
        }
        // On success the payment opens; on failure the exception message, or the default timeout
        // text when it is null, goes into the cancel dialog.
        viewModel.refundResult.observe(this) { result ->
            if (result.isSuccess) {
                startPaymentFlow()
            } else {
                showCancelOrderDialog(result.exception?.message)
            }
        }
    }

    private fun loadPayInfo() {
        viewModel.requestOrder(orderType, orderNumber)
    }

    /**
     * super is not called, so back alone never closes the screen; only the dialog's negative
     * button does.
     */
    override fun onBackPressed() {
        // 由放弃支付对话框决定是否关闭页面
        showAbandonDialog()
    }

    private fun showAbandonDialog() {
        CommonDialogFragment.Builder().apply {
            setTitleEnabled(false)
            setContent("放弃支付? ")
            setPositiveButton("继续支付", null)
            setNegativeButton("放弃支付") {
                finish()
            }
        }.showFragment(supportFragmentManager)
    }

    private fun showPayFailedDialog() {
        CLBCPayFailedDialog().apply {
            // A retry reopens the payment with the same stored money, serial number and channels.
            positiveButtonClickListener = {
                startPaymentFlow()
            }
        }.showDialog(supportFragmentManager)
    }

    private fun showCancelOrderDialog(message: String?) {
        CommonDialogFragment.Builder().apply {
            setTitle("订单取消提醒")
            setContent(message ?: "订单已超时，如需支付请重新发起订单")
            setNegativeButtonEnabled(false)
            setPositiveButton("确定") {
                // The event is posted before finish so that listeners learn of the cancellation
                // even though this screen closes.
                org.greenrobot.eventbus.EventBus.getDefault().post(OrderCanceledEvent())
                finish()
            }
        }.showFragment(supportFragmentManager)
    }

    private fun startPaymentFlow() {
        val payManager = ClPayManager.getInstance()
        // money is passed as Double.toString, so 12.5 becomes "12.5" rather than the two-decimal
        // text shown in moneyTv.
        val dialog = payManager.newPayment(this, money.toString(), serialNumber)
        dialog.setPayChannels(*payChannels.toTypedArray())
        dialog.setCallback(object : PayCallback {
            override fun onChannelSelected(channel: PayChannel?) {

            }

            override fun onSuccess() {
                notifyPaySuccess()
            }

            override fun onCancel() {
                showPayFailedDialog()
            }

            override fun onError(code: Int, message: String?) {
                showPayFailedDialog()
            }

            override fun onPayStart() = Unit
        })

        // Debug mode is on only when the sequence equals exactly 2.
        dialog.setDebugMode(SequenceCounter.getSequence() == 2)

        val payment = dialog.build()
        val payChannel = payChannelInfo.payChannel
        val payChannel1 = payChannel.toPayChannel()
        // A channel code that maps to a known PayChannel pays directly, flagging balance use when
        // the wallet balance is above zero; otherwise the SDK's channel picker is shown.
        if (payChannel1 != null) {
            payment.pay(payChannel1, payChannelInfo.balance > 0)
        } else {
            payment.showChannels()
        }

    }

    private fun notifyPaySuccess() {
        val bundle = Bundle()
        bundle.putInt("orderType", orderType)
        bundle.putString("orderNumber", orderNumber)
        bundle.putDouble("money", money)
        CourierManager.getInstance().send(this, CourierRequest.Builder()
                .action("PayComplete")
                .bundle(bundle).build())

        // Completion goes out both as a courier "PayComplete" action carrying type, number and
        // money and as an EventBus event, before the screen closes.
        org.greenrobot.eventbus.EventBus.getDefault().post(PayCompleteEvent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks or onFinish from updating views or showing the cancel
        // dialog after destruction.
        timer?.cancel()
    }

    override fun getLayoutId() = R.layout.clbc_pay_order_activity

    /**
     * A null or unrecognized code gives null, which sends startPaymentFlow to the channel picker.
     */
    private fun String?.toPayChannel(): PayChannel? {
        return when (this) {
            "alipay" -> PayChannel.ALIPAY
            "weixin" -> PayChannel.WECHAT
            "android_pay" -> PayChannel.ANDROIDPAY
            "cmb_ywt" -> PayChannel.YWT
            "union_widget" -> PayChannel.UNION
            "wallet" -> PayChannel.WALLET
            else -> null
        }
    }

    private fun bindOrder(orderDetail: CLBCOrderPayDetail) {
        // A non-positive remaining time skips the timer and shows the cancel dialog at once.
        if (orderDetail.remain_time <= 0L) {
            timeTv.text = "00:00"
            showCancelOrderDialog(null)
        } else {
            // remain_time is in seconds: 90 gives 90000 ms, and each one-second tick passes whole
            // seconds, 90, 89 and so on, to the formatter.
            timer = object : CountDownTimer(orderDetail.remain_time * 1000, 1000) {
                override fun onFinish() {
                    timeTv.text = "00:00"
                    showCancelOrderDialog(null)
                }
                override fun onTick(millisUntilFinished: Long) {
                    timeTv.text = DateFormatter.formatCountdown(millisUntilFinished / 1000)
                }
            }.apply {
                start()
            }
        }
        moneyTv.text = String.format("%.2f", orderDetail.pay_money)
        // A null serial number becomes an empty string, so the lateinit field is always set before
        // the pay button can be used.
        serialNumber = orderDetail.serial_number.orEmpty()
        setupPaymentChannels(orderDetail.pay_money)
    }

    private fun setupPaymentChannels(amount: Double) {
        // The listener below reads totalMoney, paymentDiscount and extraMoney from this same
        // object when a channel is chosen, not when the object is built.
        val orderAmounts = OrderAmounts().apply {
            totalMoney = amount
            actualMoney = amount
        }
        paymentChannelsView.loadPayChannels(orderType, orderAmounts)
        paymentChannelsView.setOnPayChannelSelectedListener(object : ChosenListener {
            override fun onPayChannelSelected(payChannels: MutableList<String>, payChannelInfo: Wallet) {
                this@ClPayOrderActivity.payChannels = payChannels
                this@ClPayOrderActivity.payChannelInfo = payChannelInfo

                payBtn.isEnabled = true

                // 计算支付的金额
                val totalMoney = BigDecimal.valueOf(orderAmounts.totalMoney)
                // The discount can lower the total to zero but not below it, and extras are added
                // after that; total 100, discount 120 and extra 5 give 5.
                val payableMoney = totalMoney.subtract(BigDecimal.valueOf(orderAmounts.paymentDiscount))
                        .max(BigDecimal.valueOf(0.0))
                        .add(BigDecimal.valueOf(orderAmounts.extraMoney))

                // The wallet balance is taken off next and the result is never negative: with 5
                // payable, a balance of 3 leaves 2, and a balance of 10 leaves 0.
                money = if (payChannelInfo.balance > 0) {
                    maxOf(0.0, payableMoney.subtract(BigDecimal.valueOf(payChannelInfo.balance)).toDouble())
                } else {
                    payableMoney.toDouble()
                }

            }
        })
        payBtn.setOnClickListener {
            // The click only sends the request; the payment opens later from the refundResult
            // observer.
            viewModel.requestRefund(orderType, orderNumber)
        }
    }
}
