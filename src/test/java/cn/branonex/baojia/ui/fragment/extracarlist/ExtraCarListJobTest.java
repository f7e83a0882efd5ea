package cn.branonex.baojia.ui.fragment.extracarlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyCarRankActivity;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterResultActivity;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * The quote part's car lists: new cars by launch month, the recommended sections, the sales
 * rank with its tabs, the new-energy rank and the new-energy filter's results, each loading its
 * list from the quote server and showing the cars it returned.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraCarListJobTest {

    private static final String QUOTE = "quote.example";
    private static final String CAR = "{\"series_id\":\"%s\",\"series_name\":\"%s\",\"guidance_price\":\"%s\","
            + "\"ranking\":\"1\",\"sales_nums\":\"%s\",\"score\":\"%s\",\"result\":\"%s\",\"popularCount\":\"%s\"}";

    @Rule
    public StandInRule standIn = new StandInRule();

    private static String car(String id, String name, String price, String count) {
        return String.format(CAR, id, name, price, count, count, count, count);
    }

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
        NewCarIntoMarketActivity screen = Robolectric.buildActivity(NewCarIntoMarketActivity.class).setup().get();

        List<String> shown = shownOnceIt(screen, "小鹏G6");
        assertEquals("2024-05", standIn.server.lastRequest("/NewCar/index/lists").queryParameter("date"));
        assertTrue(shown.toString(), shown.contains("5月"));
        assertTrue(shown.toString(), shown.contains("05-20"));
        assertTrue(shown.toString(), shown.contains("20.99-27.69万"));
        assertTrue(shown.toString(), shown.contains("新车上市"));
    }

    @Test
    public void recommendedCarsShowEachSectionWithItsCars() {
        standIn.put(QUOTE, "/Sales/rank/indexlist", "{\"code\":1,\"data\":[{\"section_info\":{\"section_id\":\"1\","
                + "\"section_name\":\"销量榜\",\"jump_name\":\"更多\"},\"lists\":[" + car("3", "轩逸", "9.98万", "40000")
                + "]}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendCarActivity.start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        RecommendCarActivity screen = Robolectric.buildActivity(RecommendCarActivity.class, started).setup().get();

        List<String> shown = shownOnceIt(screen, "轩逸");
        assertTrue(shown.toString(), shown.contains("销量榜"));
        assertTrue(shown.toString(), shown.contains("9.98万"));
        assertTrue(shown.toString(), shown.contains("40000"));
    }

    @Test
    public void theSalesRankShowsItsTabsAndTheFirstRanksCars() {
        standIn.put(QUOTE, "/Sales/rank/condition", "{\"code\":1,\"data\":[]}");
        standIn.put(QUOTE, "/Sales/rank/lists", "{\"code\":1,\"data\":{\"common\":{\"desc\":\"5月销量\"},\"lists\":["
                + car("5", "Model Y", "26.39万", "35000") + "],\"pos\":\"2\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivity(new Intent(host, MulitTypeCarRankActivity.class));
        MulitTypeCarRankActivity screen = Robolectric.buildActivity(MulitTypeCarRankActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        List<String> shown = shownOnceIt(screen, "Model Y");
        assertTrue(shown.toString(), shown.contains(" 销量榜 "));
        assertTrue(shown.toString(), shown.contains(" 人气榜 "));
        assertTrue(shown.toString(), shown.contains("26.39万"));
        assertTrue(shown.toString(), shown.contains("35000"));
        assertTrue(standIn.server.requests().stream().anyMatch(
                r -> r.path.endsWith("/Sales/rank/lists") && "1".equals(r.queryParameter("rank_type"))));
    }

    @Test
    public void theNewEnergyRankShowsTheElectricCarsRank() {
        standIn.put(QUOTE, "/NewEnergy/Rank/lists", "{\"code\":1,\"data\":{\"lists\":["
                + car("8", "海豚", "11.68万", "续航420km") + "]}}");
        NewEnergyCarRankActivity screen = Robolectric.buildActivity(NewEnergyCarRankActivity.class).setup().get();

        List<String> shown = shownOnceIt(screen, "海豚");
        assertTrue(shown.toString(), shown.contains(" 纯电动 "));
        assertTrue(shown.toString(), shown.contains("续航420km"));
        assertTrue(standIn.server.requests().toString(), standIn.server.requests().stream().anyMatch(
                r -> r.path.endsWith("/NewEnergy/Rank/lists") && "1".equals(r.queryParameter("type"))));
    }

    @Test
    public void theFilterResultsAskWithTheFilterAndShowTheCars() {
        standIn.put(QUOTE, "/NewEnergy/SeriesList/searchlists", "{\"code\":1,\"data\":{\"lists\":["
                + car("7", "比亚迪汉", "20-30万", "605km") + "]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewEnergyFilterResultActivity.launch(host, "{\"power\":\"1\",\"price\":\"0-40\"}");
        NewEnergyFilterResultActivity screen = Robolectric.buildActivity(NewEnergyFilterResultActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        List<String> shown = shownOnceIt(screen, "比亚迪汉");
        assertTrue(shown.toString(), shown.contains("20-30万"));
        assertEquals("1", standIn.server.lastRequest("/NewEnergy/SeriesList/searchlists").queryParameter("power"));
        assertEquals("0-40", standIn.server.lastRequest("/NewEnergy/SeriesList/searchlists").queryParameter("price"));
    }
}
