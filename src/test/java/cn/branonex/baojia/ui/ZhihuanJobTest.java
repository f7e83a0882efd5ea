package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * The trade-in request of a car as its launch opens it: the car and its dealers come from the
 * quote server's dealer list for the car.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhihuanJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theRequestShowsTheCarOfTheDealerList() {
        standIn.put("quote.example", "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"35 TFSI\",\"market_attribute\":{\"year\":\"2024款 \",\"dealer_price_min\":\"28.5\"},"
                + "\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},\"list\":[{\"DealerID\":7,"
                + "\"DealerName\":\"北京奥迪4S店\",\"CarVendorPrice\":28.5}]}}");
        Activity series = Robolectric.buildActivity(Activity.class).setup().get();
        ZhihuanActivity.launch(series, "1234", null, null, 0, null);
        ZhihuanActivity request = Robolectric.buildActivity(ZhihuanActivity.class,
                shadowOf(series).getNextStartedActivity()).setup().get();

        assertEquals("1234", standIn.await("/v2-dealer-alllist.html").queryParameter("carId"));
        StandInRule.until(() -> ScreenTexts.of(request).contains("奥迪A4L"));
        List<String> shown = ScreenTexts.of(request);
        assertTrue(shown.toString(), shown.contains("奥迪A4L"));
        assertTrue(shown.toString(), shown.contains("2024款 35 TFSI"));
    }
}
