/*
 * Runs step two against a StandInServer that is started in a fresh temporary folder and installed
 * before each test, then closed after it. A one-character title is typed and sent, and the test
 * checks that no create request was recorded. A longer title follows, and the test polls with
 * await until the step is finishing before it reads the recorded form fields.
 */
package cn.branonex.dratetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The second step of creating an activity, as the type grid opens it: the title is checked, then
 * sent with its fixed prefix and the forum, and a created activity closes the step.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCreateStepTwoJobTest {

    /**
     * JUnit creates the folder for each test and deletes it afterwards, so nothing the server
     * writes carries over to the next test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // Permission answers with code 1, and create answers with code 1 and a message: the path
        // on which the step closes.
        server.put("forum.api.example", "/activity/permission", "{\"code\":1}");
        server.put("forum.api.example", "/activity/create", "{\"code\":1,\"msg\":\"ok\"}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls for up to 5000 ms, idling the main looper and sleeping 10 ms each round, so answers
     * posted to the looper get to run. The last idle runs anything posted after the final check. A
     * timeout returns quietly, leaving the caller's asserts to report it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCheckedTitleIsSentAndTheStepCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCreateStepTwoActivity.class);
        // An empty title extra leaves the edit box blank for typing.
        intent.putExtra("extar_title", "");
        intent.putExtra("extar_fid", "88");
        ActivityCreateStepTwoActivity step = Robolectric.buildActivity(ActivityCreateStepTwoActivity.class, intent).setup().get();
        EditText title = step.findViewById(R.id.edit);

        // A one-character title is refused before any request, so lastRequest stays null.
        UsableViews.type(title, "跑");
        UsableViews.tap(step.findViewById(R.id.activity_create_btn));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastRequest("/activity/create"));

        // The same edit box is typed into again with a five-character title.
        UsableViews.type(title, "周末去爬山");
        UsableViews.tap(step.findViewById(R.id.activity_create_btn));
        await(step::isFinishing);
        StandInServer.RecordedRequest sent = server.lastRequest("/activity/create");
        assertNotNull(sent);
        // The sent title has the prefix "我想" in front of the typed text.
        assertEquals("我想周末去爬山", sent.formField("title"));
        assertEquals("88", sent.formField("fid"));
        assertTrue(step.isFinishing());
    }
}
