package cn.branonex.clbussinesscommon.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.branonex.clbussinesscommon.R;

import com.dratetia.clpay.standin.PayChannelStandIn;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.courier.CourierManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.StandInServer;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * An unpaid order's link (order/unpaid) as the app's courier routes it: the business module opens
 * the pay screen, which asks the pay server for the order and shows the amount due.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayOrderJobTest {

    /**
     * This is the host for the pay server's routes; server.put registers answers by host and path.
     */
    private static final String PAY = "payproxy.service.example";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server in a new temporary folder, and tearDown closes it.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theUnpaidOrderLinkOpensThePayScreenWithTheAmountDue() throws Exception {
        // pay_money 12.5 should appear on screen as 12.50, and order_number matches the link's
        // orderId.
        server.put(PAY, "/Order/PayInfo", "{\"code\":1,\"data\":{\"order_number\":\"A100\",\"pay_money\":12.5,"
                + "\"remain_time\":600,\"serial_number\":\"S1\"}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // orderType and orderId in the link become order_type and order_number on the PayInfo
        // request, as asserted below.
        assertTrue(CourierManager.getInstance().handleScheme2(caller, Uri.parse("dratetia://order/unpaid?orderType=3&orderId=A100")));
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The link only starts the screen, so the test then builds the activity from that started
        // intent to run it.
        assertEquals(ClPayOrderActivity.class.getName(), started.getComponent().getClassName());

        ClPayOrderActivity pay = Robolectric.buildActivity(ClPayOrderActivity.class, started).setup().get();
        TextView money = pay.findViewById(R.id.cl_pay_order_money);
        // The text changes only after the request's result reaches the main looper, so each round
        // drains the looper, with a limit of five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!"12.50".contentEquals(money.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the five seconds ran out without the amount appearing, the test fails here.
        assertEquals("12.50", money.getText().toString());
        StandInServer.RecordedRequest request = server.lastRequest("/Order/PayInfo");
        assertNotNull(request);
        assertEquals("3", request.queryParameter("order_type"));
        assertEquals("A100", request.queryParameter("order_number"));
    }

    /** Pays an unpaid order on the second of its two shown channels: the channel answers unpaid, the pay-failed dialog shows, and its continue button pays again. */
    @Test
    public void payingAnUnpaidOrderShowsThePayFailedDialogWhoseContinuePaysAgain() throws Exception {
        // PayChannelStandIn keeps its record across tests and the exact list is asserted later, so
        // the record is cleared first.
        PayChannelStandIn.reset();
        server.put(PAY, "/Order/PayInfo", "{\"code\":1,\"data\":{\"order_number\":\"A200\",\"pay_money\":12.5,"
                + "\"remain_time\":600,\"serial_number\":\"S2\"}}");
        // The order of the channels makes weixin the second one, which is the channel tapped
        // below.
        server.put(PAY, "/Order/GetPayChannel", "{\"code\":0,\"data\":{\"channels\":[\"alipay\",\"weixin\"]}}");
        // PayCheck is asked for after the payment, and with this answer the pay-failed dialog
        // appears.
        server.put(PAY, "/Order/PayCheck", "{\"code\":0,\"msg\":\"\"}");
        // The screen is started directly with extras rather than through a link; the order number
        // A200 matches the PayInfo answer.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), ClPayOrderActivity.class)
                .putExtra("order_type", 3).putExtra("order_number", "A200");
        ClPayOrderActivity pay = Robolectric.buildActivity(ClPayOrderActivity.class, started).setup().get();
        TextView button = pay.findViewById(R.id.cl_pay_order_button);
        long end = System.currentTimeMillis() + 5000;
        // Waits until the pay button is enabled, which happens once the order and its channels
        // have loaded.
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(button.isEnabled());
        // both channels are shown, each with a size; the user picks the second
        ViewGroup channels = pay.findViewById(R.id.clcs_payment_channels_container);
        // Channel views are found by tags equal to their channel strings.
        UsableViews.assertUsable(channels.findViewWithTag("alipay"));
        // The class runs in Robolectric's NATIVE graphics mode, so the views drawn here go through
        // real rendering.
        UsableViews.shot(pay, "pay-order");
        UsableViews.tap(channels.findViewWithTag("weixin"));
        UsableViews.tap(button);
        end = System.currentTimeMillis() + 5000;
        // The dialog is looked up by its fragment tag and can only appear after the payment and
        // the check, so the test polls for it.
        while (pay.getSupportFragmentManager().findFragmentByTag("CLBCPayFailedDialog") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DialogFragment failed = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("CLBCPayFailedDialog");
        assertNotNull(failed);
        // One payment was made: channel weixin, serial S2 from PayInfo, amount 12.5.
        assertEquals(Arrays.asList("weixin:S2:12.5"), PayChannelStandIn.getPayments());
        // The check is sent for the same order number, A200.
        assertEquals("A200", server.lastRequest("/Order/PayCheck").queryParameter("order_number"));

        // Idles once more so the dialog's view exists before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        UsableViews.tap(failed.getDialog().findViewById(R.id.clbc_pay_continue_btn));
        shadowOf(Looper.getMainLooper()).idle();
        // Continue repeats the identical payment, so the record now holds two equal entries.
        assertEquals(Arrays.asList("weixin:S2:12.5", "weixin:S2:12.5"), PayChannelStandIn.getPayments());
        // Paying again leaves the pay screen open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theOrderPayLinkOpensTheSubmitScreenWithTheServicesOfTheOrderForm() throws Exception {
        // The form holds one computed item worth 35 under the key wash, and its title and text are
        // what the service row shows.
        server.put("owner.example", "/CheZhuOrder/form", "{\"code\":1,\"data\":{\"form\":[{\"title\":\"洗车服务\","
                + "\"items\":[{\"title\":\"精致洗车\",\"text\":\"¥35.00\",\"type\":\"map\",\"compute\":true,"
                + "\"value\":\"35\",\"key\":\"wash\"}]}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // businessJson is URI-encoded in the link and must arrive decoded as the business field.
        assertTrue(CourierManager.getInstance().handleScheme2(caller,
                Uri.parse("dratetia://order/pay?orderType=3&couponType=5&businessJson=" + Uri.encode("{\"shop_id\":\"12\"}"))));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ClSubmitOrderActivity.class.getName(), started.getComponent().getClassName());

        ClSubmitOrderActivity submit = Robolectric.buildActivity(ClSubmitOrderActivity.class, started).setup().get();
        ViewGroup services = submit.findViewById(R.id.clbc_create_order_service_detail);
        long end = System.currentTimeMillis() + 5000;
        // The service rows are added only after the form arrives, so the test waits for the
        // container to get a child.
        while (services.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("精致洗车", ((TextView) services.findViewById(R.id.clbc_order_view_name)).getText().toString());
        assertEquals("¥35.00", ((TextView) services.findViewById(R.id.clbc_order_view_money)).getText().toString());
        StandInServer.RecordedRequest request = server.lastRequest("/CheZhuOrder/form");
        // This request is read through formField, while the requests to the pay host are read
        // through queryParameter.
        assertEquals("3", request.formField("order_type"));
        assertEquals("{\"shop_id\":\"12\"}", request.formField("business"));
    }

    /** Submits the order: the best coupon comes off the form's sum, the first of the two shown channels is chosen, and the tapped pay button creates the order with that coupon; the channel answers unpaid and the pay-failed dialog shows. */
    @Test
    public void submittingTheOrderTakesOffTheBestCouponAndPaysTheRestOnTheFirstChannel() throws Exception {
        // Clears payments recorded by other tests, because the exact list is asserted below.
        PayChannelStandIn.reset();
        server.put("owner.example", "/CheZhuOrder/form", "{\"code\":1,\"data\":{\"form\":[{\"title\":\"洗车服务\","
                + "\"items\":[{\"title\":\"精致洗车\",\"text\":\"¥35.00\",\"type\":\"map\",\"compute\":true,"
                + "\"value\":\"35\",\"key\":\"wash\"}]}]}}");
        // Coupons of 3 and 5 are usable and the 9 is disabled, so the 5 (welfareId w5) is the one
        // expected in Create, and 35 - 5 = 30 is what the subtotal must show.
        server.put("owner.example", "/CheZhuPrivilege/GetCoupons", "{\"code\":0,\"data\":["
                + "{\"welfareId\":\"w3\",\"couponId\":\"c3\",\"name\":\"3元券\",\"money\":3,\"disabled\":\"0\"},"
                + "{\"welfareId\":\"w5\",\"couponId\":\"c5\",\"name\":\"5元券\",\"money\":5,\"disabled\":\"0\"},"
                + "{\"welfareId\":\"w9\",\"couponId\":\"c9\",\"name\":\"9元券\",\"money\":9,\"disabled\":\"1\"}]}");
        // weixin is listed first, so it becomes the chosen channel and the prefix of the subtotal
        // label.
        server.put(PAY, "/Order/GetPayChannel", "{\"code\":0,\"data\":{\"channels\":[\"weixin\",\"alipay\"]}}");
        // submit returns N1, which is the order number Create is then sent.
        server.put(PAY, "/Order/submit", "{\"code\":0,\"data\":{\"order_number\":\"N1\",\"order_type\":3}}");
        // Create returns the serial S9 and the amount 30.00 that the payment is made with.
        server.put(PAY, "/Order/Create", "{\"code\":0,\"data\":{\"payMoney\":\"30.00\","
                + "\"payInfo\":{\"serial_number\":\"S9\",\"channels\":[\"weixin\",\"alipay\"]}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CourierManager.getInstance().handleScheme2(caller,
                Uri.parse("dratetia://order/pay?orderType=3&couponType=5&businessJson=" + Uri.encode("{\"shop_id\":\"12\"}"))));
        ClSubmitOrderActivity submit = Robolectric.buildActivity(ClSubmitOrderActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView subtotal = submit.findViewById(R.id.clbc_subtotal_money_tv);
        long end = System.currentTimeMillis() + 5000;
        // Polls until the coupon and the channel are both applied: 35 less 5, shown under the
        // first channel's label.
        while (!"微信: ¥30.00".contentEquals(subtotal.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("微信: ¥30.00", subtotal.getText().toString());

        ViewGroup channels = submit.findViewById(R.id.clcs_payment_channels_container);
        UsableViews.assertUsable(channels.findViewWithTag("weixin"));
        UsableViews.assertUsable(channels.findViewWithTag("alipay"));
        UsableViews.shot(submit, "submit-order");
        // This one tap runs submit, then Create, then the payment, which the asserts below check
        // through their recorded results.
        UsableViews.tap(submit.findViewById(R.id.clbc_subtotal_pay_tv));
        end = System.currentTimeMillis() + 5000;
        while (submit.getSupportFragmentManager().findFragmentByTag("CLBCPayFailedDialog") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(submit.getSupportFragmentManager().findFragmentByTag("CLBCPayFailedDialog"));
        // The payment carries Create's payMoney string 30.00 as it was sent, where the pay
        // screen's test recorded 12.5.
        assertEquals(Arrays.asList("weixin:S9:30.00"), PayChannelStandIn.getPayments());
        StandInServer.RecordedRequest create = server.lastRequest("/Order/Create");
        // coupon_id takes the coupon's welfareId, w5, not its couponId, c5.
        assertEquals("w5", create.queryParameter("coupon_id"));
        assertEquals("N1", create.queryParameter("order_number"));
        // business_data carries the item's money as "35.0", although the form sent the value "35".
        assertTrue(server.lastRequest("/Order/submit").queryParameter("business_data").contains("\"money\":\"35.0\""));
    }
}
