package com.dratetia.clpay.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.entity.PayParams;
import com.dratetia.clpay.standin.PayChannelStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * One payment of an order (amount and serial number) over the channels it allows. pay() pays on
 * a given channel; showChannels() lets the user pick one first. The channel's answer goes to the
 * callback: paid, cancelled, or an error with the PayStatus code (unpaid orders report UNPAID).
 */
public class PayClient {
    private static final PayClient INSTANCE = new PayClient();

    Activity activity;
    String money;
    String serialNumber;
    String[] channels = new String[0];
    PayCallback callback;
    boolean testMode;
    String balance;

    public PayClient() {
    }

    public static PayClient getInstance() {
        return INSTANCE;
    }

    public PayBuilder newBuilder(Activity activity, String money, String serialNumber) {
        return new PayBuilder(activity, money, serialNumber);
    }

    /** Test mode: the pay server's test environment. */
    public void a(boolean testMode) {
        this.testMode = testMode;
    }

    /** Pays the order the web page handed over, letting the user pick among its channels. */
    public void a(Activity activity, PayParams params, PayCallback callback) {
        this.activity = activity;
        this.serialNumber = params.getOrderId();
        this.channels = params.getChannels();
        this.callback = callback;
        showChannels();
    }

    public boolean isTestMode() {
        return testMode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getBalance() {
        return balance;
    }

    /** Pays on the channel; withBalance lets the wallet balance take part. */
    public void pay(PayChannel channel, boolean withBalance) {
        PayManager.begin(this);
        if (callback != null) {
            callback.onChannelSelected(channel);
            callback.onPayStart();
        }
        report(PayChannelStandIn.pay(channel, serialNumber, money));
    }

    /** Asks the user for a channel among those allowed, then pays on it; closing the list cancels. */
    public void showChannels() {
        final List<PayChannel> list = new ArrayList<>();
        for (String code : channels) {
            PayChannel channel = PayChannel.fromCode(code);
            if (channel != null) {
                list.add(channel);
            }
        }
        if (activity == null || activity.isFinishing() || list.isEmpty()) {
            report(PayStatus.FAILED);
            return;
        }
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = nameOf(list.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择支付方式")
                .setItems(names, (dialog, which) -> pay(list.get(which), false))
                .setOnCancelListener(dialog -> report(PayStatus.CANCELLED))
                .show();
    }

    void report(PayStatus status) {
        if (callback == null) {
            return;
        }
        switch (status) {
            case PAID:
                callback.onSuccess();
                break;
            case CANCELLED:
                callback.onCancel();
                break;
            case NEED_BIND_PHONE:
                callback.b();
                break;
            default:
                callback.a(status);
                callback.onError(status.getCode(), status == PayStatus.UNPAID ? "未支付" : "支付失败");
                break;
        }
    }

    static String nameOf(PayChannel channel) {
        switch (channel) {
            case WECHAT:
                return "微信支付";
            case ALIPAY:
                return "支付宝";
            case YWT:
                return "一网通支付";
            case UNION:
                return "银联支付";
            case ANDROIDPAY:
                return "手机支付";
            default:
                return "钱包";
        }
    }
}
