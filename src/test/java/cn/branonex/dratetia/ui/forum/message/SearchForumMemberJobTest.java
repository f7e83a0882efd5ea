/*
 * Tests the member search screen started with a forum id: a nick typed and submitted with the
 * search action goes to forum/find_member together with that id. When a member is found, tapping
 * it and then the confirm view give an OK result with the chosen users. With no answer put, the
 * test only checks that the loading view ends hidden. Views are reached by numeric ids, and each
 * wait polls the main looper for up to five seconds.
 */
package cn.branonex.dratetia.ui.forum.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.branonex.dratetia.model.UserInfo;

import cn.branonex.dratetia.ui.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The member search the picker opens: searching a nick asks forum/find_member for the forum's
 * members, and confirming hands back the ones tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchForumMemberJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void aFoundMemberTappedIsHandedBack() throws Exception {
        // One member in the answer, so one row is expected once the search returns.
        backend.server.put(FORUM, "/forum/find_member", "{\"code\":1,\"data\":{\"user\":[{\"uid\":\"u3\",\"nick\":\"Wei\"}]}}");
        SearchForumMemberActivity search = searchForWei();
        ListView list = search.findViewById(2131298562);
        ListAdapter adapter = list.getAdapter();
        // The list may wrap its adapter in a header adapter; unwrapping gives a count of found
        // members alone, without header rows.
        final ListAdapter found = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        long end = System.currentTimeMillis() + 5000;
        // Idles the main looper between checks so the answer's callback can fill the adapter; on
        // timeout the assertions report.
        while (found.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The nick comes from the edit text and the fid from the extra set in searchForWei.
        assertEquals("Wei", backend.server.lastRequest("/forum/find_member").queryParameter("nick"));
        assertEquals("f6", backend.server.lastRequest("/forum/find_member").queryParameter("fid"));
        // The row tap marks the member; the click that follows confirms and finishes with the
        // result.
        found.getView(0, null, list).performClick();
        search.findViewById(2131296914).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        ArrayList<UserInfo> users = shadowOf(search).getResultIntent().getParcelableArrayListExtra("users");
        // Only the tapped member is handed back, as a parcelable list under "users".
        assertEquals(1, users.size());
        assertEquals("u3", users.get(0).getUid());
    }

    @Test
    public void aFailedSearchTakesTheLoaderAway() throws Exception {
        // No answer is put for find_member in this test.
        SearchForumMemberActivity search = searchForWei();
        View loader = search.findViewById(2131296913);
        long end = System.currentTimeMillis() + 5000;
        // Waits for the loading view to go rather than for a row, since a failed search fills
        // nothing.
        while (loader.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, loader.getVisibility());
    }

    private SearchForumMemberActivity searchForWei() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchForumMemberActivity.class)
                .putExtra("extra_fid", "f6");
        SearchForumMemberActivity search = Robolectric.buildActivity(SearchForumMemberActivity.class, intent).setup().get();
        EditText nick = search.findViewById(2131296917);
        nick.setText("Wei");
        // Sending the search action directly runs the editor-action handler the keyboard would
        // trigger.
        nick.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }
}
