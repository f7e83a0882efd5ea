/*
 * Checks the 360° list screen against the quote host's answers for hot brands, a brand's series
 * and hot panoramas. The series request must carry the first brand's Id, a series row formats its
 * price from min_price and max_price, and tapping another brand sends a new series request with
 * that brand's Id.
 */
package cn.branonex.baojia.ui.fragment.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The 360° car list: the quote server's hot brands, the first brand's series with their price
 * range and the hot panoramas; another brand tapped asks for its series.
 */
@RunWith(RobolectricTestRunner.class)
public class VrListJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theHotBrandsSeriesAndPanoramasShowAndABrandAsksForItsSeries() {
        standIn.put(QUOTE, "/vr/show/getHotBrand", "{\"code\":1,\"data\":[{\"Id\":\"9\",\"Name\":\"奥迪\",\"Logo\":\"https://img.example/9.png\"},"
                + "{\"Id\":\"15\",\"Name\":\"宝马\",\"Logo\":\"https://img.example/15.png\"}]}");
        standIn.put(QUOTE, "/vr/show/getseriesbymasterbrandid", "{\"code\":1,\"data\":[{\"series_id\":\"18\","
                + "\"series_name\":\"奥迪A4L\",\"White_cover_image\":\"https://img.example/a4l.png\",\"min_price\":\"30.58\",\"max_price\":\"40.18\",\"vr_info\":[]}]}");
        standIn.put(QUOTE, "/vr/show/gethotvr", "{\"code\":1,\"data\":{\"section_info\":{\"section_name\":\"热门全景\"},"
                + "\"vr_list\":[{\"series_id\":\"20\",\"series_name\":\"宝马3系\",\"vr_cover_img\":\"https://img.example/3.png\",\"vr_icon\":\"https://img.example/i.png\",\"price_reduction\":\"降3万\"}]}}");
        VrMainListActivity screen = Robolectric.buildActivity(VrMainListActivity.class).setup().get();

        // Waits for both the panorama row and the series row, since they come from separate
        // requests.
        StandInRule.until(() -> ScreenTexts.of(screen).contains("宝马3系") && ScreenTexts.of(screen).contains("奥迪A4L"));
        List<String> shown = ScreenTexts.of(screen);
        assertTrue(shown.toString(), shown.contains("奥迪"));
        // min_price 30.58 and max_price 40.18 are shown joined as 30.58~40.18万.
        assertTrue(shown.toString(), shown.contains("30.58~40.18万"));
        // Finds the series name's parent row and checks that its iv_img cover image is a usable
        // view.
        UsableViews.assertUsable(((View) UsableViews.text(screen.getWindow().getDecorView(), "奥迪A4L").getParent()).findViewById(R.id.iv_img));
        assertTrue(shown.toString(), shown.contains("热门全景"));
        // The series request went out for the first hot brand, 奥迪, with Id 9.
        assertEquals("9", standIn.server.lastRequest("/vr/show/getseriesbymasterbrandid").queryParameter("master_brand_id"));

        ScreenTexts.click(screen, "宝马");
        // Both brands get the same series answer, so the wait watches the recorded master_brand_id
        // change to 宝马's 15 rather than the screen.
        StandInRule.until(() -> "15".equals(standIn.server.lastRequest("/vr/show/getseriesbymasterbrandid")
                .queryParameter("master_brand_id")));
        assertEquals("15", standIn.server.lastRequest("/vr/show/getseriesbymasterbrandid").queryParameter("master_brand_id"));
    }

    @Test
    public void aSeriesWithOnlyItsLowestPriceShowsThatPrice() {
        standIn.put(QUOTE, "/vr/show/getHotBrand", "{\"code\":1,\"data\":[{\"Id\":\"9\",\"Name\":\"奥迪\",\"Logo\":\"https://img.example/9.png\"}]}");
        // No max_price here, so the row shows min_price alone as 35.69万, not a range.
        standIn.put(QUOTE, "/vr/show/getseriesbymasterbrandid", "{\"code\":1,\"data\":[{\"series_id\":\"19\","
                + "\"series_name\":\"奥迪Q5L\",\"White_cover_image\":\"https://img.example/q5l.png\",\"min_price\":\"35.69\",\"vr_info\":[]}]}");
        VrMainListActivity screen = Robolectric.buildActivity(VrMainListActivity.class).setup().get();

        StandInRule.until(() -> ScreenTexts.of(screen).contains("奥迪Q5L"));
        assertTrue(ScreenTexts.of(screen).toString(), ScreenTexts.of(screen).contains("35.69万"));
    }
}
