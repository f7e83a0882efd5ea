package cn.branonex.baojia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInServer;
import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.City;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A series' intro page (FragmentCarIntroduction, hosted with the series id and name it reads; no
 * screen of the tree opens it): the quote server's series is shown in the new header (its name and
 * guide price), its car types under the year tabs, the bottom ask-price entrance, and the rival
 * series the server lists for it, and a car type is added to the compare list from its row; without the A/B test's mark the old header shows the series, and
 * the series' popup offer sends its form to the server; the booking popup (type 3) sends its code too,
 * and its success note closes from its button.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCarIntroductionJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The compare list's store outlives a test's application. */
    @Before
    @After
    public void forgetTheCityAndTheCompareList() {
        AppGlobals.city = null;
        new CompareCarDao(RuntimeEnvironment.getApplication()).clearCars();
    }

    private static final String CARS = "\"list\":["
            + "{\"car_id\":\"1234\",\"car_name\":\"35 TFSI 时尚动感型\",\"exhaust\":\"2.0\",\"exhaust_str\":\"2.0T\",\"max_power\":\"110\","
            + "\"market_attribute\":{\"year\":\"2024\",\"official_refer_price\":\"32.18\",\"dealer_price_min\":\"26.50\"}},"
            + "{\"car_id\":\"1235\",\"car_name\":\"45 TFSI 臻选动感型\",\"exhaust\":\"2.0\",\"exhaust_str\":\"2.0T\",\"max_power\":\"150\","
            + "\"market_attribute\":{\"year\":\"2023\",\"official_refer_price\":\"39.68\"}}]";

    private FragmentActivity open() {
        AppGlobals.city = new City("201", "北京");
        FragmentCarIntroduction page = new FragmentCarIntroduction();
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", "18");
        args.putString("extra_string_series_name", "奥迪A4L");
        page.setArguments(args);
        // a phone's window is in touch mode, so a button that turns clickable (the rivals' 更多) takes no focus that
        // would scroll the list to it
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void theSeriesItsCarTypesAndItsRivalsAreShown() {
        standIn.put(QUOTE, "/v2-car-getInfoAndListById.html", "{\"code\":1,\"data\":{\"SerialID\":\"18\","
                + "\"AliasName\":\"奥迪A4L\",\"abTestVRType\":\"\",\"ShowBottomEntrance\":1,"
                + "\"BottomEntranceTitle\":\"询底价\",\"BottomEntranceSubTitle\":\"本地经销商报价\","
                + "\"market_attribute\":{\"official_refer_price\":\"30.58-39.68万\"}," + CARS + "}}");
        standIn.put(QUOTE, "/v2-car-getCompetListBYSerialID.html", "{\"code\":1,\"data\":["
                + "{\"name\":\"宝马3系\",\"Picture\":\"https://img/3.png\",\"SerialID\":\"66\"}]}");
        FragmentActivity host = open();
        StandInServer.RecordedRequest asked = standIn.await("/v2-car-getInfoAndListById.html");
        assertEquals("18", asked.queryParameter("SerialID"));
        assertEquals("201", asked.queryParameter("city_id"));
        standIn.await("/v2-car-getCompetListBYSerialID.html");
        StandInRule.until(() -> ScreenTexts.of(host).contains("宝马3系"));

        List<String> shown = ScreenTexts.of(host);
        assertTrue(shown.toString(), shown.contains("奥迪A4L"));
        assertTrue(shown.toString(), shown.contains("30.58-39.68万"));
        // the first tab lists every year's car types with their prices and the ask-price button
        assertTrue(shown.toString(), shown.contains("35 TFSI 时尚动感型"));
        assertTrue(shown.toString(), shown.contains("45 TFSI 臻选动感型"));
        assertTrue(shown.toString(), shown.contains("26.50"));
        assertTrue(shown.toString(), shown.contains("询底价"));
        assertTrue(shown.toString(), shown.contains("本地经销商报价"));
        assertTrue(shown.toString(), shown.contains("宝马3系"));

        // a car type added to the compare list from its row is stored and its button turns off
        UsableViews.shot(host, "series-intro");
        // the button in that car type's row (a swipe to the first 加入对比 could leave only the next row's on screen)
        View row = ScreenTexts.find(host, "35 TFSI 时尚动感型");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        UsableViews.tapText(UsableViews.scrolledTo(UsableViews.text(row, "加入对比")));
        assertTrue(new CompareCarDao(host).containsCar("1234"));
        assertTrue(ScreenTexts.of(host).contains("已加入对比"));
    }

    /** Car types of one year and engine are listed cheapest first, whatever order the server sends them in. */
    @Test
    public void theCarTypesOfOneEngineAreListedCheapestFirst() {
        standIn.put(QUOTE, "/v2-car-getInfoAndListById.html", "{\"code\":1,\"data\":{\"SerialID\":\"18\","
                + "\"AliasName\":\"奥迪A4L\",\"abTestVRType\":\"\",\"list\":["
                + "{\"car_id\":\"1236\",\"car_name\":\"40 TFSI 豪华动感型\",\"exhaust\":\"2.0\",\"exhaust_str\":\"2.0T\",\"max_power\":\"140\","
                + "\"market_attribute\":{\"year\":\"2024\",\"official_refer_price\":\"36.58\"}},"
                + "{\"car_id\":\"1234\",\"car_name\":\"40 TFSI 时尚动感型\",\"exhaust\":\"2.0\",\"exhaust_str\":\"2.0T\",\"max_power\":\"140\","
                + "\"market_attribute\":{\"year\":\"2024\",\"official_refer_price\":\"32.18\"}}]}}");
        FragmentActivity host = open();
        StandInRule.until(() -> ScreenTexts.of(host).contains("40 TFSI 豪华动感型"));
        List<String> shown = ScreenTexts.of(host);
        assertTrue(shown.toString(), shown.indexOf("40 TFSI 时尚动感型") < shown.indexOf("40 TFSI 豪华动感型"));
    }

    /** A tap on the new header's price, with no ask-price button from the server, keeps the series shown. */
    @Test
    public void thePriceTappedWithoutAnAskButtonKeepsTheSeriesShown() {
        standIn.put(QUOTE, "/v2-car-getInfoAndListById.html", "{\"code\":1,\"data\":{\"SerialID\":\"18\","
                + "\"AliasName\":\"奥迪A4L\",\"abTestVRType\":\"\","
                + "\"market_attribute\":{\"official_refer_price\":\"30.58-39.68万\"}," + CARS + "}}");
        FragmentActivity host = open();
        StandInRule.until(() -> ScreenTexts.of(host).contains("30.58-39.68万"));
        UsableViews.tapText(ScreenTexts.find(host, "30.58-39.68万"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ScreenTexts.of(host).contains("奥迪A4L"));
    }

    /** The series' popup offer (its text and type from the server) opens after two seconds; its form goes to the server. */
    @Test
    public void thePopupOffersFormIsSentWithTheSeriesFirstCar() {
        standIn.put(QUOTE, "/v2-car-getInfoAndListById.html", "{\"code\":1,\"data\":{\"SerialID\":\"18\","
                + "\"AliasName\":\"奥迪A4L\",\"market_attribute\":{\"official_refer_price\":\"30.58-39.68万\"},\"popup\":{\"open\":\"\",\"type\":\"1\",\"text\":[\"降价通知\",\"第一时间知道\"]},"
                + CARS + "}}");
        standIn.put(QUOTE, "/popup-submit.html", "{\"code\":1}");
        FragmentActivity host = open();
        StandInRule.until(() -> ScreenTexts.of(host).contains("35 TFSI 时尚动感型"));
        // without the A/B test's mark the old header shows the series
        assertTrue(ScreenTexts.of(host).toString(), ScreenTexts.of(host).contains("指导价 30.58-39.68万"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ScreenTexts.of(form).toString(), ScreenTexts.of(form).containsAll(Arrays.asList("降价通知", "第一时间知道", "奥迪A4L")));
        List<EditText> fields = new ArrayList<>();
        edits(form, fields);
        fields.get(0).setText("张三");
        fields.get(1).setText("13800000000");
        ScreenTexts.click(form, "提交");

        StandInServer.RecordedRequest sent = standIn.await("/popup-submit.html");
        assertEquals("张三", sent.formField("name"));
        assertEquals("13800000000", sent.formField("phone"));
        assertEquals("1", sent.formField("type"));
        assertEquals("201", sent.formField("cityid"));
        assertEquals("1234", sent.formField("carid"));
        StandInRule.until(() -> ScreenTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当车辆降价时，将为您短信通知"));
        assertTrue(ScreenTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当车辆降价时，将为您短信通知"));
    }

    /** A popup form the server turns away (no answer body) stays open for another try. */
    @Test
    public void thePopupFormTurnedAwayStaysOpen() {
        standIn.put(QUOTE, "/v2-car-getInfoAndListById.html", "{\"code\":1,\"data\":{\"SerialID\":\"18\","
                + "\"AliasName\":\"奥迪A4L\",\"popup\":{\"open\":\"\",\"type\":\"1\"}," + CARS + "}}");
        FragmentActivity host = open();
        StandInRule.until(() -> ScreenTexts.of(host).contains("35 TFSI 时尚动感型"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog popup = ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        edits(popup.getWindow().getDecorView(), fields);
        fields.get(0).setText("张三");
        fields.get(1).setText("13800000000");
        ScreenTexts.click(popup.getWindow().getDecorView(), "提交");

        standIn.await("/popup-submit.html");
        StandInRule.settle();
        assertTrue(popup.isShowing());
    }

    /** A popup of type 3 is the booking form: its name, phone and code go to the server, the form closes and the success note closes from its button. */
    @Test
    public void theBookingPopupSendsItsCodeAndItsSuccessNoteCloses() {
        standIn.put(QUOTE, "/v2-car-getInfoAndListById.html", "{\"code\":1,\"data\":{\"SerialID\":\"18\","
                + "\"AliasName\":\"奥迪A4L\",\"popup\":{\"open\":\"\",\"type\":\"3\"}," + CARS + "}}");
        standIn.put(QUOTE, "/popup-submit.html", "{\"code\":1}");
        FragmentActivity host = open();
        StandInRule.until(() -> ScreenTexts.of(host).contains("35 TFSI 时尚动感型"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog booking = ShadowDialog.getLatestDialog();
        View form = booking.getWindow().getDecorView();
        assertTrue(ScreenTexts.of(form).toString(), ScreenTexts.of(form).contains("奥迪A4L"));
        List<EditText> fields = new ArrayList<>();
        edits(form, fields);
        fields.get(0).setText("李四");
        fields.get(1).setText("13900000000");
        fields.get(2).setText("6688");
        ScreenTexts.click(form, "提交");

        StandInServer.RecordedRequest sent = standIn.await("/popup-submit.html");
        assertEquals("李四", sent.formField("name"));
        assertEquals("13900000000", sent.formField("phone"));
        assertEquals("3", sent.formField("type"));
        assertEquals("6688", sent.formField("ismsg"));
        assertEquals("1234", sent.formField("carid"));
        StandInRule.until(() -> !booking.isShowing());
        assertFalse(booking.isShowing());
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(ScreenTexts.of(success.getWindow().getDecorView()).contains("当车辆降价时，将为您短信通知"));
        UsableViews.tap(success.findViewById(R.id.tv_sure));
        assertFalse(success.isShowing());
    }

    private static void edits(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
