package cn.branonex.baojia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.StandInServer;
import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.model.City;
import cn.branonex.baojia.ui.DepreciateDetailsActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A series' price-drop page (FragmentCarDepreciate, from its factory; no screen of the tree opens
 * it): once shown to the user, as a pager does, it asks the quote server for the series' drops in
 * the app's city and lists each drop's car, dealer, prices and saving; a tapped drop opens its
 * detail in that city. A car type picked in its car menu asks that car type's drops.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCarDepreciateJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * AppGlobals.city is static and outlives a test, so it is reset after each one; otherwise a
     * later test that does not set it would still see 北京.
     */
    @After
    public void forgetTheCity() {
        AppGlobals.city = null;
    }

    /** The series' page once shown to the user. */
    private static FragmentActivity show(String seriesId) {
        // Only the series id is passed to the factory, so the city has to be in AppGlobals before
        // show is called.
        FragmentCarDepreciate page = FragmentCarDepreciate.newInstance(seriesId);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists before the visibility hint
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The hint is given after the commit, the way a pager marks its current page, so it
        // reaches a fragment that is already attached.
        page.setUserVisibleHint(true);
        return host;
    }

    @Test
    public void theSeriesDropsInTheCityAreListed() {
        // City 201 / 北京 is expected back both as the cityId parameter and among the shown texts.
        AppGlobals.city = new City("201", "北京");
        standIn.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[{\"SerialID\":\"18\",\"CarID\":\"1234\","
                + "\"CarName\":\"2024款 35 TFSI\",\"DealerName\":\"北京奥迪中心\",\"ActPrice\":\"28.5\","
                + "\"ReferPrice\":\"32.8\",\"FavPrice\":\"4.3\",\"RemainDay\":\"6\"}]}");
        FragmentActivity host = show("18");

        StandInServer.RecordedRequest asked = standIn.await("/v2-price-decline.html");
        assertEquals("18", asked.queryParameter("serialId"));
        assertEquals("201", asked.queryParameter("cityId"));
        StandInRule.until(() -> ScreenTexts.of(host).contains("2024款 35 TFSI"));

        List<String> shown = ScreenTexts.of(host);
        assertTrue(shown.toString(), shown.contains("2024款 35 TFSI"));
        assertTrue(shown.toString(), shown.contains("北京奥迪中心"));
        // Prices show in 万 with two spaces before the guide price: ActPrice 28.5 and ReferPrice
        // 32.8 become 28.5万  指导价32.8万, and FavPrice 4.3 becomes 降4.3万.
        assertTrue(shown.toString(), shown.contains("28.5万  指导价32.8万"));
        assertTrue(shown.toString(), shown.contains("降4.3万"));
        assertTrue(shown.toString(), shown.contains("北京"));

        // a tapped drop opens its detail in the page's city
        ScreenTexts.click(host, "2024款 35 TFSI");
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DepreciateDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the drop's CarID and the city's id, not the series id.
        assertEquals("1234", detail.getStringExtra("extra_string_car_type_id"));
        assertEquals("201", detail.getStringExtra("extra_string_city_id"));
    }

    @Test
    public void aCarTypePickedInTheCarMenuAsksThatCarTypesDrops() {
        AppGlobals.city = new City("201", "北京");
        // An empty drop list leaves the page without rows, so the car name found on the page at
        // the end cannot come from a drop row.
        standIn.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[]}");
        standIn.put(QUOTE, "/Images/Index/imgCarList", "{\"code\":1,\"data\":{\"SerialID\":\"18\",\"list\":[{\"year\":\"2024\","
                + "\"cars\":[{\"car_id\":\"1234\",\"car_name\":\"35 TFSI 时尚动感型\"}]}]}}");
        FragmentActivity host = show("18");
        // The first request is series-wide and carries no carId.
        assertNull(standIn.await("/v2-price-decline.html").queryParameter("carId"));

        ScreenTexts.click(host, "车款");
        // The car menu is a popup window, read from the application's shadow as its latest popup.
        PopupWindow cars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("18", standIn.await("/Images/Index/imgCarList").queryParameter("SerialID"));
        RecyclerView rows = cars.getContentView().findViewById(R.id.bj_car_color_list_recyclerView);
        // The car list fills only after the imgCarList answer, so rows are bound once the adapter
        // has items.
        StandInRule.until(() -> rows.getAdapter().getItemCount() > 0);
        // The year group 2024 is headed as 2024款, while each row shows the car name alone.
        assertTrue(ScreenTexts.of(cars.getContentView()).contains("2024款"));
        // StandInRule.bind yields the view at position 0, which is the row for car 1234.
        TextView row = (TextView) StandInRule.bind(rows, 0);
        assertEquals("35 TFSI 时尚动感型", row.getText().toString());
        row.performClick();

        // The new drop request is found by its carId, since the first request also matches the
        // path.
        StandInRule.until(() -> "1234".equals(standIn.server.lastRequest("/v2-price-decline.html").queryParameter("carId")));
        StandInServer.RecordedRequest asked = standIn.server.lastRequest("/v2-price-decline.html");
        // All three parameters are compared as one list, so a failure shows them together: series
        // 18, car 1234, city 201.
        assertEquals(java.util.Arrays.asList("18", "1234", "201"), java.util.Arrays.asList(asked.queryParameter("serialId"),
                asked.queryParameter("carId"), asked.queryParameter("cityId")));
        // The picked car type's name then shows on the page.
        assertTrue(ScreenTexts.of(host).toString(), ScreenTexts.of(host).contains("35 TFSI 时尚动感型"));
    }
}
