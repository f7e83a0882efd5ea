// Stand-in for every pay channel (WeChat Pay, Alipay, CMB YWT, UnionPay, the phone makers' pay
// services and the wallet) and for the pay server's order status, none of which can be had here.
// Every payment is recorded (getPayments) and every order answers UNPAID; only a test's own call
// to setPaid may mark an order paid. No discounts are offered and no phone-maker pay service is
// found on the device.
package com.dratetia.clpay.standin;

import android.content.Context;

import com.dratetia.clpay.model.AndroidPayInfo;
import com.dratetia.clpay.model.PayDiscountInfo;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PayChannelStandIn {
    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());
    private static final List<String> PAYMENTS = Collections.synchronizedList(new ArrayList<String>());

    private PayChannelStandIn() {
    }

    /** Pays the order through the channel: recorded as "channel:serial:money"; answers the order's status. */
    public static PayStatus pay(PayChannel channel, String serialNumber, String money) {
        PAYMENTS.add(channel.getCode() + ":" + serialNumber + ":" + money);
        return orderStatus(serialNumber);
    }

    /** The pay server's status of an order: UNPAID unless a test marked it paid. */
    public static PayStatus orderStatus(String serialNumber) {
        return serialNumber != null && PAID.contains(serialNumber) ? PayStatus.PAID : PayStatus.UNPAID;
    }

    /** For tests only: marks an order paid on the stand-in pay server. */
    public static void setPaid(String serialNumber) {
        PAID.add(serialNumber);
    }

    public static void reset() {
        PAID.clear();
        PAYMENTS.clear();
    }

    public static List<String> getPayments() {
        synchronized (PAYMENTS) {
            return new ArrayList<>(PAYMENTS);
        }
    }

    /** The discounts of an order type: none. */
    public static PayDiscountInfo discount(String orderType) {
        return new PayDiscountInfo();
    }

    /** The phone maker's pay service on this device: none. */
    public static AndroidPayInfo androidPay(Context context) {
        return null;
    }
}
