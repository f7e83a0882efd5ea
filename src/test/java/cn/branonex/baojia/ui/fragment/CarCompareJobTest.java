package cn.branonex.baojia.ui.fragment;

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
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * Comparing the cars of a vote through the quote container: the configuration rows are asked
 * for the cars' ids and each car's value shows under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class CarCompareJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Builds one car's JSON for the style answer. Every car shares the same series alias and id,
     * so the column headings differ only by car name, and the single param p1 carries the given
     * maker, which the 厂商 row is expected to show.
     */
    private static String car(String id, String name, String maker) {
        return "{\"car_id\":\"" + id + "\",\"car_name\":\"" + name + "\",\"serial\":{\"AliasName\":\"奥迪A4L\","
                + "\"SerialID\":\"18\"},\"params\":[{\"param_id\":\"p1\",\"param_val\":\"" + maker + "\"}]}";
    }

    @Test
    public void theCarsValuesShowUnderTheirNames() {
        standIn.put(QUOTE, "/v2-car-getParameterList.html", "{\"code\":1,\"data\":[{\"id\":\"g1\",\"name\":\"基本参数\","
                + "\"params\":[{\"id\":\"p1\",\"name\":\"厂商\",\"code\":\"Manu\"}]}]}");
        // With two cars, 1234 and 5678, the 厂商 row must show 一汽奥迪 and 奥迪进口, one under each
        // heading.
        standIn.put(QUOTE, "/v2-car-getStyleByIds.html", "{\"code\":1,\"data\":[" + car("1234", "2024款 35 TFSI", "一汽奥迪")
                + "," + car("5678", "2024款 40 TFSI", "奥迪进口") + "]}");
        Activity vote = Robolectric.buildActivity(Activity.class).setup().get();
        // The ids go in as one comma-joined string, and the await below checks that they are sent
        // unchanged as CarIDs.
        BaojiaContainerActivity.enterCarCompare(vote, "1234,5678");
        BaojiaContainerActivity compare = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(vote).getNextStartedActivity()).setup().get();
        // await hands back the recorded style request, so this check also proves the screen asked
        // before any text is read.
        assertEquals("1234,5678", standIn.await("/v2-car-getStyleByIds.html").queryParameter("CarIDs"));
        StandInRule.until(() -> ScreenTexts.of(compare).contains("奥迪进口"));
        List<String> shown = ScreenTexts.of(compare);
        assertTrue(shown.toString(), shown.contains("一汽奥迪"));
        // A column heading joins the series alias and the car name with one space: 奥迪A4L and 2024款
        // 40 TFSI give 奥迪A4L 2024款 40 TFSI.
        assertTrue(shown.toString(), shown.contains("奥迪A4L 2024款 40 TFSI"));
        // the cars' names head their columns, and the difference switch is tapped where a user sees it
        UsableViews.shot(compare, "car-compare");
        UsableViews.assertUsable(ScreenTexts.find(compare, "奥迪A4L 2024款 40 TFSI"));
        UsableViews.tapText(ScreenTexts.find(compare, "隐藏相同"));
        // After the tap the switch reads 显示全部, so its label changes with the state.
        assertTrue(ScreenTexts.of(compare).contains("显示全部"));
    }
}
