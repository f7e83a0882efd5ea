package cn.branonex.baojia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * A series' price-drop page (FragmentCarDepreciate, from its factory; no screen of the tree opens
 * it): once shown to the user, as a pager does, it asks the quote server for the series' drops in
 * the app's city and lists each drop's car, dealer, prices and saving.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCarDepreciateJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void forgetTheCity() {
        AppGlobals.city = null;
    }

    @Test
    public void theSeriesDropsInTheCityAreListed() {
        AppGlobals.city = new City("201", "北京");
        standIn.put(QUOTE, "/v2-price-decline.html", "{\"code\":1,\"data\":[{\"SerialID\":\"18\",\"CarID\":\"1234\","
                + "\"CarName\":\"2024款 35 TFSI\",\"DealerName\":\"北京奥迪中心\",\"ActPrice\":\"28.5\","
                + "\"ReferPrice\":\"32.8\",\"FavPrice\":\"4.3\",\"RemainDay\":\"6\"}]}");
        FragmentCarDepreciate page = FragmentCarDepreciate.newInstance("18");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);

        StandInServer.RecordedRequest asked = standIn.await("/v2-price-decline.html");
        assertEquals("18", asked.queryParameter("serialId"));
        assertEquals("201", asked.queryParameter("cityId"));
        StandInRule.until(() -> ScreenTexts.of(host).contains("2024款 35 TFSI"));

        List<String> shown = ScreenTexts.of(host);
        assertTrue(shown.toString(), shown.contains("2024款 35 TFSI"));
        assertTrue(shown.toString(), shown.contains("北京奥迪中心"));
        assertTrue(shown.toString(), shown.contains("28.5万  指导价32.8万"));
        assertTrue(shown.toString(), shown.contains("降4.3万"));
        assertTrue(shown.toString(), shown.contains("北京"));
    }
}
