/*
 * Each test starts a server backed by a fresh temporary folder and installs it, switches CLData to
 * its release environment, and closes the server afterwards. The single test builds the supporters
 * screen for forum 77 and polls until both supporters from the reply reach the adapter. It then
 * checks the fid of the request, the second row's texts and the hidden alert.
 */
package cn.branonex.dratetia.ui.chelunhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

/** The friends who supported a car club in creation: the club's supporters as the server lists them. */
@RunWith(RobolectricTestRunner.class)
public class CreatingJiayouListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void supportersOfTheClubAreListed() throws Exception {
        server.put("forum.api.example", "/forum/creating_supporters", "{\"code\":1,\"data\":{\"pos\":\"2\",\"user\":["
                + "{\"nick\":\"阿明\",\"avatar\":\"\",\"msg\":\"加油\"},"
                + "{\"nick\":\"小李\",\"avatar\":\"\",\"msg\":\"支持\"}]}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatingJiayouListActivity.class);
        intent.putExtra("extra_forum_id", "77");
        CreatingJiayouListActivity screen = Robolectric.buildActivity(CreatingJiayouListActivity.class, intent).setup().get();

        ListView list = screen.findViewById(R.id.supporter_list);
        // The list is wrapped with header or footer views, so the supporters are counted on the
        // wrapped adapter, whose count excludes them.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Polls for up to five seconds, idling the main looper so the reply's callback can run,
        // and stops early once two rows are present; a timeout then shows as a count mismatch
        // below.
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // lastRequest is enough here rather than await, because the polling loop has already given
        // the request time to arrive.
        assertEquals("77", server.lastRequest("/forum/creating_supporters").queryParameter("fid"));
        assertEquals(2, adapter.getCount());
        // Row 1 is the second supporter in the reply, so its nick and message must be those of the
        // second entry.
        View row = adapter.getView(1, null, list);
        assertEquals("小李", ((TextView) row.findViewById(R.id.supporter_nick)).getText().toString());
        assertEquals("支持", ((TextView) row.findViewById(R.id.supporter_msg)).getText().toString());
        // Once supporters are loaded, the alert view must not be visible.
        assertTrue(screen.findViewById(R.id.alert).getVisibility() != View.VISIBLE);
    }
}
