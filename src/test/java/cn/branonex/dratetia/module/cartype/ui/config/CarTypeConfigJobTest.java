/*
 * Runs the car config and compare activities under Robolectric against canned quote-server
 * answers, and checks the requests they send, the texts they render and the intents they start.
 * Each test registers the param-titles and params answers before opening a screen, because the
 * awaits right after open expect the first requests already sent. open fixes the component on the
 * caller's intent and runs the activity to resumed. Later answers (a new params body, the concern
 * answer) are registered just before the action that asks for them, and they replace the earlier
 * body for that path.
 */
package cn.branonex.dratetia.module.cartype.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import com.branonex.libries.topic.SendActivity;

/**
 * A car type's full config and the compare page, each started by its manifest entry with the ids
 * its callers send: the quote server's config groups and the cars' values show in rows (a car per
 * column on the compare page), and the compare page hides equal rows, takes a car picked in the
 * car search, refuses one it holds, drops a car and follows one.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTypeConfigJobTest {

    /**
     * Two groups of two params: g1 holds p1 (param_official_refer_price) and p2 (param_engine), g2
     * holds p3 (param_seats) and p4 (group_car_body_colors). car() gives values for p2, p3 and p4
     * only, so the p1 row's shown price can only come from each car's office_price.
     */
    private static final String TITLES = "{\"code\":1,\"data\":["
            + "{\"id\":\"g1\",\"name\":\"基本参数\",\"params\":[{\"id\":\"p1\",\"code\":\"param_official_refer_price\",\"name\":\"厂商指导价\"},"
            + "{\"id\":\"p2\",\"code\":\"param_engine\",\"name\":\"发动机\"}]},"
            + "{\"id\":\"g2\",\"name\":\"车身\",\"params\":[{\"id\":\"p3\",\"code\":\"param_seats\",\"name\":\"座位数\"},"
            + "{\"id\":\"p4\",\"code\":\"group_car_body_colors\",\"name\":\"外观颜色\"}]}]}";

    /**
     * One car's JSON with the given id, full name, office price and engine value. The series name
     * is fixed and concern is 0, so every car starts unfollowed and its header reads the same
     * series name plus a space plus full_name. Seats are always "5", so that row is equal across
     * cars. p4's value is itself a JSON string holding two colour objects, escaped one level
     * deeper than the rest.
     */
    private static String car(String id, String name, String price, String engine) {
        return "{\"id\":\"" + id + "\",\"full_name\":\"" + name + "\",\"series_name\":\"轩逸\",\"office_price\":\"" + price
                + "\",\"concern\":0,\"params\":[{\"param_id\":\"p2\",\"param_val\":\"" + engine + "\"},"
                + "{\"param_id\":\"p3\",\"param_val\":\"5\"},"
                + "{\"param_id\":\"p4\",\"param_val\":\"[{\\\"color\\\":\\\"#FF0000\\\"},{\\\"color\\\":\\\"#00FF00\\\"}]\"}]}";
    }

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Sets the explicit component on the passed intent itself, so the extras and the component
     * travel in one intent. setup() runs create, start and resume before the activity is returned.
     */
    private <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), screen))).setup().get();
    }

    @Test
    public void theConfigShowsOneCarsValuesByGroup() {
        standIn.put("quote.example", "/cartype/param_titles", TITLES);
        standIn.put("quote.example", "/cartype/params", "{\"code\":1,\"data\":[" + car("77", "2024款 1.6L", "11.3万", "1.6L 135马力") + "]}");
        CarConfigActivity config = open(CarConfigActivity.class, new Intent().putExtra("car_type_id", "77"));

        // A single car goes out as car_ids, the same parameter the compare page fills with a
        // comma-joined list.
        assertEquals("77", standIn.await("/cartype/params").queryParameter("car_ids"));
        // The engine value exists only in the params answer, so it appearing shows that answer has
        // been rendered.
        StandInRule.until(() -> ScreenTexts.of(config).contains("1.6L 135马力"));
        // The message argument dumps every screen text if the check fails. The list mixes group
        // row labels from TITLES with this car's values; "5" is the seats value car() fixes.
        assertTrue(ScreenTexts.of(config).toString(), ScreenTexts.of(config).containsAll(Arrays.asList(
                "详细配置", "厂商指导价", "11.3万", "发动机", "1.6L 135马力", "座位数", "5", "外观颜色")));
        // Two entries, one for each colour object inside p4's nested JSON string.
        assertEquals(2, config.colorList.size());
    }

    @Test
    public void theConfigWithoutACarAsksForOne() {
        CarConfigActivity config = open(CarConfigActivity.class, new Intent());

        assertTrue(ScreenTexts.of(config).contains("请选择车型"));
        // settle lets pending work finish, so the null below means no titles request was ever
        // made, not merely none yet.
        StandInRule.settle();
        assertNull(standIn.server.lastRequest("/cartype/param_titles"));
    }

    @Test
    public void theCompareShowsACarPerColumnAndHidesEqualRows() {
        standIn.put("quote.example", "/cartype/param_titles", TITLES);
        // 77 and 78 differ in price and engine but share seats and colours, which is what the
        // hide-equal step relies on.
        standIn.put("quote.example", "/cartype/params", "{\"code\":1,\"data\":[" + car("77", "2024款 1.6L", "11.3万", "1.6L 135马力")
                + "," + car("78", "2024款 1.2T", "12.5万", "1.2T 150马力") + "]}");
        CarCompareActivity compare = open(CarCompareActivity.class,
                new Intent().putStringArrayListExtra("car_type_ids", new ArrayList<>(Arrays.asList("77", "78"))));

        // The list extra's order is kept: ids joined by a comma, 77 then 78.
        assertEquals("77,78", standIn.await("/cartype/params").queryParameter("car_ids"));
        // A column header is series_name, a space, then full_name.
        StandInRule.until(() -> ScreenTexts.of(compare).contains("轩逸 2024款 1.2T"));
        assertTrue(ScreenTexts.of(compare).toString(), ScreenTexts.of(compare).containsAll(Arrays.asList(
                "车型对比", "轩逸 2024款 1.6L", "11.3万", "12.5万", "1.6L 135马力", "1.2T 150马力", "座位数")));

        // After the toggle, the button reads the show-all text. The engine row stays because 1.6L
        // 135马力 differs from 1.2T 150马力, while the seats row, "5" for both cars, is hidden.
        ScreenTexts.click(compare, "隐藏相同");
        assertTrue(ScreenTexts.of(compare).containsAll(Arrays.asList("显示全部", "发动机", "1.2T 150马力")));
        assertFalse(ScreenTexts.of(compare).contains("座位数"));

        // The help-choose button starts SendActivity with one ForumCarModel per compared car in
        // the tag_topic_car_vote list of the EXTRA_ARGS bundle, in column order.
        compare.findViewById(R.id.m_ct_help_choose_btn).performClick();
        Intent helpChoose = shadowOf(compare).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), helpChoose.getComponent().getClassName());
        ArrayList<ForumCarModel> vote = helpChoose.getBundleExtra(SendActivity.EXTRA_ARGS).getParcelableArrayList("tag_topic_car_vote");
        assertEquals(Arrays.asList("77", "78"), Arrays.asList(vote.get(0).getCar_id(), vote.get(1).getCar_id()));
    }

    @Test
    public void aSeriesConfigAsksBySeriesAndYearWithoutIds() {
        standIn.put("quote.example", "/cartype/param_titles", TITLES);
        standIn.put("quote.example", "/cartype/params", "{\"code\":1,\"data\":[" + car("77", "2024款 1.6L", "11.3万", "1.6L 135马力") + "]}");
        // Series mode: compare_carparams_type 1 with a series id and a year instead of car ids.
        CarCompareActivity compare = open(CarCompareActivity.class, new Intent().putExtra("compare_carparams_type", 1)
                .putExtra("series_id", "12").putExtra("extra_string_compare_year", "2024"));

        StandInServer.RecordedRequest request = standIn.await("/cartype/params");
        // In this mode the request carries series_id and year from the extras and no car_ids at
        // all.
        assertEquals(Arrays.asList("12", "2024", null), Arrays.asList(request.queryParameter("series_id"),
                request.queryParameter("year"), request.queryParameter("car_ids")));
        StandInRule.until(() -> ScreenTexts.of(compare).contains("2024款 1.6L"));
        // The title differs from the compare title, and the help-choose button is not shown in
        // this mode.
        assertTrue(ScreenTexts.of(compare).containsAll(Arrays.asList("参数配置", "1.6L 135马力")));
        assertFalse(compare.findViewById(R.id.m_ct_help_choose_btn).isShown());
    }

    @Test
    public void aPickedCarJoinsOnceLeavesAndIsFollowed() {
        standIn.put("quote.example", "/cartype/param_titles", TITLES);
        standIn.put("quote.example", "/cartype/params", "{\"code\":1,\"data\":[" + car("77", "2024款 1.6L", "11.3万", "1.6L 135马力") + "]}");
        // Used only by the follow step at the end, but registered up front with the others.
        standIn.put("quote.example", "/cartype/concern", "{\"code\":1,\"data\":{}}");
        CarCompareActivity compare = open(CarCompareActivity.class,
                new Intent().putStringArrayListExtra("car_type_ids", new ArrayList<>(Arrays.asList("77"))));
        StandInRule.until(() -> ScreenTexts.of(compare).contains("轩逸 2024款 1.6L"));

        // Swapped in before the pick, so the next params request returns only car 79 while the
        // column for 77 stays on screen.
        standIn.put("quote.example", "/cartype/params", "{\"code\":1,\"data\":[" + car("79", "2024款 2.0L", "14.1万", "2.0L 159马力") + "]}");
        // The action string is sent exactly as spelled; the picked id goes in car_type_id.
        LocalBroadcastManager.getInstance(compare).sendBroadcast(new Intent("cat_type_selected").putExtra("car_type_id", "79"));
        StandInRule.until(() -> ScreenTexts.of(compare).contains("轩逸 2024款 2.0L"));
        // Only the newly picked id is requested, not the whole compare list.
        assertEquals("79", standIn.server.lastRequest("/cartype/params").queryParameter("car_ids"));
        assertTrue(ScreenTexts.of(compare).containsAll(Arrays.asList("1.6L 135马力", "2.0L 159马力", "14.1万")));

        // Picking 77 again only raises a toast; no second column or request for it is checked
        // here.
        LocalBroadcastManager.getInstance(compare).sendBroadcast(new Intent("cat_type_selected").putExtra("car_type_id", "77"));
        StandInRule.until(() -> "该车型已在对比列表中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该车型已在对比列表中", ShadowToast.getTextOfLatestToast());

        // Each car's column view has the numeric car id as its view id, so findViewById(79) is the
        // 2.0L column; deleting it removes both its header and its values.
        UsableViews.tapText(compare.findViewById(79), "删除");
        assertFalse(ScreenTexts.of(compare).contains("轩逸 2024款 2.0L"));
        assertFalse(ScreenTexts.of(compare).contains("2.0L 159马力"));

        // Following from 77's column sends status 1 and id 77 to the concern endpoint, then the
        // followed label appears.
        compare.findViewById(77).findViewById(R.id.m_ct_add_focus_layout).performClick();
        assertEquals("1", standIn.await("/cartype/concern").queryParameter("status"));
        assertEquals("77", standIn.server.lastRequest("/cartype/concern").queryParameter("id"));
        StandInRule.until(() -> ScreenTexts.of(compare).contains("已关注"));
        assertTrue(ScreenTexts.of(compare).contains("已关注"));
    }
}
