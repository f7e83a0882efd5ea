/*
 * Drives the quote part's car-list screens under Robolectric against the rule's recorded server.
 * Each test registers a JSON answer per path on the quote host with standIn.put before it builds
 * the screen. It then waits with StandInRule.until for a known text, and checks both what
 * ScreenTexts reads off the screen and which query parameters the server recorded. The sales-rank
 * tests page the list by firing the scroll-idle callback directly and swap the registered answer
 * between steps. Each later answer must therefore be put before the action that asks for it.
 */
package cn.branonex.baojia.ui.fragment.extracarlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Objects;

import backend.StandInServer;

import cn.branonex.baojia.NewCarMainActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyCarRankActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterResultActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The quote part's car lists: new cars by launch month, the sales
 * rank with its tabs (opened from the new-car home's hot tag; paging on and asking again with a
 * picked condition), the new-energy rank and the new-energy filter's results (opened from the
 * filter's result button), each loading its list from the quote server and showing the cars it
 * returned.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraCarListJobTest {

    /**
     * Host name passed to every standIn.put in this class, so all answers here are registered for
     * the same host.
     */
    private static final String QUOTE = "quote.example";
    /**
     * JSON template for one rank car row: ranking is fixed at 1 and the last four placeholders all
     * take the same value, so one count string lands in sales_nums, score, result and popularCount
     * alike.
     */
    private static final String CAR = "{\"series_id\":\"%s\",\"series_name\":\"%s\",\"guidance_price\":\"%s\","
            + "\"ranking\":\"1\",\"sales_nums\":\"%s\",\"score\":\"%s\",\"result\":\"%s\",\"popularCount\":\"%s\"}";

    /**
     * Supplies standIn.server with its recorded requests, plus put and await for answers; JUnit
     * builds a fresh test instance per method, so each test gets its own rule.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Fills CAR in order: id, name, price, then count four times. For example, car("5","Model
     * Y","26.39万","35000") gives a row whose four count fields are all 35000, so one assertion
     * matches whichever field a list displays.
     */
    private static String car(String id, String name, String price, String count) {
        return String.format(CAR, id, name, price, count, count, count, count);
    }

    /**
     * Blocks in StandInRule.until until the text is among the activity's screen texts, then reads
     * the texts again, so later contains checks see the screen as it stood once the text appeared.
     */
    private static List<String> shownOnceIt(Activity activity, String text) {
        StandInRule.until(() -> ScreenTexts.of(activity).contains(text));
        return ScreenTexts.of(activity);
    }

    @Test
    public void newCarsIntoMarketListsTheFirstMonthsCars() {
        standIn.put(QUOTE, "/NewCar/index/tabcondition", "{\"code\":1,\"data\":["
                + "{\"value\":\"2024-05\",\"subtitle\":\"2024\",\"title\":\"5月\"}]}");
        standIn.put(QUOTE, "/NewCar/index/lists", "{\"code\":1,\"data\":[{\"group_name\":\"05-20\",\"list\":["
                + "{\"series_id\":\"9\",\"series_name\":\"小鹏G6\",\"guidance_price\":\"20.99-27.69万\","
                + "\"tags\":[{\"content\":\"新车上市\",\"color\":\"#FF6600\"}]}]}]}");
        // setup() takes the activity through create, start and resume; both answers are registered
        // beforehand so they are in place whenever in that sequence the screen asks.
        NewCarIntoMarketActivity screen = Robolectric.buildActivity(NewCarIntoMarketActivity.class).setup().get();

        List<String> shown = shownOnceIt(screen, "小鹏G6");
        // The lists request must carry the first month tab's value, 2024-05, rather than its title
        // 5月 or its subtitle 2024.
        assertEquals("2024-05", standIn.server.lastRequest("/NewCar/index/lists").queryParameter("date"));
        assertTrue(shown.toString(), shown.contains("5月"));
        assertTrue(shown.toString(), shown.contains("05-20"));
        assertTrue(shown.toString(), shown.contains("20.99-27.69万"));
        assertTrue(shown.toString(), shown.contains("新车上市"));
    }

    @Test
    public void theHomesHotTagOpensTheSalesRankWithItsTabsAndTheFirstRanksCars() {
        // An empty brand list answers the home screen's other request without adding texts to it.
        standIn.put(QUOTE, "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":[]}");
        // A single condition tag whose Name is the text clicked below.
        standIn.put(QUOTE, "/v3-xuanche-getTop.html", "{\"code\":1,\"data\":{\"conditionTag\":["
                + "{\"Type\":3,\"Name\":\"热销榜\",\"Value\":\"hot\"}]}}");
        standIn.put(QUOTE, "/Sales/rank/condition", "{\"code\":1,\"data\":[]}");
        // desc 5月销量 is asserted on the screen; pos is the page the next request would ask for.
        standIn.put(QUOTE, "/Sales/rank/lists", "{\"code\":1,\"data\":{\"common\":{\"desc\":\"5月销量\"},\"lists\":["
                + car("5", "Model Y", "26.39万", "35000") + "],\"pos\":\"2\"}}");
        NewCarMainActivity home = Robolectric.buildActivity(NewCarMainActivity.class).setup().get();
        shownOnceIt(home, "热销榜");
        ScreenTexts.click(home, "热销榜");
        // getNextStartedActivity pops the intent the click recorded; it is built into a real
        // activity below because Robolectric does not launch started activities itself.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MulitTypeCarRankActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent hands its extras to the rank screen, so it opens as
        // the hot tag asked.
        MulitTypeCarRankActivity screen = Robolectric.buildActivity(MulitTypeCarRankActivity.class, started).setup().get();

        // the second rank's tab asks for its list too, and may show the same cars first
        StandInRule.until(() -> ScreenTexts.of(rankTab(screen, "1").getView()).contains("Model Y"));
        // The whole screen is read only after tab 1's own view shows the car, so the checks below
        // cover that tab rather than another tab holding the same row.
        List<String> shown = shownOnceIt(screen, "Model Y");
        // Tab titles are read with a space on each side, so the expected strings include that
        // padding.
        assertTrue(shown.toString(), shown.contains(" 销量榜 "));
        assertTrue(shown.toString(), shown.contains(" 人气榜 "));
        assertTrue(shown.toString(), shown.contains("5月销量"));
        assertTrue(shown.toString(), shown.contains("26.39万"));
        assertTrue(shown.toString(), shown.contains("35000"));
        // Confirms that a list request went out with rank_type 1, the tab the wait above looked
        // at.
        assertTrue(standIn.server.requests().stream().anyMatch(
                r -> r.path.endsWith("/Sales/rank/lists") && "1".equals(r.queryParameter("rank_type"))));
    }

    /** The list of one rank tab: the rank tab fragment and the list inside it. */
    private static CarRankFragment rankTab(MulitTypeCarRankActivity screen, String rankType) {
        // Scans the fragment manager for the CarRankFragment whose rankType argument matches; &&
        // short-circuits, so getArguments() is only read on CarRankFragment instances.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CarRankFragment && rankType.equals(fragment.getArguments().getString("rankType"))) {
                return (CarRankFragment) fragment;
            }
        }
        // An AssertionError naming the missing tab replaces a null return that would fail later
        // with a NullPointerException.
        throw new AssertionError("no rank tab " + rankType);
    }

    /**
     * True when any recorded list request had rank_type equal to rankType and field equal to
     * value. Objects.equals lets value be null, which matches a request that lacks that parameter.
     */
    private boolean asked(String rankType, String field, String value) {
        return standIn.server.requests().stream().anyMatch(r -> r.path.endsWith("/Sales/rank/lists")
                && rankType.equals(r.queryParameter("rank_type")) && Objects.equals(value, r.queryParameter(field)));
    }

    @Test
    public void theSalesRankLoadsTheNextPageAtItsEndAndAPickedConditionAsksFromTheTop() {
        // One condition group, price, with a single choice whose value 3 is what the request after
        // the pick must carry.
        standIn.put(QUOTE, "/Sales/rank/condition", "{\"code\":1,\"data\":[{\"condition_info\":{\"condition_name\":\"价格\","
                + "\"condition_field\":\"price\"},\"condition_list\":[{\"name\":\"10-15万\",\"value\":\"3\"}]}]}");
        StringBuilder cars = new StringBuilder();
        // Builds rows 车1 to 车20, comma-joined, with the i > 1 test keeping a comma off the first
        // row; the paging step below needs this full page.
        for (int i = 1; i <= 20; i++) {
            cars.append(i > 1 ? "," : "").append(car(String.valueOf(i), "车" + i, "10万", "100"));
        }
        standIn.put(QUOTE, "/Sales/rank/lists", "{\"code\":1,\"data\":{\"lists\":[" + cars + "],\"pos\":\"2\"}}");
        // Built without an intent, so the rank screen opens with its own defaults.
        MulitTypeCarRankActivity screen = Robolectric.buildActivity(MulitTypeCarRankActivity.class).setup().get();
        View sales = rankTab(screen, "1").getView();
        // The sales tab's own RecyclerView, so rows from the other tab's list are not counted.
        RecyclerView list = sales.findViewById(R.id.mutiRecyclerView);
        // the second rank's tab asks for its list too, and may show the same cars first
        StandInRule.until(() -> ScreenTexts.of(list).contains("车20"));

        // a full page leaves the list open: scrolled to its end, it asks for the page the server named
        standIn.put(QUOTE, "/Sales/rank/lists", "{\"code\":1,\"data\":{\"lists\":["
                + car("21", "第二页的车", "12万", "90") + "],\"pos\":\"3\"}}");
        // Page one is still intact, since the page 2 answer has only been registered and not yet
        // asked for.
        assertTrue(ScreenTexts.of(list).contains("车20"));
        scrollStops(list);
        StandInRule.until(() -> ScreenTexts.of(list).contains("第二页的车"));
        // page 2 comes from the first answer's pos; the second answer carries pos 3 for any page
        // after it.
        assertTrue(standIn.server.requests().toString(), asked("1", "page", "2"));
        // The next page is appended: 车1 from page one stays beside 第二页的车.
        assertTrue(ScreenTexts.of(list).toString(), ScreenTexts.of(list).contains("车1"));

        // a picked condition asks again from the first page, with the condition's value, and replaces the list
        standIn.put(QUOTE, "/Sales/rank/lists", "{\"code\":1,\"data\":{\"lists\":["
                + car("31", "十万级的车", "11万", "80") + "],\"pos\":\"2\"}}");
        // Waits for the condition bar to show the price group title from the condition answer
        // before tapping it.
        StandInRule.until(() -> ScreenTexts.of(sales).contains("价格"));
        UsableViews.shot(screen, "sales-rank");
        UsableViews.tapText(ScreenTexts.find(screen, "价格"));
        UsableViews.shot(screen, "sales-rank-price");
        UsableViews.tapText(ScreenTexts.find(screen, "10-15万"));
        StandInRule.until(() -> ScreenTexts.of(list).contains("十万级的车"));
        // lastRequest gives the most recent list request, which is the one made after the pick.
        StandInServer.RecordedRequest picked = standIn.server.lastRequest("/Sales/rank/lists");
        assertEquals("1", picked.queryParameter("rank_type"));
        assertEquals("3", picked.queryParameter("price"));
        // A request with no page parameter asks from the top, unlike the paging request above,
        // which carried page 2.
        assertEquals(null, picked.queryParameter("page"));
        // 车1 being gone shows that the picked answer replaced the list instead of appending to it.
        assertFalse(ScreenTexts.of(list).toString(), ScreenTexts.of(list).contains("车1"));
        // The picked choice's name is shown in the sales tab afterwards.
        assertTrue(ScreenTexts.of(sales).toString(), ScreenTexts.of(sales).contains("10-15万"));
    }

    @Test
    public void aCarTypePickedWhileTheNextPageIsOnItsWayShowsOnlyThatTypesCars() throws InterruptedException {
        // No condition groups here; the car type is picked through the rb_suv button instead.
        standIn.put(QUOTE, "/Sales/rank/condition", "{\"code\":1,\"data\":[]}");
        StringBuilder cars = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            cars.append(i > 1 ? "," : "").append(car(String.valueOf(i), "车" + i, "10万", "100"));
        }
        standIn.put(QUOTE, "/Sales/rank/lists", "{\"code\":1,\"data\":{\"lists\":[" + cars + "],\"pos\":\"2\"}}");
        MulitTypeCarRankActivity screen = Robolectric.buildActivity(MulitTypeCarRankActivity.class).setup().get();
        View sales = rankTab(screen, "1").getView();
        RecyclerView list = sales.findViewById(R.id.mutiRecyclerView);
        StandInRule.until(() -> ScreenTexts.of(list).contains("车20"));
        // assertUsable returns the view it checked, so suv can be clicked later without another
        // lookup.
        View suv = UsableViews.assertUsable(sales.findViewById(R.id.rb_suv));
        assertTrue(ScreenTexts.of(list).contains("车20"));

        // the list's end asks for the next page; its answer is back but not yet shown when SUV is picked
        standIn.put(QUOTE, "/Sales/rank/lists", "{\"code\":1,\"data\":{\"lists\":["
                + car("21", "第二页的车", "12万", "90") + "],\"pos\":\"3\"}}");
        scrollStops(list);
        // Polls the recorded requests every 10 ms for up to 5 s until the page 2 request appears;
        // it uses real sleeps because nothing here runs the main looper.
        long end = System.currentTimeMillis() + 5000;
        while (!asked("1", "page", "2") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Half a second more lets the page 2 answer arrive while its result stays queued, since
        // these sleeps never idle the main looper.
        Thread.sleep(500);
        // Registered only after page 2 was asked for, so the SUV request is the only one that gets
        // the 一辆SUV row.
        standIn.put(QUOTE, "/Sales/rank/lists", "{\"code\":1,\"data\":{\"lists\":["
                + car("31", "一辆SUV", "11万", "80") + "],\"pos\":\"2\"}}");
        // tapped as it is: laying the screen out first would let the main thread show that answer
        suv.performClick();
        // Running the main looper now handles both the queued page result and the SUV click's
        // work; the checks below show that the page result did not land in the SUV list.
        shadowOf(Looper.getMainLooper()).idle();
        StandInRule.until(() -> ScreenTexts.of(list).contains("一辆SUV"));
        // The checks run after settle, so the absence of 第二页的车 does not come from a timing gap.
        StandInRule.settle();
        assertEquals(null, standIn.server.lastRequest("/Sales/rank/lists").queryParameter("page"));
        assertFalse(ScreenTexts.of(list).toString(), ScreenTexts.of(list).contains("第二页的车"));
    }

    /** What a fling that ends at the list's end tells the list's scroll listeners. */
    private static void scrollStops(RecyclerView list) {
        // Calls RecyclerView's non-public dispatchOnScrollStateChanged by reflection with
        // SCROLL_STATE_IDLE. This notifies the list's scroll listeners without any real fling or
        // layout pass.
        try {
            java.lang.reflect.Method stopped = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
            stopped.setAccessible(true);
            stopped.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so the test fails and carries the
            // cause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theNewEnergyRankShowsTheElectricCarsRank() {
        // The count slot here is a range text, 续航420km; car() writes it into all four count
        // fields, and the row shows it.
        standIn.put(QUOTE, "/NewEnergy/Rank/lists", "{\"code\":1,\"data\":{\"lists\":["
                + car("8", "海豚", "11.68万", "续航420km") + "]}}");
        NewEnergyCarRankActivity screen = Robolectric.buildActivity(NewEnergyCarRankActivity.class).setup().get();

        List<String> shown = shownOnceIt(screen, "海豚");
        assertTrue(shown.toString(), shown.contains(" 纯电动 "));
        assertTrue(shown.toString(), shown.contains("续航420km"));
        // Every type gets the same answer, so the recorded requests, not the texts, prove that
        // type 1 was asked.
        assertTrue(standIn.server.requests().toString(), standIn.server.requests().stream().anyMatch(
                r -> r.path.endsWith("/NewEnergy/Rank/lists") && "1".equals(r.queryParameter("type"))));
        // the plug-in hybrid tab beside it asks for its own rank
        assertTrue(shown.toString(), shown.contains(" 插电混合 "));
        assertTrue(standIn.server.requests().toString(), standIn.server.requests().stream().anyMatch(
                r -> r.path.endsWith("/NewEnergy/Rank/lists") && "2".equals(r.queryParameter("type"))));
    }

    @Test
    public void theNewEnergyFiltersResultButtonOpensTheCarsOfTheCheckedConditions() {
        // One condition group, power, with two choices; result_num 12 is the count the result
        // button shows before anything is checked.
        standIn.put(QUOTE, "/NewEnergy/SeriesList/condition", "{\"code\":1,\"data\":{"
                + "\"condition_list\":[{\"condition_info\":{\"condition_name\":\"能源类型\",\"condition_field\":\"power\"},"
                + "\"condition_list\":[{\"name\":\"纯电动\",\"value\":\"1\"},{\"name\":\"插电混动\",\"value\":\"2\"}]}],"
                + "\"result_num\":\"12\"}}");
        // a group title to wait for: each of the two first answers rebuilds the conditions' rows, whichever comes last
        standIn.put(QUOTE, "/NewEnergy/SeriesList/alllist", "{\"code\":1,\"data\":[{\"gorup_name\":\"B\",\"group_list\":[]}]}");
        // Answers the recount after a check; its result_num 5 becomes the button's new count.
        standIn.put(QUOTE, "/NewEnergy/SeriesList/searchresult", "{\"code\":1,\"data\":{\"result_num\":\"5\"}}");
        standIn.put(QUOTE, "/NewEnergy/SeriesList/searchlists", "{\"code\":1,\"data\":{\"lists\":["
                + car("7", "比亚迪汉", "20-30万", "605km") + "]}}");
        NewEnergyFilterActivity filter = Robolectric.buildActivity(NewEnergyFilterActivity.class).setup().get();
        // Waits for both first answers, as the comment above needs: the button count first, then
        // the group title B.
        shownOnceIt(filter, "查看12个结果");
        shownOnceIt(filter, "B");
        // Checking 纯电动 should bring the recount answer, which turns the button into 查看5个结果.
        ScreenTexts.click(filter, "纯电动");
        shownOnceIt(filter, "查看5个结果");
        ScreenTexts.click(filter, "查看5个结果");
        Intent started = shadowOf(filter).getNextStartedActivity();
        assertEquals(NewEnergyFilterResultActivity.class.getName(), started.getComponent().getClassName());
        // The result screen is built from the intent the button started, so the checked conditions
        // travel in it.
        NewEnergyFilterResultActivity screen = Robolectric.buildActivity(NewEnergyFilterResultActivity.class, started).setup().get();

        List<String> shown = shownOnceIt(screen, "比亚迪汉");
        assertTrue(shown.toString(), shown.contains(" 价格低 "));
        assertTrue(shown.toString(), shown.contains("20-30万"));
        assertTrue(shown.toString(), shown.contains("605km"));
        // each tab asks with the filter: the checked energy type and the whole price range
        for (String tab : new String[] {"1", "2"}) {
            // Each loop pass needs its own matching searchlists request, one for tab type 1 and
            // one for tab type 2.
            assertTrue(standIn.server.requests().toString(), standIn.server.requests().stream().anyMatch(
                    r -> r.path.endsWith("/NewEnergy/SeriesList/searchlists") && tab.equals(r.queryParameter("type"))
                    && "1".equals(r.queryParameter("power")) && "0-100".equals(r.queryParameter("price"))));
        }
    }
}
