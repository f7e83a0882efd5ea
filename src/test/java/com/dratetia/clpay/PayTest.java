/*
 * Pays through ClPayManager with one shared callback that records outcomes as strings.
 * PayChannelStandIn logs each payment as channel key, serial and amount, and holds which serials
 * are paid. The tests expect an unpaid error whenever the serial is not held as paid, even when
 * the channel reports success, and "paid" once it is.
 */
package com.dratetia.clpay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.sdk.ClPayManager;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayClient;
import com.dratetia.clpay.sdk.PayManager;
import com.dratetia.clpay.sdk.PayStatus;
import com.dratetia.clpay.standin.PayChannelStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private Activity activity;
    private final List<String> outcomes = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onSuccess() {
            outcomes.add("paid");
        }

        @Override
        public void onCancel() {
            outcomes.add("cancel");
        }

        @Override
        public void onError(int code, String message) {
            outcomes.add("error " + code);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PayChannelStandIn is reached through static calls, so its log and paid serials are
        // cleared before each test.
        PayChannelStandIn.reset();
    }

    /**
     * Each call builds a new payment for the amount 12.5 with the same two channels and the shared
     * callback.
     */
    private PayClient payment(String serial) {
        return ClPayManager.getInstance().newPayment(activity, "12.5", serial)
                .setPayChannels("alipay", "cmb_ywt")
                .setCallback(callback)
                .build();
    }

    @Test
    public void everyChannelRefusesAnUnpaidOrder() {
        payment("S1").pay(PayChannel.ALIPAY, false);
        payment("S1").pay(PayChannel.WECHAT, true);

        String unpaid = "error " + PayStatus.UNPAID.getCode();
        assertEquals(List.of(unpaid, unpaid), outcomes);
        assertEquals(List.of("alipay:S1:12.5", "weixin:S1:12.5"), PayChannelStandIn.getPayments());
    }

    @Test
    public void channelPageSayingDoneCountsOnlyWhenTheServerHoldsTheOrderPaid() {
        payment("S2").pay(PayChannel.YWT, false);
        // A fresh PayManager must still reach the pending payment's callback. Before setPaid this
        // gives an unpaid error; after it, "paid".
        new PayManager().notifySuccess(PayChannel.YWT);

        PayChannelStandIn.setPaid("S2");
        new PayManager().notifySuccess(PayChannel.YWT);

        String unpaid = "error " + PayStatus.UNPAID.getCode();
        assertEquals(List.of(unpaid, unpaid, "paid"), outcomes);
    }
}
