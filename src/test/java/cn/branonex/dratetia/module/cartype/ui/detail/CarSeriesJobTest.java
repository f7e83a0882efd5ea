/*
 * Runs the series detail, series upload and help-choose activities under Robolectric with the rule
 * signed in, asserting the requests sent, the texts shown and the intents started. open gives
 * every screen the same series_id and series_name extras. item finds a toolbar menu entry by title
 * prefix, because the garage entry's title carries a count. Tests that add to the compare list
 * clear it first, since its database outlives a test. The help-choose test checks paging: the
 * first page asks without cartypeid, and the next asks with the last topic's cartypeid.
 */
package cn.branonex.dratetia.module.cartype.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.dratetia.module.baojia.HelpChooseFragment;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import com.branonex.libries.topic.SendActivity;

/**
 * The series screens of the car type module, each started by its manifest entry with the series'
 * id: the series detail with its car types (compare, follow, a car type's prices) and the series'
 * help-choose topics, paged by the last topic's car type id.
 */
@RunWith(RobolectricTestRunner.class)
public class CarSeriesJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private static <T extends Activity> T open(Class<T> screen, String seriesId) {
        return Robolectric.buildActivity(screen, new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen))
                .putExtra("series_id", seriesId).putExtra("series_name", "轩逸")).setup().get();
    }

    /**
     * Prefix match, so "车库" finds "车库(1)"; the first match in menu order wins.
     */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().startsWith(title)) {
                return menu.getItem(i);
            }
        }
        // No match fails the test with the sought title as its message.
        throw new AssertionError(title);
    }

    @Test
    public void theSeriesShowsItsCarTypesComparesFollowsAndOpensACarType() {
        // info plus one tool entry whose link is empty; the tool's name is among the texts checked
        // below.
        standIn.put("quote.example", "/cartype/series_detail", "{\"code\":1,\"data\":{\"info\":{\"id\":\"12\","
                + "\"name\":\"轩逸\",\"dealer_price\":\"9.98万\",\"office_price\":\"11.3万\",\"concern\":0},"
                + "\"tools\":[{\"name\":\"购车计算\",\"pic\":\"https://img/t.png\",\"link\":\"\"}]}}");
        // One group with one sub-group holding car 77.
        standIn.put("quote.example", "/cartype/series_types", "{\"code\":1,\"data\":[{\"name\":\"在售\",\"data\":"
                + "[{\"sub_name\":\"1.6L\",\"sub_data\":[{\"id\":\"77\",\"full_name\":\"轩逸 2024款 1.6L\"}]}]}]}");
        // 10.2万 appears only in this answer, which is why the wait below keys on it.
        standIn.put("quote.example", "/cartype/list", "{\"code\":1,\"data\":[{\"id\":\"77\","
                + "\"full_name\":\"轩逸 2024款 1.6L\",\"dealer_price\":\"10.2万\",\"office_price\":\"11.3万\"}]}");
        standIn.put("quote.example", "/cartype/concern", "{\"code\":1,\"data\":{}}");
        // the compare list's database outlives a test (CarDetailJobTest leaves its car in it)
        new CompareCarDao(RuntimeEnvironment.getApplication()).clearCars();
        CarSeriesActivity series = open(CarSeriesActivity.class, "12");

        // Both the series detail and the car type list are asked by series_id 12.
        assertEquals("12", standIn.await("/cartype/series_detail").queryParameter("series_id"));
        assertEquals("12", standIn.await("/cartype/list").queryParameter("series_id"));
        StandInRule.until(() -> ScreenTexts.of(series).contains("10.2万"));
        assertTrue(ScreenTexts.of(series).toString(), ScreenTexts.of(series).containsAll(Arrays.asList(
                "9.98万", "指导价  11.3万", "关注", "购车计算", "在售", "轩逸 2024款 1.6L", "加入对比")));

        // the toolbar sits at the top and the car type's row is seen under the series' header
        UsableViews.shot(series, "series-detail");
        UsableViews.assertUsable(series.getToolbar());
        assertEquals(0, series.getToolbar().getTop());
        UsableViews.tapText(ScreenTexts.find(series, "加入对比"));
        assertTrue(new CompareCarDao(series).containsCar("77"));
        // The garage menu title carries the compare-list count in parentheses: 1 after one add.
        assertEquals("车库(1)", item(series.getToolbar().getMenu(), "车库").getTitle().toString());
        // a car type already in the list is not added twice
        ScreenTexts.click(series, "加入对比");
        // Still one row after the second click.
        assertEquals(1, new CompareCarDao(series).getCount());

        UsableViews.tapText(ScreenTexts.find(series, "关注"));
        // status 1 means follow, matching concern 0 in the detail answer.
        assertEquals("1", standIn.await("/cartype/concern").queryParameter("status"));
        StandInRule.until(() -> ScreenTexts.of(series).contains("已关注"));
        assertTrue(ScreenTexts.of(series).contains("已关注"));

        // Tapping the car type's price opens CarDetailActivity with its id as car_type_id.
        UsableViews.tapText(ScreenTexts.find(series, "10.2万"));
        Intent carType = shadowOf(series).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), carType.getComponent().getClassName());
        assertEquals("77", carType.getStringExtra("car_type_id"));
    }

    @Test
    public void aDeletedCarTypeOpensTheUploadScreenInsteadOfJoiningTheComparison() {
        standIn.put("quote.example", "/cartype/series_detail", "{\"code\":1,\"data\":{\"info\":{\"id\":\"12\","
                + "\"name\":\"轩逸\",\"dealer_price\":\"9.98万\",\"office_price\":\"11.3万\",\"concern\":0}}}");
        standIn.put("quote.example", "/cartype/series_types", "{\"code\":1,\"data\":[]}");
        // deleted "1" marks the car type; car_serial_id supplies the series id the upload screen
        // receives.
        standIn.put("quote.example", "/cartype/list", "{\"code\":1,\"data\":[{\"id\":\"60\",\"deleted\":\"1\","
                + "\"car_serial_id\":\"12\",\"full_name\":\"轩逸 2019款 1.8L\",\"dealer_price\":\"8.8万\"}]}");
        new CompareCarDao(RuntimeEnvironment.getApplication()).clearCars();
        CarSeriesActivity series = open(CarSeriesActivity.class, "12");
        StandInRule.until(() -> ScreenTexts.of(series).contains("8.8万"));

        // The add neither stores the car nor stays on the page: the upload screen is started for a
        // result instead.
        ScreenTexts.click(series, "加入对比");
        assertFalse(new CompareCarDao(series).containsCar("60"));
        Intent upload = shadowOf(series).getNextStartedActivityForResult().intent;
        assertEquals(CarSeriesUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("60", upload.getStringExtra("car_type_id"));
        // Taken from car_serial_id, not from the series_id extra, although both are 12 here.
        assertEquals("12", upload.getStringExtra("car_type_series_id"));
        CarSeriesUploadActivity screen = Robolectric.buildActivity(CarSeriesUploadActivity.class, upload).setup().get();
        // series_name and full_name joined by a space, so the series name shows twice because
        // full_name already starts with it.
        assertTrue(ScreenTexts.of(screen).toString(), ScreenTexts.of(screen).contains("轩逸 轩逸 2019款 1.8L"));
    }

    @Test
    public void aSeriesTheServerRefusesShowsItsMessageAndAsksNoCarTypes() {
        // Any code other than 1 here comes with msg, which the screen shows.
        standIn.put("quote.example", "/cartype/series_detail", "{\"code\":4004,\"msg\":\"车系不存在\"}");
        CarSeriesActivity series = open(CarSeriesActivity.class, "13");

        StandInRule.until(() -> ScreenTexts.of(series).contains("车系不存在"));
        assertTrue(ScreenTexts.of(series).contains("车系不存在"));
        // Once the detail is refused, the car types are never asked for.
        assertNull(standIn.server.lastRequest("/cartype/series_types"));
    }

    @Test
    public void theHelpChooseTopicsArePagedAndThePostButtonOpensTheHelpChooseComposer() {
        // The topic's cartypeid, 88, becomes the paging key for the next page.
        standIn.put("quote.example", "/cartype/help_choose", "{\"code\":1,\"data\":[{\"tid\":\"5\","
                + "\"title\":\"10万买什么车\",\"content\":\"预算有限，求推荐\",\"cartypeid\":\"88\"}]}");
        HelpChooseActivity help = open(HelpChooseActivity.class, "12");

        StandInRule.until(() -> ScreenTexts.of(help).contains("10万买什么车"));
        // The first page is asked without cartypeid.
        assertNull(standIn.server.lastRequest("/cartype/help_choose").queryParameter("cartypeid"));
        assertTrue(ScreenTexts.of(help).contains("预算有限，求推荐"));
        UsableViews.shot(help, "help-choose");
        UsableViews.assertUsable(ScreenTexts.find(help, "10万买什么车"));

        // The next page asks with cartypeid 88 from the last topic, and the same series_id 12.
        help.loadMoreItems();
        StandInRule.until(() -> "88".equals(standIn.server.lastRequest("/cartype/help_choose").queryParameter("cartypeid")));
        assertEquals("12", standIn.server.lastRequest("/cartype/help_choose").queryParameter("series_id"));

        // the post item shows as its icon on the bar
        UsableViews.tap(help.getToolbar().findViewById(item(help.getToolbar().getMenu(), "发帖").getItemId()));
        // The post item starts SendActivity with HelpChooseFragment named in EXTRA_FRAGMENT.
        Intent composer = shadowOf(help).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals(HelpChooseFragment.class.getName(), composer.getStringExtra(SendActivity.EXTRA_FRAGMENT));
    }
}
