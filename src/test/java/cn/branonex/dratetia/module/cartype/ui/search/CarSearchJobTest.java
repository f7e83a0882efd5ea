package cn.branonex.dratetia.module.cartype.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * The car search (started by its manifest entry, as the host starts it) and a series' car type
 * list: the list shows the quote server's car types by category, and a tapped car type is the
 * pick, which closes the list and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class CarSearchJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private static Intent screen(Class<?> activity) {
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
    }

    @Test
    public void aCarTypePickedFromTheSeriesListClosesTheSearch() {
        standIn.put("quote.example", "/cartype/series_types", "{\"code\":1,\"data\":["
                + "{\"name\":\"在售\",\"data\":[{\"sub_name\":\"1.6L\",\"sub_data\":["
                + "{\"id\":\"77\",\"name\":\"2024款 1.6L 舒适版\",\"sub_group\":\"1.6L\",\"dealer_price\":\"11.3万\"}]}]},"
                + "{\"name\":\"停售\",\"data\":[{\"sub_name\":\"1.8L\",\"sub_data\":["
                + "{\"id\":\"60\",\"name\":\"2019款 1.8L 豪华版\",\"sub_group\":\"1.8L\"}]}]}]}");
        SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class, screen(SearchCarActivity.class))
                .setup().get();
        SearchCarTypeActivity types = Robolectric.buildActivity(SearchCarTypeActivity.class,
                screen(SearchCarTypeActivity.class).putExtra("series_id", "12").putExtra("series_name", "轩逸"))
                .setup().get();

        assertEquals("12", standIn.await("/cartype/series_types").queryParameter("series_id"));
        StandInRule.until(() -> ScreenTexts.of(types).contains("2024款 1.6L 舒适版"));
        assertTrue(ScreenTexts.of(types).toString(), ScreenTexts.of(types).containsAll(
                java.util.Arrays.asList("轩逸", "在售", "停售", "2024款 1.6L 舒适版", "11.3万")));
        assertFalse(ScreenTexts.of(types).contains("2019款 1.8L 豪华版"));

        ((RadioGroup) types.findViewById(R.id.type_category)).getChildAt(1).performClick();
        assertTrue(ScreenTexts.of(types).toString(), ScreenTexts.of(types).contains("2019款 1.8L 豪华版"));

        ScreenTexts.click(types, "2019款 1.8L 豪华版");
        assertTrue(types.isFinishing());
        StandInRule.until(search::isFinishing);
        assertTrue(search.isFinishing());
    }
}
