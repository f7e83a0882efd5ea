/*
 * Opens the my-cars screen on a chosen tab through its Companion start helper, launched from a
 * bare host activity, and checks what each tab shows. The follow tab shows the quote host's
 * follow-list answer. The compare tab shows rows written straight into the compare-list DAO before
 * the screen opens.
 */
package cn.branonex.baojia.ui.fragment.follow;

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
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * "My cars" as the series screen's compare item opens it: the follow tab shows the series the
 * quote server says are followed and its recommendations, the compare tab the cars stored in the
 * compare list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarsJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Goes through Companion.start so the tab index travels in the intent as a real caller would
     * put it; the recorded intent is then built into the activity, because Robolectric does not
     * launch it.
     */
    private static MulitTypeFollowkActivity open(int tab) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MulitTypeFollowkActivity.Companion.start(host, tab);
        return Robolectric.buildActivity(MulitTypeFollowkActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void theFollowTabShowsTheFollowedSeriesAndRecommendations() {
        standIn.put("quote.example", "/Series/Follow/lists", "{\"code\":1,\"data\":{\"lists\":[{\"series_id\":\"18\","
                + "\"series_name\":\"奥迪A4L\",\"guidance_price\":\"30.58-40.18万\",\"price_reduction\":\"降5.2万\"}],"
                + "\"recommend_lists\":[{\"series_id\":\"20\",\"series_name\":\"宝马3系\",\"guidance_price\":\"29.99万\"}]}}");
        // Tab index 0 opens the follow tab.
        MulitTypeFollowkActivity screen = open(0);

        // Waits on the recommendation 宝马3系, which arrives in the same answer as the followed
        // series.
        StandInRule.until(() -> ScreenTexts.of(screen).contains("宝马3系"));
        List<String> shown = ScreenTexts.of(screen);
        assertTrue(shown.toString(), shown.contains(" 我的关注 "));
        assertTrue(shown.toString(), shown.contains("奥迪A4L"));
        assertTrue(shown.toString(), shown.contains("降5.2万"));
        assertTrue(shown.toString(), shown.contains("猜你喜欢"));
    }

    @Test
    public void theCompareTabListsTheStoredCars() {
        CarTypeModelNew car = new CarTypeModelNew();
        car.setCar_id("1234");
        car.setCar_name("2024款 35 TFSI");
        car.setSeriesName("奥迪A4L");
        CompareCarDao compareList = new CompareCarDao(Robolectric.buildActivity(Activity.class).get());
        // Clears the store first, so the tab lists only the car added next.
        compareList.clearCars();
        compareList.addCar(car);
        // Tab index 2 opens the compare tab.
        MulitTypeFollowkActivity screen = open(2);

        // The compare row joins the series name and the car name with a space.
        StandInRule.until(() -> ScreenTexts.of(screen).contains("奥迪A4L 2024款 35 TFSI"));
        List<String> shown = ScreenTexts.of(screen);
        assertTrue(shown.toString(), shown.contains("奥迪A4L 2024款 35 TFSI"));
        assertTrue(shown.toString(), shown.contains("开始对比"));
    }
}
