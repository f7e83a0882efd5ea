/*
 * Opens the intro editor as type 5 for forum f3, types a new intro and presses the send menu item.
 * The first test answers manage/forum_intro with code 1 and listens for the local broadcast the
 * editor sends on success; the second puts no answer and waits for the network tip dialog. The
 * receiver is registered before the activity is built, so no broadcast can slip past it.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;

import cn.branonex.dratetia.ui.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum's intro edited by its manager (type 5): saving posts the text with the forum's id to
 * manage/forum_intro and, on success, tells the forum's screens the new intro.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateForumInfoJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void savingTheIntroPostsItAndAnnouncesIt() throws Exception {
        backend.server.put(FORUM, "/manage/forum_intro", "{\"code\":1,\"msg\":\"ok\"}");
        // Collects every broadcast heard, so the test can check that exactly one was sent.
        final List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("req_receiver_update_forum_desc"));
        // Type 5 selects the intro edit, and f_id becomes the fid that is posted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateForumInfoActivity.class)
                .putExtra("type", 5).putExtra("f_id", "f3").putExtra("content", "");
        UpdateForumInfoActivity edit = Robolectric.buildActivity(UpdateForumInfoActivity.class, intent).setup().get();

        ((EditText) edit.findViewById(R.id.send_topic_body)).setText("weekly drives");
        // The text is set before the send item is pressed; the request carries what the field
        // holds at that moment.
        edit.getToolbar2().getMenu().performIdentifierAction(R.id.menu_send_feature, 0);
        // Waits up to five seconds for the broadcast, idling the main looper so the reply and the
        // broadcast it triggers are delivered; if time runs out, the asserts below report it.
        long end = System.currentTimeMillis() + 5000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        StandInServer.RecordedRequest request = backend.server.lastRequest("/manage/forum_intro");
        assertNotNull(request);
        assertEquals("f3", request.formField("fid"));
        assertEquals("weekly drives", request.formField("intro"));
        // Exactly one broadcast, carrying the saved text under tag_update_content.
        assertEquals(1, heard.size());
        assertEquals("weekly drives", heard.get(0).getStringExtra("tag_update_content"));
    }

    @Test
    public void aSaveAnsweredWithAnErrorStatusShowsTheNetworkTip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateForumInfoActivity.class)
                .putExtra("type", 5).putExtra("f_id", "f3").putExtra("content", "");
        UpdateForumInfoActivity edit = Robolectric.buildActivity(UpdateForumInfoActivity.class, intent).setup().get();

        ((EditText) edit.findViewById(R.id.send_topic_body)).setText("weekly drives");
        edit.getToolbar2().getMenu().performIdentifierAction(R.id.menu_send_feature, 0);
        // Waiting for the request first makes sure the save was sent before the test looks for the
        // dialog; no answer is put for it.
        backend.await("/manage/forum_intro");
        // The tip appears in a dialog, so the test reads the latest dialog's decor text until it
        // contains the network tip.
        StandInRule.until(() -> shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .innerText().contains("网络异常"));

        assertTrue(shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).innerText().contains("网络异常"));
    }
}
