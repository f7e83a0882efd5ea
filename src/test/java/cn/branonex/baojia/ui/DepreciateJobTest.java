/*
 * Tests the price-drop list and its detail against a StandInServer the test starts itself. The
 * list asks "/v2-price-decline.html", and the series, order, city and page all travel as query
 * parameters. So each menu test picks an entry and then waits for a request carrying the new
 * value. The menus open as popup windows whose drawers slide in, so those tests step the main
 * looper's clock until the drawer is shown. AppGlobals.city is shared static state: two tests set
 * it before opening, and tearDown clears it. A series picked in the car menu is expected to
 * outlive the screen it was picked on.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.model.City;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The price drops of a series as the series' price-drop box opens them: the first page, biggest
 * drop first, comes from the quote server and each row shows the car, the dealer and the saving;
 * an empty answer shows the empty notice. A row tapped where a user sees it opens its detail, which shows the quote
 * server's offer and dealer and asks that dealer's floor price. An order picked in the sort menu asks
 * the drops again in that order; a city picked in the city menu's drawer asks them in that city, and a
 * series picked from a brand in the car menu asks that series' drops and is the one a later list
 * opened without a series asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class DepreciateJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // Every test gets an empty answer for this list, and some tests register their own answers
        // on top.
        server.put(QUOTE, "/v1-result-alllist.html", "{\"code\":1,\"data\":{\"list\":[]}}");
    }

    @After
    public void tearDown() {
        server.close();
        // The city is static and outlives a test, so clearing it keeps one test's city out of the
        // next test's requests.
        AppGlobals.city = null;
    }

    /**
     * Polls for up to five seconds, idling the main looper between checks. On timeout it returns
     * quietly, and the next assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects text from every TextView, hidden or not, so a match here does not prove a user sees
     * it.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Opens the list for series 18, "奥迪A4L".
     */
    private DepreciateActivity open() {
        return open("18", "奥迪A4L");
    }

    /**
     * Empty strings open the list with no series, and the request then leaves out serialId.
     */
    private DepreciateActivity open(String seriesId, String seriesName) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DepreciateActivity.start(caller, seriesId, seriesName);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(DepreciateActivity.class, started).setup().get();
    }

    @Test
    public void theSeriesPriceDropsAreListedBiggestFirst() throws Exception {
        server.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[{\"SerialID\":\"18\",\"CarID\":\"1234\","
                + "\"CarName\":\"2024款 35 TFSI\",\"DealerName\":\"北京奥迪中心\",\"ActPrice\":\"28.5\","
                + "\"ReferPrice\":\"32.8\",\"FavPrice\":\"4.3\",\"RemainDay\":\"6\"}]}");
        DepreciateActivity activity = open();
        await(() -> server.lastRequest("/v2-price-decline.html") != null);
        StandInServer.RecordedRequest request = server.lastRequest("/v2-price-decline.html");
        assertEquals("18", request.queryParameter("serialId"));
        // With nothing picked yet, the first request asks order type 1, page 1.
        assertEquals("1", request.queryParameter("orderType"));
        assertEquals("1", request.queryParameter("pageIndex"));

        ListView list = activity.findViewById(cn.branonex.baojia.R.id.car_listView);
        List<String> shown = new ArrayList<>();
        // Rows are read through the adapter's getView rather than from the screen, so rows outside
        // the laid-out window count too.
        await(() -> {
            shown.clear();
            ListAdapter adapter = list.getAdapter();
            // The adapter can be null until the answer arrives, so a null adapter yields no text
            // and the wait goes on.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                texts(adapter.getView(i, null, list), shown);
            }
            return shown.contains("2024款 35 TFSI");
        });
        assertTrue(shown.toString(), shown.contains("2024款 35 TFSI"));
        assertTrue(shown.toString(), shown.contains("北京奥迪中心"));
        assertTrue(shown.toString(), shown.contains("降4.3万"));
    }

    @Test
    public void aTappedDropOpensItsDetailWhichAsksThatDealersFloorPrice() throws Exception {
        // NewsID "77" appears only in this row, so the detail request below must take it from the
        // tapped row.
        server.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[{\"SerialID\":\"18\",\"CarID\":\"1234\","
                + "\"NewsID\":\"77\",\"CarName\":\"2024款 35 TFSI\",\"DealerName\":\"北京奥迪中心\",\"ActPrice\":\"28.5\","
                + "\"ReferPrice\":\"32.8\",\"FavPrice\":\"4.3\",\"RemainDay\":\"6\"}]}");
        // The detail answer carries a dealers block whose full name appears only there; the wait
        // below uses it to tell when the detail has rendered.
        server.put(QUOTE, "/v2-price-details.html", "{\"code\":1,\"data\":{\"details\":{\"SerialID\":\"18\","
                + "\"CarID\":\"1234\",\"CarName\":\"2024款 35 TFSI\",\"DealerID\":\"501\",\"DealerName\":\"北京奥迪中心\","
                + "\"CityID\":\"201\",\"PicUrl\":\"\",\"ActPrice\":\"28.5\",\"ReferPrice\":\"32.8\",\"FavPrice\":\"4.3\","
                + "\"RemainDay\":\"6\",\"IsPresent\":\"0\",\"Is4s\":1,\"UpdateTime\":\"2024-05-01T08:00:00\","
                + "\"EndDateTime\":\"2024-05-31T23:59:59\"},\"dealers\":{\"DealerName\":\"北京奥迪中心\","
                + "\"DealerFullName\":\"北京奥迪汽车销售有限公司\",\"DealerSaleAddr\":\"朝阳区望京街1号\"}}}");
        DepreciateActivity list = open();
        ListView rows = list.findViewById(cn.branonex.baojia.R.id.car_listView);
        // Waits for more items than headers and footers, which means at least one data row is
        // present.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        UsableViews.shot(list, "price-drop-list");
        UsableViews.assertUsable(UsableViews.text(list.getClToolbar(), "降价信息"));
        UsableViews.tapText(ScreenTexts.find(list, "2024款 35 TFSI"));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(DepreciateDetailsActivity.class.getName(), started.getComponent().getClassName());

        DepreciateDetailsActivity detail = Robolectric.buildActivity(DepreciateDetailsActivity.class, started).setup().get();
        await(() -> server.lastRequest("/v2-price-details.html") != null);
        // The detail is asked with the row's series, car and news ids: "18", "1234" and "77".
        StandInServer.RecordedRequest request = server.lastRequest("/v2-price-details.html");
        assertEquals("18", request.queryParameter("serialId"));
        assertEquals("1234", request.queryParameter("carId"));
        assertEquals("77", request.queryParameter("newsId"));
        List<String> shown = new ArrayList<>();
        await(() -> {
            shown.clear();
            texts(detail.getWindow().getDecorView(), shown);
            return shown.contains("北京奥迪汽车销售有限公司");
        });
        assertTrue(shown.toString(), shown.contains("2024款 35 TFSI"));
        assertTrue(shown.toString(), shown.contains("4.3万"));
        // The period shows the date part of UpdateTime and EndDateTime, each followed by "日".
        assertTrue(shown.toString(), shown.contains("2024-05-01日 - 2024-05-31日"));

        UsableViews.shot(detail, "price-drop-detail");
        UsableViews.tap(UsableViews.scrolledTo(detail.findViewById(cn.branonex.baojia.R.id.askLowPriceBtn)));
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(AskFloorPriceActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("1234", ask.getStringExtra("extra_carid"));
        // The dealer extra only has to contain "501", the DealerID of the detail answer.
        assertTrue(ask.getStringExtra("extra_dealerid"), ask.getStringExtra("extra_dealerid").contains("501"));
    }

    @Test
    public void anOrderPickedInTheSortMenuAsksTheDropsInThatOrder() throws Exception {
        server.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[]}");
        DepreciateActivity list = open();
        await(() -> server.lastRequest("/v2-price-decline.html") != null);

        // The sort menu's label reads "降幅最大" while the default order 1 is in force.
        cn.branonex.baojia.ScreenTexts.click(list, "降幅最大");
        android.widget.PopupWindow sort = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        cn.branonex.baojia.ScreenTexts.click(sort.getContentView(), "最便宜");
        // Picking "最便宜" is expected to ask order type 4 and to put "最便宜" on the menu label.
        await(() -> "4".equals(server.lastRequest("/v2-price-decline.html").queryParameter("orderType")));
        assertEquals("4", server.lastRequest("/v2-price-decline.html").queryParameter("orderType"));
        List<String> shown = new ArrayList<>();
        texts(list.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("最便宜"));
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyNotice() throws Exception {
        server.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[]}");
        DepreciateActivity activity = open();
        await(() -> server.lastRequest("/v2-price-decline.html") != null);
        List<String> shown = new ArrayList<>();
        await(() -> {
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
            // "没有降价车" is the notice shown for an empty data array.
            return shown.contains("没有降价车");
        });
        assertTrue(shown.toString(), shown.contains("没有降价车"));
    }

    @Test
    public void aCityPickedInTheCityMenuAsksTheDropsInThatCity() throws Exception {
        // Set before opening, so the first request already carries city "201".
        AppGlobals.city = new City("201", "北京");
        server.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[]}");
        // The city list's only entry is "上海", id "301".
        server.put(QUOTE, "/v1-city-alllist.html", "{\"code\":1,\"data\":[{\"CityID\":\"301\",\"CityName\":\"上海\"}]}");
        DepreciateActivity list = open();
        await(() -> server.lastRequest("/v2-price-decline.html") != null);
        assertEquals("201", server.lastRequest("/v2-price-decline.html").queryParameter("cityId"));

        ScreenTexts.click(list, "北京");
        android.widget.PopupWindow cities = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        await(() -> ScreenTexts.of(cities.getContentView()).contains("上海"));
        // Tapping the entry asks the city list again with its id, "301", as provinceid, and that
        // answer fills the drawer.
        ScreenTexts.click(cities.getContentView(), "上海");
        ListView drawer = cities.getContentView().findViewById(cn.branonex.baojia.R.id.city_sub_list);
        // the drawer holds the entry's cities before its slide is stepped: their coming lays the popup out at its
        // window's width, and a slide whose last step fell on that layout, not on ScreenTexts' tall one, ended hidden
        await(() -> "301".equals(server.lastRequest("/v1-city-alllist.html").queryParameter("provinceid"))
                && drawer.getCount() > 0);
        // the drawer slides in as time passes
        await(() -> {
            // Each pass moves the looper's clock by 100 ms, so the slide advances in steps rather
            // than all at once.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            ScreenTexts.of(cities.getContentView());
            return ScreenTexts.of(drawer).contains("上海");
        });
        // Picking "上海" in the drawer is expected to ask the drops with cityId "301" and to put
        // "上海" on the menu label.
        ScreenTexts.click(drawer, "上海");

        await(() -> "301".equals(server.lastRequest("/v2-price-decline.html").queryParameter("cityId")));
        assertEquals("301", server.lastRequest("/v2-price-decline.html").queryParameter("cityId"));
        assertTrue(ScreenTexts.of(list).toString(), ScreenTexts.of(list).contains("上海"));
    }

    /** A user located in a province's city sees that city offered in the city menu's location row. */
    @Test
    public void theLocatedCityOfAProvinceIsOfferedInTheCityMenu() throws Exception {
        AppGlobals.city = new City("201", "北京");
        server.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[]}");
        // Entry "广东" (id "19") stands for a province, and its city "广州" (id "1901") comes from the
        // same answer.
        server.put(QUOTE, "/v1-city-alllist.html", "{\"code\":1,\"data\":[{\"CityID\":\"19\",\"CityName\":\"广东\"},"
                + "{\"CityID\":\"1901\",\"CityName\":\"广州\"}]}");
        DepreciateActivity list = open();
        await(() -> server.lastRequest("/v2-price-decline.html") != null);

        ScreenTexts.click(list, "北京");
        android.widget.PopupWindow cities = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        await(() -> ScreenTexts.of(cities.getContentView()).contains("广东"));
        // A location fix is built by hand with error code 0, province "广东省" and city "广州市", and is
        // handed straight to the converter's listener.
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setProvince("广东省");
        fix.setCity("广州市");
        com.dratetia.support.location.CoordinateConverter.getInstance(list).onLocationChanged(fix);
        TextView located = cities.getContentView().findViewById(cn.branonex.baojia.R.id.location_city);
        await(() -> "广州".contentEquals(located.getText()));
        // The located province "广东省" is expected to lead to the entry "广东", so its id "19" is
        // asked as provinceid. The location row then shows "广州" without its "市".
        assertEquals("19", server.lastRequest("/v1-city-alllist.html").queryParameter("provinceid"));
        assertEquals("广州", located.getText().toString());
    }

    @Test
    public void aSeriesPickedInTheCarMenuAsksItsDropsAndIsKeptForTheNextList() throws Exception {
        server.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[]}");
        // The brand "奥迪" has MasterID 9, which the make request below must carry.
        server.put(QUOTE, "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":[{\"MasterID\":9,\"Name\":\"奥迪\",\"Spelling\":\"Aodi\"}]}");
        // One maker group holding series "18", "奥迪A4L".
        server.put(QUOTE, "/v2-car-getMakeListByMasterBrandId.html", "{\"code\":1,\"data\":[{\"GroupName\":\"一汽奥迪\","
                + "\"GroupList\":[{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\",\"DealerPrice\":\"28.98万\"}]}]}");
        // as the new-car home's price-drop condition opens it: no series
        DepreciateActivity list = open("", "");
        await(() -> server.lastRequest("/v2-price-decline.html") != null);
        // With no series the first request carries no serialId at all, not an empty one.
        assertNull(server.lastRequest("/v2-price-decline.html").queryParameter("serialId"));

        // The car menu's label reads "全部车型" while no series is picked.
        ScreenTexts.click(list, "全部车型");
        android.widget.PopupWindow cars = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        await(() -> ScreenTexts.of(cars.getContentView()).contains("奥迪"));
        ScreenTexts.click(cars.getContentView(), "奥迪");
        await(() -> server.lastRequest("/v2-car-getMakeListByMasterBrandId.html") != null);
        assertEquals("9", server.lastRequest("/v2-car-getMakeListByMasterBrandId.html").queryParameter("MasterID"));
        View drawer = cars.getContentView().findViewById(cn.branonex.baojia.R.id.car_sub_list);
        // the drawer slides in as time passes, a step each drawing pass of the window at its size
        androidx.drawerlayout.widget.DrawerLayout drawers = cars.getContentView().findViewById(
                cn.branonex.baojia.R.id.drawer_layout);
        // Each pass moves the clock, lays the drawers out and calls computeScroll to settle the
        // drag. The loop ends once the drawer at the END edge counts as open.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            UsableViews.layOut(drawers);
            drawers.computeScroll();
            return drawers.isDrawerOpen(android.view.Gravity.END);
        });
        ScreenTexts.click(drawer, "奥迪A4L");

        // The pick is expected to ask the drops with serialId "18" and to put "奥迪A4L" on the menu
        // label.
        await(() -> "18".equals(server.lastRequest("/v2-price-decline.html").queryParameter("serialId")));
        assertEquals("18", server.lastRequest("/v2-price-decline.html").queryParameter("serialId"));
        assertTrue(ScreenTexts.of(list).toString(), ScreenTexts.of(list).contains("奥迪A4L"));

        // A second list opened with no series is expected to show the series picked on the first
        // one, so the pick is kept beyond that screen.
        DepreciateActivity next = open("", "");
        await(() -> ScreenTexts.of(next).contains("奥迪A4L"));
        assertTrue(ScreenTexts.of(next).toString(), ScreenTexts.of(next).contains("奥迪A4L"));
    }
}
