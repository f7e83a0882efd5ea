package cn.branonex.dratetia.module.cartype.ui.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.ui.detail.CarDetailActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The garage, as a car type's garage button opens it: its first page lists the cars in the compare list, its
 * history tab shows the browsing history the quote server returns, its edit button puts the shown page in edit
 * mode, and back then ends edit mode instead of closing the garage. Its follow tab shows the followed series and the
 * recommendations; following one sends it to the quote server and asks for the list again.
 */
@RunWith(RobolectricTestRunner.class)
public class CarbarnJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The garage as a car type's garage button opens it. */
    private static CarbarnActivity openGarage() {
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), CarDetailActivity.class))
                .putExtra("car_type_id", "77")).setup().get();
        detail.getToolbar().getMenu().performIdentifierAction(1, 0);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(CarbarnActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(CarbarnActivity.class, opened).setup().get();
    }

    @Test
    public void thePagesShowTheCompareListAndHistoryAndBackEndsEditModeFirst() {
        standIn.put("quote.example", "/Series/History/lists", "{\"code\":1,\"data\":{\"lists\":[{\"series_id\":\"18\","
                + "\"series_name\":\"奥迪A4L\",\"guidance_price\":\"30.58-40.18万\"}]}}");
        CarTypeModelNew car = new CarTypeModelNew();
        car.setCar_id("1236");
        car.setCar_name("2024款 35 TFSI");
        car.setSeriesName("宝马3系");
        // the compare list's database helper is one for the process: the list starts empty here
        CompareCarDao compareList = new CompareCarDao(Robolectric.buildActivity(Activity.class).get());
        compareList.clearCars();
        compareList.addCar(car);
        CarbarnActivity garage = openGarage();
        assertTrue(ScreenTexts.of(garage).toString(), ScreenTexts.of(garage).contains("我的车库"));
        StandInRule.until(() -> ScreenTexts.of(garage).contains("宝马3系 2024款 35 TFSI"));
        assertTrue(ScreenTexts.of(garage).toString(), ScreenTexts.of(garage).contains("宝马3系 2024款 35 TFSI"));

        ScreenTexts.click(garage, "浏览历史");
        assertEquals(2, ((ViewPager) garage.findViewById(R.id.carbarn_container)).getCurrentItem());
        StandInRule.until(() -> ScreenTexts.of(garage).contains("奥迪A4L"));
        assertTrue(ScreenTexts.of(garage).toString(), ScreenTexts.of(garage).contains("奥迪A4L"));
        assertEquals(garage.getResources().getColor(R.color.m_ct_light_blue),
                ((TextView) garage.findViewById(R.id.m_ct_watch_histroy_text)).getCurrentTextColor());

        ScreenTexts.click(garage, "编辑");
        assertEquals("完成", garage.getToolbar().getMenu().findItem(1).getTitle().toString());

        garage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        garage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("编辑", garage.getToolbar().getMenu().findItem(1).getTitle().toString());
        assertFalse(garage.isFinishing());
    }

    private int followListsAsked() {
        int asked = 0;
        for (StandInServer.RecordedRequest request : standIn.server.requests()) {
            if (request.path.endsWith("/Series/Follow/lists")) {
                asked++;
            }
        }
        return asked;
    }

    @Test
    public void theFollowTabFollowsARecommendedSeriesAndAsksForTheListAgain() {
        standIn.put("quote.example", "/Series/Follow/lists", "{\"code\":1,\"data\":{\"lists\":[],"
                + "\"recommend_lists\":[{\"series_id\":\"20\",\"series_name\":\"宝马3系\",\"guidance_price\":\"29.99万\"}]}}");
        standIn.put("quote.example", "/Series/Follow/change", "{\"code\":1,\"msg\":\"ok\"}");
        CarbarnActivity garage = openGarage();

        ScreenTexts.click(garage, "我的关注");
        assertEquals(1, ((ViewPager) garage.findViewById(R.id.carbarn_container)).getCurrentItem());
        StandInRule.until(() -> ScreenTexts.of(garage).contains("宝马3系"));
        assertTrue(ScreenTexts.of(garage).toString(), ScreenTexts.of(garage).containsAll(Arrays.asList(
                "还没有关注的车系", "猜你喜欢", "29.99万")));
        // the pager slides to the tab's page as time passes
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ScreenTexts.of(garage);

        StandInRule.settle();
        int asked = followListsAsked();
        ScreenTexts.click(garage, "关注");
        StandInServer.RecordedRequest follow = standIn.await("/Series/Follow/change");
        assertEquals(Arrays.asList("20", "1"), Arrays.asList(follow.queryParameter("series_id"),
                follow.queryParameter("follow_status")));
        StandInRule.until(() -> followListsAsked() > asked);
        assertTrue(followListsAsked() > asked);
    }
}
