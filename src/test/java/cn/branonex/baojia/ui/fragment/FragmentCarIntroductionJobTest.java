package cn.branonex.baojia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.StandInServer;
import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.model.City;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * A series' intro page (FragmentCarIntroduction, hosted with the series id and name it reads; no
 * screen of the tree opens it): the quote server's series is shown in the new header (its name and
 * guide price), its car types under the year tabs, the bottom ask-price entrance, and the rival
 * series the server lists for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCarIntroductionJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void forgetTheCity() {
        AppGlobals.city = null;
    }

    @Test
    public void theSeriesItsCarTypesAndItsRivalsAreShown() {
        AppGlobals.city = new City("201", "北京");
        standIn.put(QUOTE, "/v2-car-getInfoAndListById.html", "{\"code\":1,\"data\":{\"SerialID\":\"18\","
                + "\"AliasName\":\"奥迪A4L\",\"abTestVRType\":\"\",\"ShowBottomEntrance\":1,"
                + "\"BottomEntranceTitle\":\"询底价\",\"BottomEntranceSubTitle\":\"本地经销商报价\","
                + "\"market_attribute\":{\"official_refer_price\":\"30.58-39.68万\"},\"list\":["
                + "{\"car_id\":\"1234\",\"car_name\":\"35 TFSI 时尚动感型\",\"exhaust\":\"2.0\",\"exhaust_str\":\"2.0T\",\"max_power\":\"110\","
                + "\"market_attribute\":{\"year\":\"2024\",\"official_refer_price\":\"32.18\",\"dealer_price_min\":\"26.50\"}},"
                + "{\"car_id\":\"1235\",\"car_name\":\"45 TFSI 臻选动感型\",\"exhaust\":\"2.0\",\"exhaust_str\":\"2.0T\",\"max_power\":\"150\","
                + "\"market_attribute\":{\"year\":\"2023\",\"official_refer_price\":\"39.68\"}}]}}");
        standIn.put(QUOTE, "/v2-car-getCompetListBYSerialID.html", "{\"code\":1,\"data\":["
                + "{\"name\":\"宝马3系\",\"Picture\":\"https://img/3.png\",\"SerialID\":\"66\"}]}");
        FragmentCarIntroduction page = new FragmentCarIntroduction();
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", "18");
        args.putString("extra_string_series_name", "奥迪A4L");
        page.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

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
    }
}
