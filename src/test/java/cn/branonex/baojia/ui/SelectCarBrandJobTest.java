/*
 * Starts the brand picker from a bare caller through its start method, against a StandInServer
 * seeded for each test with two brands and one maker's series. Rows are read by asking each list
 * adapter to build every view, so off-screen rows count without any layout. The test checks the
 * letters and brands and taps a brand through its visible text. It then confirms that the series
 * request names that brand's master id and reads the drawer's series list once its adapter has
 * rows.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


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
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The brand picker as its callers start it: the brands come from the quote server under their
 * letters; a tapped brand asks for its series and the drawer lists them under their makers.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCarBrandJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server and folder, closed in tearDown, so recorded requests never
        // carry over between tests.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        server.put(QUOTE, "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":["
                + "{\"MasterID\":9,\"Name\":\"奥迪\",\"Spelling\":\"Aodi\"},"
                + "{\"MasterID\":3,\"Name\":\"宝马\",\"Spelling\":\"Baoma\"}]}");
        // The second series carries a price text different from the first's numeric price; this is
        // the case the last assertion covers.
        server.put(QUOTE, "/v2-car-getMakeListByMasterBrandId.html", "{\"code\":1,\"data\":["
                + "{\"GroupName\":\"一汽奥迪\",\"GroupList\":[{\"AliasName\":\"奥迪A4L\",\"SerialID\":\"18\",\"DealerPrice\":\"30.58万\"},"
                + "{\"AliasName\":\"奥迪Q9\",\"SerialID\":\"19\",\"DealerPrice\":\"未上市\"}]}]}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Runs main-looper tasks every 10 ms until the condition holds or five seconds pass, then
     * idles once more. A timeout is left for the assertions to report.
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
     * Adds a TextView's text, then walks any children in order.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no recycled view builds a fresh row for each position, letter rows included,
            // so no layout pass is needed.
            texts(adapter.getView(i, null, list), out);
        }
        return out;
    }

    @Test
    public void theBrandsShowUnderTheirLettersAndABrandOpensItsListedSeries() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCarBrandActivity.start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        SelectCarBrandActivity activity = Robolectric.buildActivity(SelectCarBrandActivity.class, started).setup().get();
        ListView brands = activity.findViewById(R.id.car_listView);
        // The brand rows arrive with the server's reply, so reading waits for at least five
        // adapter rows.
        await(() -> brands.getAdapter() != null && brands.getAdapter().getCount() >= 5);

        List<String> shown = rows(brands);
        assertTrue(shown.toString(), shown.contains("A"));
        assertTrue(shown.toString(), shown.contains("奥迪"));
        assertTrue(shown.toString(), shown.contains("B"));
        assertTrue(shown.toString(), shown.contains("宝马"));

        UsableViews.shot(activity, "select-car-brand");
        // The tap goes through the visible text, so the brand must be drawn on screen, not only
        // held by the adapter.
        UsableViews.tapText(ScreenTexts.find(activity, "奥迪"));
        await(() -> server.lastRequest("/v2-car-getMakeListByMasterBrandId.html") != null);
        // 奥迪 was given MasterID 9, so the series request must carry 9.
        assertEquals("9", server.lastRequest("/v2-car-getMakeListByMasterBrandId.html").queryParameter("MasterID"));

        ListView series = activity.findViewById(R.id.car_sub_list);
        // The drawer's list fills from a second reply, so it is polled on its own.
        await(() -> series.getAdapter() != null && series.getAdapter().getCount() > 0);
        List<String> listed = rows(series);
        assertTrue(listed.toString(), listed.contains("奥迪A4L"));
        // The maker's group name shows as its own row, alongside its series.
        assertTrue(listed.toString(), listed.contains("一汽奥迪"));
        // a series not yet on sale is not offered
        assertTrue(listed.toString(), !listed.contains("奥迪Q9"));
    }
}
