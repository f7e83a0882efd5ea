/*
 * One test walks the whole add-a-car path across three screens: the compare page, the search and
 * the car type list. Every answer the screens will ask for is written into standIn before the
 * compare page opens. Each later screen is built from the intent its caller started, so the extras
 * it reads are the ones the app set. The params answer is replaced just before the final tap,
 * because the compare page asks for params again after the pick and shows whatever that answer
 * names.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.ui.config.CarCompareActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The car search, opened by the compare page's add button: the quote server's brands, a tapped
 * brand's series by maker (the back press returns to the brands), a tapped series' car types by
 * category; the tapped car type is the pick, which closes the list and the search and joins the
 * comparison.
 */
@RunWith(RobolectricTestRunner.class)
public class CarSearchJobTest {

    /**
     * The rule starts a backend before the test and closes it after. Answers written with put are
     * what the screens' requests get back, keyed by host and path.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Builds a params answer holding one car whose series is always 轩逸. The compare page is
     * expected to show series then full name, so car("77", "2024款 1.6L") is checked on screen as
     * "轩逸 2024款 1.6L".
     */
    private static String car(String id, String name) {
        return "{\"code\":1,\"data\":[{\"id\":\"" + id + "\",\"full_name\":\"" + name
                + "\",\"series_name\":\"轩逸\",\"params\":[]}]}";
    }

    /**
     * setup() runs the activity through create, start and resume, so the screen has made its first
     * requests when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aCarTypePickedInTheSearchJoinsTheComparison() {
        // The compare page's answers come first. The param titles list is empty, so the only texts
        // left to check there are the car names.
        standIn.put("quote.example", "/cartype/param_titles", "{\"code\":1,\"data\":[]}");
        standIn.put("quote.example", "/cartype/params", car("77", "2024款 1.6L"));
        // Two brands, ids 3 and 5, so the test can check that one leaves the screen when the other
        // is tapped.
        standIn.put("quote.example", "/cartype/brands", "{\"code\":1,\"data\":{\"version\":3,\"list\":["
                + "{\"id\":\"3\",\"name\":\"日产\"},{\"id\":\"5\",\"name\":\"本田\"}]}}");
        // One maker, id 31, with two series. 轩逸 (id 12) is the one tapped later.
        standIn.put("quote.example", "/cartype/brand_series", "{\"code\":1,\"data\":["
                + "{\"id\":31,\"name\":\"东风日产\",\"serialList\":[{\"id\":\"12\",\"name\":\"轩逸\"},{\"id\":\"14\",\"name\":\"奇骏\"}]}]}");
        // Two categories with one car each. Only car 77 in 在售 has a dealer price, and car 60 sits
        // alone in 停售 so its showing proves the category switch.
        standIn.put("quote.example", "/cartype/series_types", "{\"code\":1,\"data\":["
                + "{\"name\":\"在售\",\"data\":[{\"sub_name\":\"1.6L\",\"sub_data\":["
                + "{\"id\":\"77\",\"name\":\"2024款 1.6L 舒适版\",\"sub_group\":\"1.6L\",\"dealer_price\":\"11.3万\"}]}]},"
                + "{\"name\":\"停售\",\"data\":[{\"sub_name\":\"1.8L\",\"sub_data\":["
                + "{\"id\":\"60\",\"name\":\"2019款 1.8L 豪华版\",\"sub_group\":\"1.8L\"}]}]}]}");
        // The compare page starts with car 77 already in the comparison, through the car_type_ids
        // extra.
        CarCompareActivity compare = open(CarCompareActivity.class, new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), CarCompareActivity.class))
                .putStringArrayListExtra("car_type_ids", new ArrayList<>(Arrays.asList("77"))));
        // Waits for the car name so the add button is tapped on a loaded page.
        StandInRule.until(() -> ScreenTexts.of(compare).contains("轩逸 2024款 1.6L"));

        ScreenTexts.click(compare, "+ 添加车型");
        // The search is built from the intent the add button started, not from a new one.
        SearchCarActivity search = open(SearchCarActivity.class, shadowOf(compare).getNextStartedActivity());
        // Awaits the brands request first, then polls the screen until the answer has been drawn.
        standIn.await("/cartype/brands");
        StandInRule.until(() -> ScreenTexts.of(search).contains("日产"));
        assertTrue(ScreenTexts.of(search).contains("本田"));

        ScreenTexts.click(search, "日产");
        // The tapped brand's id, 3 for 日产, goes out as brand_id.
        assertEquals("3", standIn.await("/cartype/brand_series").queryParameter("brand_id"));
        StandInRule.until(() -> ScreenTexts.of(search).contains("轩逸"));
        assertTrue(ScreenTexts.of(search).toString(), ScreenTexts.of(search).containsAll(Arrays.asList("东风日产", "奇骏")));
        // The series replace the brand list rather than being shown beside it.
        assertFalse(ScreenTexts.of(search).contains("本田"));

        // With series shown, back returns to the brands and the screen stays open.
        search.onBackPressed();
        assertFalse(search.isFinishing());
        assertTrue(ScreenTexts.of(search).containsAll(Arrays.asList("日产", "本田")));
        assertFalse(ScreenTexts.of(search).contains("轩逸"));

        // Tapping the brand again asks for the same series answer, since it has not been replaced.
        ScreenTexts.click(search, "日产");
        StandInRule.until(() -> ScreenTexts.of(search).contains("轩逸"));
        UsableViews.shot(search, "car-search-brand-series");
        UsableViews.tapText(ScreenTexts.find(search, "轩逸"));
        SearchCarTypeActivity types = open(SearchCarTypeActivity.class, shadowOf(search).getNextStartedActivity());
        // Tapping 轩逸 opens the type list, which asks with its id 12 as series_id.
        assertEquals("12", standIn.await("/cartype/series_types").queryParameter("series_id"));
        StandInRule.until(() -> ScreenTexts.of(types).contains("2024款 1.6L 舒适版"));
        assertTrue(ScreenTexts.of(types).toString(), ScreenTexts.of(types).containsAll(
                Arrays.asList("轩逸", "在售", "停售", "2024款 1.6L 舒适版", "11.3万")));
        // Only the first category is shown at first, so the 停售 car stays hidden.
        assertFalse(ScreenTexts.of(types).contains("2019款 1.8L 豪华版"));

        UsableViews.shot(types, "car-types-of-series");
        // Child 1 of the category group is the second button, 停售. It is scrolled into view before
        // the tap.
        UsableViews.tap(UsableViews.scrolledTo(((RadioGroup) types.findViewById(R.id.type_category)).getChildAt(1)));
        assertTrue(ScreenTexts.of(types).toString(), ScreenTexts.of(types).contains("2019款 1.8L 豪华版"));

        // Replaced before the pick so that the compare page's next params request returns car 60,
        // shown as "轩逸 2019款 1.8L".
        standIn.put("quote.example", "/cartype/params", car("60", "2019款 1.8L"));
        UsableViews.tapText(ScreenTexts.find(types, "2019款 1.8L 豪华版"));
        // The pick finishes the type list at once, before the compare page has updated.
        assertTrue(types.isFinishing());
        StandInRule.until(() -> ScreenTexts.of(compare).contains("轩逸 2019款 1.8L"));
        // The last params request carries exactly "60" as car_ids.
        assertEquals("60", standIn.server.lastRequest("/cartype/params").queryParameter("car_ids"));
        assertTrue(search.isFinishing());
    }
}
