package cn.branonex.baojia.ui.filtercar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.filter.ConditionCache;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The car filter screen: its list shows the cars the quote server found; a condition picked on the
 * more-conditions page and applied makes the list ask again with the condition's value, and the
 * condition's name stands as a tag over the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterCarJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theFoundCarsShowAndAnAppliedConditionFiltersThem() {
        // the app keeps the conditions, with their picks, in one cache for its whole run
        ConditionCache.Companion.getInstance().clear();
        standIn.put(QUOTE, "/Search/Index/condition", "{\"code\":1,\"data\":[{\"condition_info\":{\"condition_name\":\"级别\","
                + "\"condition_field\":\"level\"},\"condition_list\":[{\"name\":\"SUV\",\"value\":\"8\"}]}]}");
        standIn.put(QUOTE, "/Search/Index/searchresult", "{\"code\":1,\"data\":{\"result_num\":\"3\"}}");
        standIn.put(QUOTE, "/Search/Index/searchlist", "{\"code\":1,\"data\":{\"lists\":[{\"series_id\":\"55\","
                + "\"series_name\":\"奥迪Q5L\",\"guidance_price\":\"39.68-48.98万\",\"result\":\"1\"}],\"more\":\"0\"}}");
        FilterCarActivity filter = Robolectric.buildActivity(FilterCarActivity.class).setup().get();
        StandInRule.until(() -> ScreenTexts.of(filter).contains("奥迪Q5L"));
        assertTrue(ScreenTexts.of(filter).toString(), ScreenTexts.of(filter).contains("39.68-48.98万"));
        // once the cars came, the list no longer says it is loading
        assertFalse(ScreenTexts.of(filter).toString(), ScreenTexts.of(filter).contains("加载中..."));
        // the screen's own conditions are in the cache before the more page reads them (both pages ask while it
        // is empty, and the later answer would replace the list that the more page picks in)
        standIn.await("/Search/Index/condition");
        StandInRule.settle();

        MoreFilterConditionActivity more = Robolectric.buildActivity(MoreFilterConditionActivity.class,
                new Intent(filter, MoreFilterConditionActivity.class)).setup().get();
        StandInRule.until(() -> ScreenTexts.of(more).contains("SUV"));
        // the cached filter data still comes posted from another thread and rebuilds the rows; it wires the result button
        StandInRule.until(() -> more.findViewById(R.id.btn).hasOnClickListeners());
        ScreenTexts.click(more, "SUV");
        StandInRule.until(() -> ScreenTexts.of(more).contains("3"));
        more.findViewById(R.id.btn).performClick();

        // a list left by an earlier test may ask too: look for this list's request among all
        StandInRule.until(() -> standIn.server.requests().stream().anyMatch(r -> r.path.endsWith("/Search/Index/searchlist")
                && "8".equals(r.queryParameter("level"))));
        assertTrue(standIn.server.requests().stream().map(r -> r.path + "?" + r.query).collect(Collectors.joining(" ")),
                standIn.server.requests().stream().anyMatch(r -> r.path.endsWith("/Search/Index/searchlist")
                && "8".equals(r.queryParameter("level"))));
        assertEquals("级别", ((TextView) filter.findViewById(R.id.tv_tags)).getText().toString());
    }
}
