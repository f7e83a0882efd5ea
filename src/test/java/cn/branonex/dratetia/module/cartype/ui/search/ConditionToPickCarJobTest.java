/*
 * The screen is opened the way the app opens it, through start with two indexes, and its requests
 * to one path are checked. The query parameters it sends are checked along with the labels it
 * shows. The answer on that path is replaced before the country pick, so the second list must come
 * from a new request. A tap on a listed series is then followed to the intent it starts.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * Picking cars by conditions: the screen, opened by its start with a price and a level, asks the
 * quote server for the series that fit and lists them; a country picked from its menu asks again
 * from the first page, and a tapped series opens the series screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConditionToPickCarJobTest {

    /**
     * Both answers use the same host and path, so the second put replaces the first.
     */
    private static final String QUOTE = "quote.example";
    private static final String PATH = "/cartype/condition_search";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void thePickedConditionsAskForTheSeriesThatFitAndATappedOneOpens() {
        // The first answer carries pos "9" for a next page, which the country change must not
        // send.
        standIn.put(QUOTE, PATH, "{\"code\":1,\"data\":{\"more\":0,\"pos\":\"9\",\"list\":["
                + "{\"id\":\"31\",\"name\":\"途观L\",\"car_level_name\":\"SUV\",\"dealer_price\":\"21.5-28.9万\"}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Start indexes 4 and 7 are checked below as price_range "18_25" and level "8", shown as
        // "18-25万" and "SUV".
        ConditionToPickCarActivity.start(host, 4, 7);
        ConditionToPickCarActivity screen = Robolectric.buildActivity(ConditionToPickCarActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        StandInRule.until(() -> ScreenTexts.of(screen).contains("途观L"));
        assertEquals("18_25", standIn.server.lastRequest(PATH).queryParameter("price_range"));
        assertEquals("8", standIn.server.lastRequest(PATH).queryParameter("level"));
        // With no country picked the screen shows 不限 and sends no country parameter at all.
        assertEquals(null, standIn.server.lastRequest(PATH).queryParameter("country"));
        assertTrue(ScreenTexts.of(screen).toString(), ScreenTexts.of(screen).containsAll(
                java.util.Arrays.asList("18-25万", "SUV", "不限", "途观L", "21.5-28.9万")));

        // Written before the menu pick so the request the pick causes gets this list.
        standIn.put(QUOTE, PATH, "{\"code\":1,\"data\":{\"more\":0,\"list\":["
                + "{\"id\":\"40\",\"name\":\"帕萨特\",\"car_level_name\":\"中型车\"}]}}");
        UsableViews.shot(screen, "pick-by-conditions");
        UsableViews.tapText(ScreenTexts.find(screen, "不限"));
        // The country menu is the latest AlertDialog. Row 4 is checked below as country "12",
        // shown as 德系.
        ListView countries = ShadowAlertDialog.getLatestAlertDialog().getListView();
        countries.performItemClick(null, 4, countries.getItemIdAtPosition(4));
        StandInRule.until(() -> ScreenTexts.of(screen).contains("帕萨特"));
        assertEquals("12", standIn.server.lastRequest(PATH).queryParameter("country"));
        // No pos means the new request starts from the first page instead of continuing from "9".
        assertEquals(null, standIn.server.lastRequest(PATH).queryParameter("pos"));
        assertTrue(ScreenTexts.of(screen).contains("德系"));
        // The old series is gone, so the new answer replaced the list instead of being appended to
        // it.
        assertFalse(ScreenTexts.of(screen).contains("途观L"));

        UsableViews.tapText(ScreenTexts.find(screen, "帕萨特"));
        // The tapped series starts CarInfoMainActivity with its id, "40", in
        // extra_string_series_id.
        Intent series = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarInfoMainActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("40", series.getStringExtra("extra_string_series_id"));
    }
}
