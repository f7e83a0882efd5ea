/*
 * Runs the new-energy filter screen against a StandInServer created for each test in a temporary
 * folder. setUp seeds three paths: the conditions with a result count, the series grouped by
 * letter, and the search count. Each test builds the activity and polls the main looper until the
 * recycler's adapter has enough rows. It then forces a full layout and reads every TextView's text
 * depth-first. The second test drives the high price bar through its listener and reads the count
 * request that the server recorded.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterActivity;

/**
 * The new-energy filter as the host starts it: the conditions and the series come from the quote
 * server; the screen lists the conditions, the result button with the server's count and the
 * series under their letters, and a changed condition asks for the count again.
 */
@RunWith(RobolectricTestRunner.class)
public class NewEnergyFilterJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test keeps one test's recorded requests out of the other's
        // lastRequest checks; tearDown closes it.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // The result button's label embeds this count: 12 becomes 查看12个结果, which the first test
        // looks for.
        server.put(QUOTE, "/NewEnergy/SeriesList/condition", "{\"code\":1,\"data\":{"
                + "\"condition_list\":[{\"condition_info\":{\"condition_name\":\"能源类型\",\"condition_field\":\"power\"},"
                + "\"condition_list\":[{\"name\":\"纯电动\",\"value\":\"1\"},{\"name\":\"插电混动\",\"value\":\"2\"}]}],"
                + "\"result_num\":\"12\"}}");
        server.put(QUOTE, "/NewEnergy/SeriesList/alllist", "{\"code\":1,\"data\":["
                + "{\"gorup_name\":\"B\",\"group_list\":[{\"series_id\":\"7\",\"series_name\":\"比亚迪汉\","
                + "\"guidance_price\":\"20-30万\",\"extend_parameter\":{\"endurance\":\"605km\",\"power_type_name\":\"纯电动\"}}]}]}");
        server.put(QUOTE, "/NewEnergy/SeriesList/searchresult", "{\"code\":1,\"data\":{\"result_num\":\"5\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls for up to five seconds, running queued main-looper tasks and sleeping 10 ms between
     * checks so that replies from other threads can be delivered. The last idle runs tasks posted
     * after the final check. A timeout doesn't fail here; the assertions that follow do.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A view's own text is added before its children's. Buttons and EditTexts are TextViews, so
     * their texts are collected too.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private static List<String> shown(RecyclerView list) {
        // A RecyclerView creates child views only during layout. Measuring and laying it out at
        // exactly 1080 by 20000 pixels makes it tall enough to bind every row, not just the rows
        // of a phone-sized window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        texts(list, out);
        return out;
    }

    @Test
    public void theFilterShowsTheServersConditionsCountAndSeries() throws Exception {
        NewEnergyFilterActivity activity = Robolectric.buildActivity(NewEnergyFilterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rec_view);
        // The screen fills from more than one server reply, so reading waits until the adapter
        // holds at least six rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6);

        List<String> shown = shown(list);
        assertTrue(shown.toString(), shown.contains("能源类型"));
        assertTrue(shown.toString(), shown.contains("纯电动"));
        assertTrue(shown.toString(), shown.contains("查看12个结果"));
        assertTrue(shown.toString(), shown.contains("B"));
        assertTrue(shown.toString(), shown.contains("比亚迪汉"));
        // Endurance and power type name are joined with a single space: 605km and 纯电动 give 605km
        // 纯电动.
        assertTrue(shown.toString(), shown.contains("605km 纯电动"));
    }

    @Test
    public void aNewPriceRangeAsksForTheCountWithTheRangeAndTheCheckedConditions() throws Exception {
        NewEnergyFilterActivity activity = Robolectric.buildActivity(NewEnergyFilterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rec_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6);
        // Laid out first so that the recycler has child views for the search below to walk.
        shown(list);

        android.widget.SeekBar high = null;
        // Picks the first row that has exactly three children, the third being a SeekBar, and
        // takes that bar as the high end of the price range.
        for (int i = 0; i < list.getChildCount() && high == null; i++) {
            View row = list.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() == 3
                    && ((ViewGroup) row).getChildAt(2) instanceof android.widget.SeekBar) {
                high = (android.widget.SeekBar) ((ViewGroup) row).getChildAt(2);
            }
        }
        final android.widget.SeekBar bar = high;
        // The change is reported as made by the user, then the drag is ended; only after both
        // calls does the test wait for the count request.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        await(() -> server.lastRequest("/NewEnergy/SeriesList/searchresult") != null);

        StandInServer.RecordedRequest request = server.lastRequest("/NewEnergy/SeriesList/searchresult");
        // The low end is untouched at 0 and the high bar moved to 40, so the range goes out as
        // 0-40. No energy type was checked, so power is sent empty.
        assertEquals("0-40", request.queryParameter("price"));
        assertEquals("", request.queryParameter("power"));
    }
}
