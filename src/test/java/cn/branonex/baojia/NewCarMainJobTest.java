package cn.branonex.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * The new-car home as the manifest holds it: its one tab lists the quote server's brands, and
 * its search bar opens the car search in the quote container.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCarMainJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theHomeListsTheBrandsAndItsSearchBarOpensTheSearch() {
        standIn.put("quote.example", "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":["
                + "{\"MasterID\":9,\"Name\":\"奥迪\",\"Spelling\":\"Aodi\"},"
                + "{\"MasterID\":3,\"Name\":\"宝马\",\"Spelling\":\"Baoma\"}]}");
        NewCarMainActivity home = Robolectric.buildActivity(NewCarMainActivity.class).setup().get();

        StandInRule.until(() -> ScreenTexts.of(home).contains("宝马"));
        List<String> shown = ScreenTexts.of(home);
        assertTrue(shown.toString(), shown.contains(" 选车 "));
        assertTrue(shown.toString(), shown.contains("奥迪"));

        home.findViewById(R.id.rlTop).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), search.getComponent().getClassName());
    }
}
