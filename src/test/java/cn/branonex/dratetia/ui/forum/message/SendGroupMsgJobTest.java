/*
 * Tests group messaging from the manager's side: the composer started with a forum id opens the
 * member picker for a result, the picker loads forum/member and returns a type and a uid string,
 * and the composer sends these with the typed text to manage/forum_notify. Further tests cover a
 * saved draft whose photo upload gets no answer, a member load with no answer, and members
 * preselected through extra_uids. Each wait goes through waitFor, which idles the main looper
 * between checks; views without generated names are found by numeric id.
 */
package cn.branonex.dratetia.ui.forum.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.utils.prefs.ForumGroupMessagePrefs;

import cn.branonex.dratetia.ui.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.StandInServer;

/**
 * A forum manager's group message: the member picker, opened from the message screen, loads the
 * forum's members and hands back the ones tapped; sending then posts the text to those members
 * through manage/forum_notify.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGroupMsgJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    /**
     * Polls for up to five seconds and returns quietly on timeout, so the assertion after each
     * call is what fails a stuck test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theMembersPickedReceiveTheMessage() throws Exception {
        backend.server.put(FORUM, "/forum/member", "{\"code\":1,\"data\":{\"user\":[{\"uid\":\"u1\",\"nick\":\"Wei\"},"
                + "{\"uid\":\"u2\",\"nick\":\"Lan\"}]}}");
        // The notify answer is put before the screen opens, so the send at the end finds it.
        backend.server.put(FORUM, "/manage/forum_notify", "{\"code\":1,\"msg\":\"ok\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGroupMsgActivity.class)
                .putExtra("extra_fid", "f6");
        SendGroupMsgActivity send = Robolectric.buildActivity(SendGroupMsgActivity.class, intent).setup().get();

        send.findViewById(R.id.settings_select_member_layout).performClick();
        // The member row starts the picker for a result; the same intent builds the picker and
        // later delivers its answer.
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(ChooseForumMemberListActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChooseForumMemberListActivity choose = Robolectric.buildActivity(ChooseForumMemberListActivity.class, pick.intent)
                .setup().get();
        ListView list = choose.findViewById(2131297945);
        // The picker's list is wrapped in a header adapter; the wrapped adapter counts members
        // only.
        final ListAdapter members = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> members.getCount() == 2);
        // Only the first of the two members is tapped, so the result carries just its uid.
        members.getView(0, null, list).performClick();
        choose.findViewById(2131299486).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent picked = shadowOf(choose).getResultIntent();
        // The picker answers type 1 and the chosen uids as one string, and the composer must send
        // both unchanged.
        assertEquals(1, picked.getIntExtra("type", -1));
        assertEquals("u1", picked.getStringExtra("uids"));

        // Delivering the picker's answer to the composer is what sets the receivers for the send.
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ((EditText) send.findViewById(R.id.dratetia_group_content)).setText("Sunday drive meets at nine");
        // Menu item 1 of the second toolbar sends.
        send.getToolbar2().getMenu().performIdentifierAction(1, 0);
        // The send is asynchronous, so the request is awaited before its parameters are read.
        waitFor(() -> backend.server.lastRequest("/manage/forum_notify") != null);
        StandInServer.RecordedRequest request = backend.server.lastRequest("/manage/forum_notify");
        assertNotNull(request);
        assertEquals("1", request.queryParameter("type"));
        assertEquals("u1", request.queryParameter("uids"));
        assertEquals("Sunday drive meets at nine", request.queryParameter("content"));
    }

    @Test
    public void aRefusedPhotoUploadLetsTheManagerSendAgain() throws Exception {
        // A three-byte file in the cache directory gives the draft a photo path that exists.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "notice.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The draft is saved for forum f6 before the composer opens, so its photo must be uploaded
        // when the send is pressed.
        ForumGroupMessagePrefs.saveForumGroupMessage(RuntimeEnvironment.getApplication(), "f6",
                "Sunday drive meets at nine", photo.getPath(), "", null, "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGroupMsgActivity.class)
                .putExtra("extra_fid", "f6");
        SendGroupMsgActivity send = Robolectric.buildActivity(SendGroupMsgActivity.class, intent).setup().get();

        // no answer is put for the upload, so the stand-in answers it with 404
        send.getToolbar2().getMenu().performIdentifierAction(1, 0);
        assertNotNull(backend.await("/upload3.php"));
        // Waits until the send item is enabled again after the failed upload.
        waitFor(() -> send.getToolbar2().getMenu().findItem(1).isEnabled());

        assertEquals(true, send.getToolbar2().getMenu().findItem(1).isEnabled());
        // The failed upload must stop the flow before any notify request.
        assertNull(backend.server.lastRequest("/manage/forum_notify"));
    }

    @Test
    public void aFailedMemberLoadLeavesThePickerOpen() throws Exception {
        // The picker is opened alone with a forum id, and no answer is put for forum/member.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseForumMemberListActivity.class)
                .putExtra("extra_fid", "f6");
        ChooseForumMemberListActivity choose = Robolectric.buildActivity(ChooseForumMemberListActivity.class, intent)
                .setup().get();
        waitFor(() -> backend.server.lastRequest("/forum/member") != null);
        // A short sleep and one more idle give the failure handling time to run before checking
        // that the picker did not close.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, choose.isFinishing());
    }

    @Test
    public void onlyTheMembersChosenBeforeShowSelected() throws Exception {
        backend.server.put(FORUM, "/forum/member", "{\"code\":1,\"data\":{\"user\":[{\"uid\":\"u1\",\"nick\":\"Wei\"},"
                + "{\"uid\":\"u12\",\"nick\":\"Lan\"}]}}");
        // extra_uids names u12 as chosen before.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseForumMemberListActivity.class)
                .putExtra("extra_fid", "f6").putExtra("extra_uids", "u12");
        ChooseForumMemberListActivity choose = Robolectric.buildActivity(ChooseForumMemberListActivity.class, intent)
                .setup().get();
        ListView list = choose.findViewById(2131297945);
        final ListAdapter members = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> members.getCount() == 2);
        // u1 is a prefix of u12 yet stays unselected, so chosen uids are matched whole, not by
        // substring.
        assertEquals(false, ((UserInfo) members.getItem(0)).isSelected());
        assertEquals(true, ((UserInfo) members.getItem(1)).isSelected());
    }
}
