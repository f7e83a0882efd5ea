package cn.branonex.dratetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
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
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;
import cn.branonex.dratetia.R;

/** The activity type grid of the create flow, with a fresh position: it shows the types the server offers and hands the picked one back. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTypeListJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server under a fresh temporary folder, and tearDown closes it.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        server.put("forum.api.example", "/activity/types", "{\"code\":1,\"data\":["
                + "{\"act_t_id\":\"1\",\"title\":\"自驾游\"},{\"act_t_id\":\"2\",\"title\":\"洗车聚会\"}]}");
        // Writing the current time as the last location time gives the screen the fresh position
        // the class is about. commit writes synchronously, before the screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("location_prefs", Context.MODE_PRIVATE).edit()
                .putLong("pre_location_time", System.currentTimeMillis()).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheServersTypes() throws Exception {
        ActivityTypeListActivity screen = Robolectric.buildActivity(ActivityTypeListActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridview);
        long end = System.currentTimeMillis() + 5000;
        // Idles the main looper so posted results reach the adapter, and gives up after five
        // seconds; the assert below then reports the short count.
        while (grid.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, grid.getAdapter().getCount());
        // Row 1 is the second type, 洗车聚会 with id 2; the click that follows goes to the title's
        // parent, the whole cell.
        TextView second = grid.getAdapter().getView(1, null, grid).findViewById(R.id.activity_type_title);
        assertEquals("洗车聚会", second.getText().toString());

        // the picked type goes back to the create form that asked for it
        ((android.view.View) second.getParent()).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        cn.branonex.dratetia.model.activity.ActivityCreateTypeModel picked = (cn.branonex.dratetia.model.activity.ActivityCreateTypeModel)
                shadowOf(screen).getResultIntent().getSerializableExtra("extra_type_model");
        assertEquals("2", picked.getAct_t_id());
    }
}
