/*
 * Opens the trade-in request through its launch method from a bare activity, with each test
 * seeding only the paths it needs. On opening, the screen asks for the dealer list by car id and
 * starts a session. A submit needs the session's reply, an old car posted on the EventBus as a
 * CarSummary, and a phone number. A successful submit starts BaojiaContainerActivity, which asks
 * for loan plans by the same car id. Other tests open that result page directly, check the note
 * shown on the first back press, and check that missing inputs send nothing.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.StandInServer;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.params.CarSummary;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The trade-in request of a car as its launch opens it: the car and its dealers come from the
 * quote server's dealer list for the car. Submitted with the old car picked, it sends the car, the old
 * car and the phone, and its result page shows the trade-in's loan plans for the car's price. Left the
 * first time, it notes that the car went to "my follows"; skipping the note leaves the request.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhihuanJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Only the car id 1234 is given; the other launch arguments are null or zero. The activity is
     * built from the intent that launch fired.
     */
    private ZhihuanActivity open() {
        Activity series = Robolectric.buildActivity(Activity.class).setup().get();
        ZhihuanActivity.launch(series, "1234", null, null, 0, null);
        return Robolectric.buildActivity(ZhihuanActivity.class,
                shadowOf(series).getNextStartedActivity()).setup().get();
    }

    private void dealers() {
        // The shown car name is the year followed by the car name: 2024款 plus 35 TFSI gives 2024款
        // 35 TFSI, and the year's trailing space supplies the gap.
        standIn.put("quote.example", "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"35 TFSI\",\"market_attribute\":{\"year\":\"2024款 \",\"dealer_price_min\":\"28.5\"},"
                + "\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},\"list\":[{\"DealerID\":7,"
                + "\"DealerName\":\"北京奥迪4S店\",\"CarVendorPrice\":28.5}]}}");
    }

    @Test
    public void theRequestShowsTheCarOfTheDealerList() {
        dealers();
        ZhihuanActivity request = open();

        // The dealer list is asked for with the launched car id.
        assertEquals("1234", standIn.await("/v2-dealer-alllist.html").queryParameter("carId"));
        StandInRule.until(() -> ScreenTexts.of(request).contains("奥迪A4L"));
        List<String> shown = ScreenTexts.of(request);
        assertTrue(shown.toString(), shown.contains("奥迪A4L"));
        assertTrue(shown.toString(), shown.contains("2024款 35 TFSI"));
    }

    @Test
    public void theSubmittedTradeInSendsTheOldCarAndItsResultShowsTheLoanPlans() {
        dealers();
        standIn.put("quote.example", "/v1-session-start.html", "{\"code\":1}");
        standIn.put("quote.example", "/submit-lowprice.html", "{\"code\":1,\"data\":{\"from_tips\":\"\"}}");
        standIn.put("quote.example", "/autoloan-financeList.html", "{\"code\":1,\"data\":{\"list\":[{\"PackageName\":"
                + "\"低息贷\",\"CompanyName\":\"平安银行\",\"MonthlyPaymentText\":\"6500\",\"TotalCostText\":\"30.1万\","
                + "\"CommentScore\":\"4.5\",\"CommentCount\":\"120\",\"ApplyCount\":\"300\"}]}}");
        ZhihuanActivity request = open();
        // The screen starts its session when it opens; the test waits for that request before
        // filling in the form.
        standIn.await("/v1-session-start.html");
        StandInRule.until(() -> ScreenTexts.of(request).contains("奥迪A4L"));

        UsableViews.shot(request, "trade-in-form");
        // Tapping the old-car row starts the picker. The picked car is then delivered as a
        // CarSummary posted on the EventBus.
        UsableViews.tap(UsableViews.scrolledTo(request.findViewById(R.id.old_car_layout)));
        CarSummary old = new CarSummary();
        old.carId = "99";
        old.carName = "2015款 1.8T";
        EventBus.getDefault().post(old);
        ((EditText) request.findViewById(R.id.uname)).setText("张");
        ((EditText) request.findViewById(R.id.uphone)).setText("13800000000");
        // Consumes the picker's started intent, so the later peek sees only what the submit
        // starts.
        shadowOf(request).getNextStartedActivity();
        // a tap before the session's answer came back only starts the session again: tap until the submit goes out
        StandInRule.until(() -> {
            if (standIn.server.lastRequest("/submit-lowprice.html") == null) {
                UsableViews.tap(UsableViews.scrolledTo(request.findViewById(R.id.zhihuan_submit_button)));
                StandInRule.settle();
            }
            return standIn.server.lastRequest("/submit-lowprice.html") != null;
        });

        StandInServer.RecordedRequest sent = standIn.await("/submit-lowprice.html");
        // carid is the launched car, valuationcarid is the posted old car, and mobile is the typed
        // phone.
        assertEquals("1234", sent.queryParameter("carid"));
        assertEquals("99", sent.queryParameter("valuationcarid"));
        assertEquals("13800000000", sent.queryParameter("mobile"));
        StandInRule.until(() -> shadowOf(request).peekNextStartedActivity() != null);
        Intent started = shadowOf(request).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), started.getComponent().getClassName());
        BaojiaContainerActivity result = Robolectric.buildActivity(BaojiaContainerActivity.class, started).setup().get();
        // The result page asks for loan plans with the same car id.
        assertEquals("1234", standIn.await("/autoloan-financeList.html").queryParameter("carid"));
        // The plan's MonthlyPaymentText 6500 is shown with a per-month suffix. The poll waits for
        // the plan list's reply to be bound.
        StandInRule.until(() -> ScreenTexts.of(result).contains("6500/月"));
        List<String> shown = ScreenTexts.of(result);
        assertTrue(shown.toString(), shown.contains("提交置换成功"));
        // The price from the dealer list is 28.5, and the loan line shows 8.6万 down over 36
        // months; the 35.8 in a later test gives 10.7万.
        assertTrue(shown.toString(), shown.contains("首付 8.6万，还款36个月"));
    }

    /** A car the dealer list gives without its series still goes out with its year and name. */
    @Test
    public void aCarWithoutItsSeriesIsSubmitted() {
        // These details have no serial and no dealer price, and the dealer entry holds only its
        // id.
        standIn.put("quote.example", "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"35 TFSI\",\"market_attribute\":{\"year\":\"2024款 \"}},\"list\":[{\"DealerID\":7}]}}");
        standIn.put("quote.example", "/v1-session-start.html", "{\"code\":1}");
        ZhihuanActivity request = open();
        standIn.await("/v1-session-start.html");
        StandInRule.until(() -> ScreenTexts.of(request).contains("2024款 35 TFSI"));
        UsableViews.tap(UsableViews.scrolledTo(request.findViewById(R.id.old_car_layout)));
        CarSummary old = new CarSummary();
        old.carId = "99";
        EventBus.getDefault().post(old);
        ((EditText) request.findViewById(R.id.uphone)).setText("13800000000");
        // Unlike the loop above, each pass taps without first checking; the loop ends once a
        // submit is recorded.
        StandInRule.until(() -> {
            UsableViews.tap(UsableViews.scrolledTo(request.findViewById(R.id.zhihuan_submit_button)));
            StandInRule.settle();
            return standIn.server.lastRequest("/submit-lowprice.html") != null;
        });
        // Without a series, the name sent is still the year plus the car name.
        assertEquals("2024款 35 TFSI", standIn.await("/submit-lowprice.html").queryParameter("carname"));
    }

    /** A car of 35.8万 asks 10.7万 down, the result's loan line says so in full. */
    @Test
    public void theResultOfADearerCarShowsItsWholeDownPayment() {
        standIn.put("quote.example", "/autoloan-financeList.html", "{\"code\":1,\"data\":{\"list\":[]}}");
        Activity request = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are positional: the third is the car id and the fourth, 35.8, is the price
        // behind the expected down payment.
        BaojiaContainerActivity.launch(request, 2, "1234", "35.8", "201", "北京", "张", "13800000000", "0", null,
                null, "1", "提交置换成功", null, null, "", null, null, null);
        BaojiaContainerActivity result = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(request).getNextStartedActivity()).setup().get();
        // The plan list is empty, yet the loan line is still expected below, so that line follows
        // the launched price and not a returned plan.
        standIn.await("/autoloan-financeList.html");
        List<String> shown = ScreenTexts.of(result);
        assertTrue(shown.toString(), shown.contains("首付 10.7万，还款36个月"));
    }

    @Test
    public void leavingTheFirstTimeNotesTheFollowedCarAndItsSkipLeaves() {
        dealers();
        ZhihuanActivity request = open();
        standIn.await("/v2-dealer-alllist.html");

        // The first back press shows a note instead of finishing the activity.
        request.onBackPressed();
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(ScreenTexts.of(note.getWindow().getDecorView())
                .contains("已把此车款收藏到“我的关注”，我们会在第一时间通知您最新报价。"));
        assertFalse(request.isFinishing());
        // Skipping dismisses the note and finishes the request screen.
        note.findViewById(R.id.tv_skip).performClick();
        assertFalse(note.isShowing());
        assertTrue(request.isFinishing());
    }

    /**
     * The request's checks: a submit with no phone shows the phone warning (typing one hides it),
     * and one with a phone but no old car picked sends nothing.
     */
    @Test
    public void withoutAPhoneOrAnOldCarNothingIsSent() {
        dealers();
        standIn.put("quote.example", "/v1-session-start.html", "{\"code\":1}");
        ZhihuanActivity request = open();
        standIn.await("/v1-session-start.html");
        StandInRule.until(() -> ScreenTexts.of(request).contains("奥迪A4L"));
        ((EditText) request.findViewById(R.id.uphone)).setText("");
        View warn = request.findViewById(R.id.tv_warn_tip);
        assertEquals(View.GONE, warn.getVisibility());
        // Each pass clicks and lets queued work settle; the loop ends when the warning becomes
        // visible.
        StandInRule.until(() -> {
            request.findViewById(R.id.zhihuan_submit_button).performClick();
            StandInRule.settle();
            return warn.getVisibility() == View.VISIBLE;
        });
        UsableViews.assertUsable(UsableViews.scrolledTo(warn));

        ((EditText) request.findViewById(R.id.uphone)).setText("13800000000");
        assertEquals(View.GONE, warn.getVisibility());
        request.findViewById(R.id.zhihuan_submit_button).performClick();
        StandInRule.settle();
        // No old car was posted in this test, so after settling no submit request has been
        // recorded.
        assertNull(standIn.server.lastRequest("/submit-lowprice.html"));
    }
}
