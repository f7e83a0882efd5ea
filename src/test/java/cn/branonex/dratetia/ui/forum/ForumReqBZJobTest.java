/*
 * Fills in the president application form under Robolectric and taps the submit item. It then
 * polls until the screen sets RESULT_OK, and checks the form fields that the rule's server
 * recorded for forum/member_request.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.branonex.dratetia.R;

import cn.branonex.dratetia.ui.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

/**
 * Applying to be a forum's president (handle type 1, request type 1), as the candidate list opens
 * it: the submit item posts the form with the forum's id to forum/member_request, and on success
 * the screen reports RESULT_OK to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumReqBZJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void submittingThePresidentApplicationPostsTheForm() throws Exception {
        // A code 1 answer is what lets the screen reach RESULT_OK.
        backend.server.put(FORUM, "/forum/member_request", "{\"code\":1,\"msg\":\"ok\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumReqBZActivity.class)
                .putExtra("tag_fid", "f4").putExtra("tag_handle_type", 1).putExtra("tag_req_type", 1);
        ForumReqBZActivity req = Robolectric.buildActivity(ForumReqBZActivity.class, intent).setup().get();

        ((EditText) req.findViewById(R.id.req_name)).setText("Li Wei");
        ((EditText) req.findViewById(R.id.req_phone)).setText("13800000000");
        ((EditText) req.findViewById(R.id.req_weixin)).setText("liwei");
        ((EditText) req.findViewById(R.id.req_bar_state)).setText("runs the weekly drives");
        // The submit item is looked up by the plain id 1, not by a resource id.
        req.getToolbar2().getMenu().performIdentifierAction(1, 0);
        // Polls for up to five seconds, idling the main looper every 10 ms so the answer's
        // callback can set the result; the final assertEquals fails if time ran out.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(req).getResultCode() != Activity.RESULT_OK && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        StandInServer.RecordedRequest request = backend.server.lastRequest("/forum/member_request");
        assertNotNull(request);
        // These travel as form fields, not query parameters; the entered reason text is sent as
        // reason.
        assertEquals("f4", request.formField("fid"));
        assertEquals("Li Wei", request.formField("real_name"));
        assertEquals("13800000000", request.formField("phone"));
        assertEquals("runs the weekly drives", request.formField("reason"));
        assertEquals(Activity.RESULT_OK, shadowOf(req).getResultCode());
    }
}
