package cn.branonex.baojia.ui.fragment.askprice.typedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.CityListYiCheActivity;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * The ask-price dialog of a car: it asks the quote server for the car's dealers, its city row
 * opens the dealers' city picker (provinces, then a province's cities), the city picked there
 * stands in the dialog and the dealers are asked again for it; the dealer list then shows the
 * dealers the server returned.
 */
@RunWith(RobolectricTestRunner.class)
public class AskFloorDialogJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void thePickedCitysDealersAreAskedForAndListed() {
        standIn.put(QUOTE, "/v1-session-start.html", "{\"code\":1}");
        standIn.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"list\":[{\"DealerID\":7,"
                + "\"DealerName\":\"北京奥迪4S店\",\"SaleRegion\":\"售北京\",\"DealerSaleAddr\":\"朝阳区望京\"}]}}");
        standIn.put(QUOTE, "/v1-city-alllist.html", "{\"code\":1,\"data\":[{\"CityID\":\"110000\",\"CityName\":\"北京市\"},"
                + "{\"CityID\":\"310000\",\"CityName\":\"上海市\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorDialogActivity.start(host, "1234");
        AskFloorDialogActivity dialog = Robolectric.buildActivity(AskFloorDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("1234", standIn.await("/v2-dealer-alllist.html").queryParameter("carId"));

        dialog.findViewById(R.id.city_layout).performClick();
        ShadowActivity.IntentForResult forCity = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(CityListYiCheActivity.class.getName(), forCity.intent.getComponent().getClassName());
        CityListYiCheActivity cities = Robolectric.buildActivity(CityListYiCheActivity.class, forCity.intent).setup().get();
        StandInRule.until(() -> ScreenTexts.of(cities).contains("上海市"));
        standIn.put(QUOTE, "/v1-city-alllist.html", "{\"code\":1,\"data\":[{\"CityID\":\"201\",\"CityName\":\"北京\"}]}");
        ScreenTexts.click(cities, "北京市");
        StandInRule.until(() -> "110000".equals(standIn.server.lastRequest("/v1-city-alllist.html").queryParameter("provinceid")));
        assertEquals("110000", standIn.server.lastRequest("/v1-city-alllist.html").queryParameter("provinceid"));
        StandInRule.until(() -> ScreenTexts.of(cities).contains("北京"));
        ScreenTexts.click(cities, "北京");
        assertTrue(cities.isFinishing());
        Intent picked = shadowOf(cities).getResultIntent();
        assertEquals("201", picked.getStringExtra("tag_city_id"));

        shadowOf(dialog).receiveResult(forCity.intent, Activity.RESULT_OK, picked);
        assertEquals("北京", ((TextView) dialog.findViewById(R.id.ucity)).getText().toString());
        StandInRule.until(() -> "201".equals(standIn.server.lastRequest("/v2-dealer-alllist.html").queryParameter("cityId")));
        assertEquals("201", standIn.server.lastRequest("/v2-dealer-alllist.html").queryParameter("cityId"));

        DealerListActivity.Launcher.start(dialog);
        DealerListActivity dealers = Robolectric.buildActivity(DealerListActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        List<String> shown = ScreenTexts.of(dealers);
        assertTrue(shown.toString(), shown.contains("北京奥迪4S店"));
        assertTrue(shown.toString(), shown.contains("朝阳区望京"));
    }
}
