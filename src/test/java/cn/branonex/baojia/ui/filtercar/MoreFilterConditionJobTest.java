package cn.branonex.baojia.ui.filtercar;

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

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.filter.ConditionCache;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The more-conditions page of the car filter: the quote server's conditions show, a picked
 * condition asks for the count of matching cars with its value, the count stands on the result
 * button, and the button applies the pick and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFilterConditionJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aPickedConditionIsCountedAndApplied() {
        // the app keeps the conditions, with their picks, in one cache for its whole run
        ConditionCache.Companion.getInstance().clear();
        standIn.put(QUOTE, "/Search/Index/condition", "{\"code\":1,\"data\":[{\"condition_info\":{\"condition_name\":\"级别\","
                + "\"condition_field\":\"level\"},\"condition_list\":[{\"name\":\"SUV\",\"value\":\"8\"},{\"name\":\"轿车\",\"value\":\"1\"}]}]}");
        standIn.put(QUOTE, "/Search/Index/searchresult", "{\"code\":1,\"data\":{\"result_num\":\"12\"}}");
        Activity filter = Robolectric.buildActivity(Activity.class).setup().get();
        filter.startActivity(new Intent(filter, MoreFilterConditionActivity.class));
        MoreFilterConditionActivity more = Robolectric.buildActivity(MoreFilterConditionActivity.class,
                shadowOf(filter).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> ScreenTexts.of(more).contains("轿车"));
        // the filter data (read apart, off the main thread) rebuilds the rows too; it wires the result button
        StandInRule.until(() -> more.findViewById(R.id.btn).hasOnClickListeners());
        assertTrue(ScreenTexts.of(more).contains("级别"));

        UsableViews.shot(more, "more-filter-conditions");
        UsableViews.assertUsable(more.findViewById(R.id.iv_close));
        UsableViews.tapText(ScreenTexts.find(more, "SUV"));
        StandInRule.until(() -> standIn.server.lastRequest("/Search/Index/searchresult") != null
                && "8".equals(standIn.server.lastRequest("/Search/Index/searchresult").queryParameter("level")));
        assertEquals("8", standIn.server.lastRequest("/Search/Index/searchresult").queryParameter("level"));
        StandInRule.until(() -> ScreenTexts.of(more).contains("12"));
        assertTrue(ScreenTexts.of(more).toString(), ScreenTexts.of(more).contains("12"));

        UsableViews.tap(more.findViewById(R.id.btn));
        assertTrue(more.isFinishing());
    }
}
