/*
 * Binds CLBCSubtotalView to a series of OrderAmounts, each with or without a Wallet, and reads
 * back its paid-amount and discount text views. The cases show the discount line is the coupon
 * plus the pay discount, capped at the total, and hidden when it is zero. The paid label uses the
 * generic 实付 label when there is no wallet or the channel is "wallet", and otherwise it names the
 * channel.
 */
package cn.branonex.clbussinesscommon.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.branonex.clbussinesscommon.R;
import cn.branonex.clbussinesscommon.model.order.Coupon;
import cn.branonex.clbussinesscommon.model.order.OrderAmounts;
import cn.branonex.clbussinesscommon.model.order.Wallet;
import cn.branonex.clbussinesscommon.normalwidget.pay.CLBCSubtotalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order's subtotal: total less coupon and pay discount (not below zero), plus the extra charge, less the wallet balance. */
@RunWith(RobolectricTestRunner.class)
public class SubtotalTest {

    private static OrderAmounts amounts(double total, double coupon, double discount, double extra) {
        OrderAmounts order = new OrderAmounts();
        order.setTotalMoney(total);
        order.setPaymentDiscount(discount);
        order.setExtraMoney(extra);
        // A zero coupon leaves the order with no coupon object at all, which covers the view's
        // no-coupon case.
        if (coupon > 0) {
            Coupon c = new Coupon();
            c.setMoney(coupon);
            order.setCLBCCoupon(c);
        }
        return order;
    }

    private static Wallet wallet(String channel, double balance) {
        Wallet wallet = new Wallet();
        wallet.setPayChannel(channel);
        wallet.setBalance(balance);
        return wallet;
    }

    @Test
    public void deductionsStopAtZeroTheExtraChargeStaysAndTheBalancePaysFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the view is constructed from this activity, so the view is built
        // under AppCompat.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        CLBCSubtotalView view = new CLBCSubtotalView(activity, null);
        TextView money = view.findViewById(R.id.clbc_subtotal_money_tv);
        TextView discount = view.findViewById(R.id.clbc_subtotal_discount_tv);

        // With no wallet: 100 - (20 + 5) + 10 = 85, and the discount line shows 25.
        view.bind(amounts(100, 20, 5, 10), null);
        assertEquals("实付: ¥85.00", money.getText().toString());
        assertEquals(activity.getString(R.string.clbc_discount_money, 25.0), discount.getText().toString());
        assertEquals(View.VISIBLE, discount.getVisibility());

        // a coupon above the total takes off only the total; the extra charge is still paid
        view.bind(amounts(10, 20, 0, 3), wallet("weixin", 0));
        // The deductions of 20 are capped at the total of 10, leaving 0; the extra charge of 3
        // then makes 3, and a zero balance takes nothing off.
        assertEquals("微信: ¥3.00", money.getText().toString());
        assertEquals(activity.getString(R.string.clbc_discount_money, 10.0), discount.getText().toString());

        view.bind(amounts(85, 0, 0, 0), wallet("alipay", 30));
        // 85 less the balance of 30 is 55, and with no deduction the discount line is hidden.
        assertEquals("支付宝: ¥55.00", money.getText().toString());
        assertEquals(View.GONE, discount.getVisibility());

        view.bind(amounts(85, 0, 0, 0), wallet("wallet", 100));
        // A balance of 100 is larger than the 85 due, so the paid amount stops at zero.
        assertEquals("实付: ¥0.00", money.getText().toString());
    }
}
