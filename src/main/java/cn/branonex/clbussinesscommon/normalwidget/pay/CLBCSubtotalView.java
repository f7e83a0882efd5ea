/*
 * Shows an order's payable amount and discount, and runs a two-step order-then-pay flow for it.
 * bind computes the figures from OrderAmounts and an optional Wallet, then notifies the listener;
 * the pay button only forwards clicks to the listener, which is expected to call startPay.
 * startPay shows a progress dialog and disables the button, then requestPayOrder submits the
 * order, fetchPayInfo creates the payment for the returned order number, and launchPay hands it to
 * the PayClient SDK. Every failure path closes the dialog, re-enables the button and shows an
 * error, unless the context is already destroyed. The bound order and wallet stay in fields and
 * are read again during payment, so bind should run before startPay.
 */
package cn.branonex.clbussinesscommon.normalwidget.pay;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.branonex.clbussinesscommon.R;
import cn.branonex.clbussinesscommon.api.OrderApi2;
import cn.branonex.clbussinesscommon.misc.CheckDialog;
import cn.branonex.clbussinesscommon.misc.EventTracker;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import cn.branonex.clbussinesscommon.model.order.OrderAmounts;
import cn.branonex.clbussinesscommon.model.order.OrderPayment;
import cn.branonex.clbussinesscommon.model.order.OrderSummary;
import cn.branonex.clbussinesscommon.model.order.PaymentOrder;
import cn.branonex.clbussinesscommon.model.order.Wallet;
import cn.branonex.clbussinesscommon.session.SequenceCounter;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.sdk.PayBuilder;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayClient;
import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ActivityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.BigDecimal;
import java.util.Locale;

public class CLBCSubtotalView extends FrameLayout {

    //上下文
    private Context context;

    //容器
    private View rootView;
    /**
     * These are looked up by id in the current root, and a custom layout may lack any of them, so
     * each use checks for null.
     */
    private TextView discountText;
    private TextView moneyText;
    private TextView payButton;
    private ImageView divider;
    //业务类型
    private int bizType;

    //下单后支付监听调用回调
    private PayCallback payCallback;

    //监听
    private SubtotalListener listener;

    //支付渠道
    private Wallet paymentConfig;

    /**
     * When set and no wallet is bound, bind drops the payment label and shows only the amount.
     */
    private Boolean hasCustomRes = false;

    /**
     * Last value passed to bind; fetchPayInfo reads its coupon's welfare id, and sends null if
     * bind was never called.
     */
    private OrderAmounts order;

    /**
     * Recreated by every bindViews call, then filled by launchPay with the order and payment
     * before it is passed to onPaymentReady.
     */
    private OrderPayment payRequest;
    /**
     * Created on the first startPay and reused for later payments.
     */
    private CLBCCustomProgressFragment progressFragment;

    /**
     * Replaces the default layout with the given view; bindViews removes the current child, so
     * only one root is ever attached.
     */
    public void setCoustomRes(View rootView) {
        this.rootView = rootView;
        hasCustomRes = true;
        bindViews();
    }

    /**
     * The layout is inflated without a parent, so the root's own layout_ attributes are not
     * applied.
     */
    public void setCoustomRes(int resID) {
        hasCustomRes = true;
        rootView = LayoutInflater.from(context).inflate(resID, null);
        bindViews();
    }

    public void setListener(SubtotalListener listener) {
        this.listener = listener;
    }

    /**
     * Has no effect while the bound layout has no pay button.
     */
    public void setPayEnabled(boolean isEnabled){
        if(payButton!=null){
            payButton.setEnabled(isEnabled);
        }
    }

    /**
     * onSubtotalChanged fires at the end of each bind, onPayClick on each pay button tap, and
     * onPaymentReady just before the SDK starts paying.
     */
    public interface SubtotalListener {
        //当合计改变时调用
        void onSubtotalChanged();

        //点击支付时调用
        void onPayClick();

        //支付前准备好支付信息后调用
        void onPaymentReady(OrderPayment orderPayment);
    }

    /**
     * There is no single-argument constructor, so the view is built from XML or with explicit
     * attributes.
     */
    public CLBCSubtotalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CLBCSubtotalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 显示
     */
    public void bind(@NonNull OrderAmounts order, @Nullable Wallet paymentConfig) {
        // Kept so the later payment steps use the same amounts and channel that were displayed.
        this.order = order;
        this.paymentConfig = paymentConfig;
        //显示价格
        double couponMoney = 0;
        if (order.getCLBCCoupon() != null)
            couponMoney = order.getCLBCCoupon().getMoney();
        // Coupon and payment discount are taken off the total, clamped at zero, and extra money is
        // added after the clamp. For total 100, coupon 20, discount 10 and extra 5, this gives 75;
        // with a coupon of 120 it gives max(-30, 0) + 5 = 5.
        BigDecimal totalAmount = BigDecimal.valueOf(order.getTotalMoney())
                .subtract(BigDecimal.valueOf(couponMoney))
                .subtract(BigDecimal.valueOf(order.getPaymentDiscount()))
                .max(BigDecimal.valueOf(0.0))
                .add(BigDecimal.valueOf(order.getExtraMoney()));
        // Discount is everything removed from total plus extra: 100 + 5 - 75 = 30 in the first
        // example, and 100 when the coupon exceeds the total.
        double discount = BigDecimal.valueOf(order.getTotalMoney()).add(BigDecimal.valueOf(order.getExtraMoney()))
                .subtract(totalAmount).doubleValue();
        if (discount > 0) {
            if (discountText != null) {
                discountText.setText(context.getString(R.string.clbc_discount_money, discount));
            }
            if (discountText != null) {
                discountText.setVisibility(VISIBLE);
            }
            if (divider != null) {
                divider.setVisibility(VISIBLE);
            }
        } else {
            if (discountText != null) {
                discountText.setVisibility(GONE);
            }
            if (divider != null) {
                divider.setVisibility(GONE);
            }
        }
        // This is only the displayed amount; the SDK later receives the server's pay money
        // instead.
        double realAmount = totalAmount.doubleValue();
        String realMoneyX = "实付: ";
        if (paymentConfig != null) {
            if (paymentConfig.getBalance() > 0) {
                // Wallet balance is subtracted and clamped at zero: with 75 payable and a balance
                // of 30, the label shows 45.00.
                realAmount = Math.max(0, BigDecimal.valueOf(realAmount).subtract(BigDecimal.valueOf(paymentConfig.getBalance())).doubleValue());
            }
            // Any other channel keeps the default prefix.
            switch (paymentConfig.getPayChannel()) {
                case "weixin":
                    realMoneyX = "微信: ";
                    break;
                case "alipay":
                    realMoneyX = "支付宝: ";
                    break;
                case "cmb_ywt":
                    realMoneyX = "银行卡: ";
                    break;
            }
        } else if (hasCustomRes) {
            realMoneyX = "";
        }
        String realMoney = realMoneyX + String.format(Locale.CHINA, "¥%.2f", realAmount);
        SpannableString spannableString = new SpannableString(realMoney);
        // Colouring starts after the first colon, so only the amount and its leading space are
        // red. With the empty custom prefix, indexOf returns -1, so the span starts at 0 and
        // covers the whole text.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clColorDangerAccent)), realMoney.indexOf(":") + 1, realMoney.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (moneyText != null) {
            moneyText.setText(spannableString);
        }
        if (listener != null) {
            listener.onSubtotalChanged();
        }
    }

    /**
     * The callback is stored and given to the SDK in launchPay; bizType is stored for both server
     * calls.
     */
    public void startPay(int bizType, @Nullable String couponChannel, @NonNull FragmentManager fragmentManager, @NonNull PayCallbackAdapter callback) {
        this.bizType = bizType;
        this.payCallback = callback;
        //下单，下单成功后发起支付
        if (progressFragment == null) {
            progressFragment = new CLBCCustomProgressFragment();
        }
        // The button stays disabled until a response or failure arrives, which blocks a second
        // submission while one is pending.
        progressFragment.showSafely(fragmentManager);
        if (payButton != null) {
            payButton.setEnabled(false);
        }
        requestPayOrder(couponChannel);
    }
    
    private void requestPayOrder(@Nullable String couponChannel) {
        DataFactory.create(OrderApi2.class)
                .submitOrder(bizType, couponChannel)
                .enqueue(new Callback<ApiResponse<OrderSummary>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<OrderSummary>> call, Response<ApiResponse<OrderSummary>> response) {
                        // Once the host is destroyed, nothing is touched, so the dialog is neither
                        // dismissed nor the button re-enabled.
                        if (ActivityUtils.isDestroyed(context)) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            ApiResponse<OrderSummary> res = response.body();
                            // A nonzero code, missing data, or an empty order number all count as
                            // failure; only a usable order number continues to the second request.
                            if (res.getCode() != 0 || res.getData() == null || TextUtils.isEmpty(res.getData().getOrderNumber())) {
                                progressFragment.dismissAllowingStateLoss();
                                if (payButton != null)
                                    payButton.setEnabled(true);
                                // For this business type, an event is logged and the message is
                                // shown in a dialog instead of a toast; an empty server message
                                // falls back to the network error string.
                                if (bizType == 56) {
                                    EventTracker.logEvent(context, "592_phone", "老用户文案曝光");
                                    new CheckDialog(context).showMessage(TextUtils.isEmpty(res.getMsg()) ? context.getString(R.string.clbc_network_error) : res.getMsg());
                                } else
                                    TipToast.showError(context, TextUtils.isEmpty(res.getMsg()) ? context.getString(R.string.clbc_network_error) : res.getMsg());
                            } else {
                                // The progress dialog stays open here and is closed by
                                // fetchPayInfo.
                                fetchPayInfo(res.getData());
                            }
                        } else {
                            progressFragment.dismissAllowingStateLoss();
                            if (payButton != null)
                                payButton.setEnabled(true);
                            TipToast.showError(context, context.getString(R.string.clbc_network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<OrderSummary>> call, Throwable t) {
                        if (ActivityUtils.isDestroyed(context)) {
                            return;
                        }
                        progressFragment.dismissAllowingStateLoss();
                        if (payButton != null)
                            payButton.setEnabled(true);
                        TipToast.showError(context, context.getString(R.string.clbc_network_error));
                    }
                });
    }
    
       /**
        * Second server call: sends the bound coupon's welfare id together with the order number
        * from submitOrder.
        */
       private void fetchPayInfo(@NonNull OrderSummary order) {
        DataFactory.create(OrderApi2.class)
                .createOrder(bizType,
                        this.order != null && this.order.getCLBCCoupon() != null ? this.order.getCLBCCoupon().getWelfareId() : null, order.getOrderNumber())
                .enqueue(new Callback<ApiResponse<PaymentOrder>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PaymentOrder>> call, Response<ApiResponse<PaymentOrder>> response) {
                        if (ActivityUtils.isDestroyed(context)) {
                            return;
                        }
                        // The dialog closes and the button is re-enabled before the result is
                        // examined, so success and failure both release the UI.
                        progressFragment.dismissAllowingStateLoss();
                        if (payButton != null)
                            payButton.setEnabled(true);
                        if (response.isSuccessful()) {
                            ApiResponse<PaymentOrder> res = response.body();
                            if (res.getCode() == 0 && res.getData() != null) {
                                launchPay(res.getData(), order);
                            } else {
                                TipToast.showError(context, TextUtils.isEmpty(res.getMsg()) ? context.getString(R.string.clbc_network_error) : res.getMsg());
                            }
                        } else {
                            TipToast.showError(context, context.getString(R.string.clbc_network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PaymentOrder>> call, Throwable t) {
                        if (ActivityUtils.isDestroyed(context)) {
                            return;
                        }
                        progressFragment.dismissAllowingStateLoss();
                        if (payButton != null)
                            payButton.setEnabled(true);
                        TipToast.showError(context, context.getString(R.string.clbc_network_error));
                    }
                });
    }

    private void launchPay(@NonNull PaymentOrder paymentOrder, @Nullable OrderSummary orderSummary) {
        PaymentOrder.PayInfo payInfo = paymentOrder.getPayInfo();
        if (payInfo == null) {
            Toast.makeText(context, "获取支付渠道失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The context is cast to Activity here, before the instanceof check below, so the view
        // must be created with an Activity context.
        PayBuilder paySdkBuilder = PayClient.getInstance()
                .newBuilder((Activity) context, paymentOrder.getPayMoney(), payInfo.getSerialNumber());
        String[] channels = new String[payInfo.getChannels().size()];
        paySdkBuilder.setChannels(payInfo.getChannels().toArray(channels));
        paySdkBuilder.setCallback(payCallback);
        paySdkBuilder.setTestMode(SequenceCounter.getSequence() == 2);
        if (paymentConfig != null && paymentConfig.getBalance() > 0) {
            // The balance offered to the SDK never exceeds the amount due: balance 30 with pay
            // money "75.00" passes "30.0".
            paySdkBuilder.setBalance(String.valueOf(Math.min(paymentConfig.getBalance(), Double.parseDouble(paymentOrder.getPayMoney()))));
        }
        PayClient clpay = paySdkBuilder.build();
        // The listener receives this object before payment starts, not after the SDK reports a
        // result.
        payRequest.setOrderInfo(orderSummary);
        payRequest.setPaymentInfo(paymentOrder);
        if (listener != null) {
            listener.onPaymentReady(payRequest);
        }
        if (context instanceof Activity) {
            if (paymentConfig != null && !TextUtils.isEmpty(paymentConfig.getPayChannel())) {
                PayChannel payChannel = toPayChannel(paymentConfig.getPayChannel());
                if (payChannel != null) {
                    // True whenever the wallet holds any positive balance, whatever its size
                    // relative to the amount due.
                    boolean onlyBalancePay = paymentConfig.getBalance() > 0;
                    clpay.pay(payChannel, onlyBalancePay);
                } else {
                    // A configured channel that toPayChannel does not know falls back to the SDK's
                    // channel picker.
                    clpay.showChannels();
                }
            } else {
                clpay.showChannels();
            }
        }
    }

    /**
     * Maps the server's channel codes to SDK channels, returning null for any unknown code. It is
     * reached only with a non-empty string.
     */
    private PayChannel toPayChannel(String channel) {
        switch (channel) {
            case "weixin":
                return PayChannel.WECHAT;
            case "alipay":
                return PayChannel.ALIPAY;
            case "cmb_ywt":
                return PayChannel.YWT;
            case "wallet":
                return PayChannel.WALLET;
            case "union_widget":
                return PayChannel.UNION;
            case "android_pay":
                return PayChannel.ANDROIDPAY;
        }
        return null;
    }

    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.clbc_widget_subtotal, null);
        bindViews();
    }

    /**
     * Called for the default layout and for each custom layout. It rebinds the views, reattaches
     * the click forwarding, and resets payRequest.
     */
    private void bindViews() {
        moneyText = rootView.findViewById(R.id.clbc_subtotal_money_tv);
        discountText = rootView.findViewById(R.id.clbc_subtotal_discount_tv);
        payButton = rootView.findViewById(R.id.clbc_subtotal_pay_tv);
        divider = rootView.findViewById(R.id.clbc_subtotal_divider);
        removeAllViews();
        addView(rootView);
        if (payButton != null) {
            payButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPayClick();
                }
            });
        }
        payRequest = new OrderPayment();
    }
}
