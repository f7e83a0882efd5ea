/*
 * Opens the car detail activity with id 77 or 78 against canned detail answers and checks the
 * detail request, the rendered texts and what the buttons do. Adding to compare is verified
 * through CompareCarDao on the device database, following through the concern request, and the
 * config footer through the next started activity. The second test shows that a sale_status of 0
 * keeps the car out of the compare list.
 */
package cn.branonex.dratetia.module.cartype.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A car type's detail (started by its manifest entry with the car type's id): it shows the quote
 * server's car and base parameters, puts the car in the compare list, follows it, and its footer
 * opens the full configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDetailJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theCarIsShownComparedFollowedAndItsConfigOpens() {
        // sale_status 1 is the on-sale case, and concern 0 makes the follow button read the
        // unfollowed label. Each base_param row renders as name, two spaces, value.
        standIn.put("quote.example", "/cartype/detail", "{\"code\":1,\"data\":{\"info\":{\"id\":\"77\","
                + "\"full_name\":\"轩逸 2024款 1.6L\",\"dealer_price\":\"10.2万\",\"office_price\":\"11.3万\","
                + "\"sale_status\":1,\"concern\":0,\"series_name\":\"轩逸\"},"
                + "\"base_param\":[{\"name\":\"发动机\",\"param_val\":\"1.6L 135马力\"}]}}");
        // Needed only by the follow tap further down.
        standIn.put("quote.example", "/cartype/concern", "{\"code\":1,\"data\":{}}");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), CarDetailActivity.class))
                .putExtra("car_type_id", "77")).setup().get();

        // The detail request names the id car_id, not car_type_id as the extra does.
        assertEquals("77", standIn.await("/cartype/detail").queryParameter("car_id"));
        StandInRule.until(() -> ScreenTexts.of(detail).contains("轩逸 2024款 1.6L"));
        // Price rows join label and value with two spaces, e.g. the guide-price label then 11.3万.
        assertTrue(ScreenTexts.of(detail).toString(), ScreenTexts.of(detail).containsAll(Arrays.asList(
                "10.2万", "指导价  11.3万", "发动机  1.6L 135马力", "关注", "加入对比")));

        UsableViews.shot(detail, "car-type-detail");
        // The ask-price item is checked only for usability, not tapped.
        UsableViews.assertUsable(detail.findViewById(cn.branonex.dratetia.R.id.m_ct_detail_item_ask_price));
        UsableViews.tapText(ScreenTexts.find(detail, "加入对比"));
        assertTrue(ScreenTexts.of(detail).contains("已加入对比"));
        // Checked in the database as well as by the label; the row stays after the test ends.
        assertTrue(new CompareCarDao(detail).containsCar("77"));

        UsableViews.tapText(ScreenTexts.find(detail, "关注"));
        // status 1 means follow, matching the unfollowed starting state.
        assertEquals("1", standIn.await("/cartype/concern").queryParameter("status"));
        StandInRule.until(() -> ScreenTexts.of(detail).contains("已关注"));
        assertTrue(ScreenTexts.of(detail).contains("已关注"));

        // The config footer starts BaojiaContainerActivity; its extras are not checked.
        UsableViews.tap(ScreenTexts.find(detail, "查看更多配置"));
        assertEquals(BaojiaContainerActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCarNoLongerOnSaleIsNotPutInTheCompareList() {
        // sale_status 0 and no base_param list.
        standIn.put("quote.example", "/cartype/detail", "{\"code\":1,\"data\":{\"info\":{\"id\":\"78\","
                + "\"full_name\":\"轩逸 2019款 1.6L\",\"dealer_price\":\"9.8万\",\"office_price\":\"11.0万\","
                + "\"sale_status\":0,\"concern\":0,\"series_name\":\"轩逸\"}}}");
        CompareCarDao compare = new CompareCarDao(RuntimeEnvironment.getApplication());
        // Removed first, so a row left by an earlier test cannot decide the containsCar check at
        // the end.
        compare.removeCar("78");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), CarDetailActivity.class))
                .putExtra("car_type_id", "78")).setup().get();
        StandInRule.until(() -> ScreenTexts.of(detail).contains("轩逸 2019款 1.6L"));

        // A plain click without waiting; only the database is checked, not the label.
        ScreenTexts.find(detail, "加入对比").performClick();
        assertFalse(compare.containsCar("78"));
    }
}
