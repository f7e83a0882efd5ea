/*
 * Drives the @-member picker with canned answers: index gives the featured members, get_list the
 * 达人 list, search the keyword results, and friend_ids the friend list. Each test opens
 * AtMemberActivity with fid f8, and the checks confirm that fid reaches each request. A pick
 * leaves the picker as a SelectEvent on the default EventBus, which Picks records.
 * searchTheForumFor is shared by the two search tests.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.robolectric.annotation.GraphicsMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.branonex.libries.topic.event.SelectEvent;
import java.util.ArrayList;
import java.util.List;
import cn.branonex.dratetia.ui.UsableViews;
import static org.junit.Assert.assertTrue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.dialog.SearchDialog;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The @-member picker as the composer opens it when "@" is typed (with the forum's fid): the
 * forum's featured members head the list two to a row, and the 达人 entry lists all of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AtMemberJobTest {
    private static final String HOST = "social.api.example";
    /**
     * Two members, 甲 and 乙, used for both index and get_list, so the featured row and the full
     * list each hold two.
     */
    private static final String MEMBERS = "{\"code\":1,\"data\":{\"list\":[{\"uid\":\"1\",\"nick\":\"甲\"},"
            + "{\"uid\":\"2\",\"nick\":\"乙\"}]}}";

    @Rule
    public StandInRule backend = new StandInRule();

    /** The composer's side of the pick. */
    public static class Picks {
        final List<SelectEvent> got = new ArrayList<>();

        @Subscribe
        public void onEvent(SelectEvent event) {
            got.add(event);
        }
    }

    @Test
    public void theForumsFeaturedMembersHeadThePickerAndTheirListOpens() {
        backend.put(HOST, "/at_daren/index", MEMBERS);
        backend.put(HOST, "/at_daren/get_list", MEMBERS);
        backend.put("forum.example", "/user/friend_ids", "{\"code\":1,\"data\":[]}");
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(composer, AtMemberActivity.class).putExtra("fid", "f8");
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, intent).setup().get();
        ViewGroup featured = picker.findViewById(R.id.group_container);
        StandInRule.until(() -> featured.getChildCount() > 0);

        assertEquals("f8", backend.server.lastRequest("/at_daren/index").queryParameter("fid"));
        // The first child of the container is a row of two members; the row's child 2 is the cell
        // of 乙 (uid 2), whose nick is its child 1.
        ViewGroup row = (ViewGroup) featured.getChildAt(0);
        assertEquals("乙", ((TextView) ((ViewGroup) row.getChildAt(2)).getChildAt(1)).getText().toString());
        UsableViews.shot(picker, "at-members");

        // The 达人 entry starts NewBeeActivity; its intent is taken from the picker's shadow.
        UsableViews.tap(picker.findViewById(R.id.new_bee_entry));
        NewBeeActivity all = Robolectric.buildActivity(NewBeeActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ListView list = all.findViewById(R.id.moments_list);
        // The wrapped adapter's count leaves out headers, so 2 is the number of members from
        // get_list.
        StandInRule.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("f8", backend.server.lastRequest("/at_daren/get_list").queryParameter("fid"));

        // a featured member tapped is the pick: it goes to the composer and the picker closes
        Picks composerSide = new Picks();
        // Registering only around the tap means the subscriber sees just this pick; with
        // EventBus's default posting mode the event arrives before post returns.
        EventBus.getDefault().register(composerSide);
        UsableViews.tap(row.getChildAt(2));
        EventBus.getDefault().unregister(composerSide);
        // 2 is the uid of 乙, the member in the tapped cell.
        assertEquals("2", composerSide.got.get(0).id);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aRefusedFriendListStopsTheLoadingView() {
        backend.put(HOST, "/at_daren/index", MEMBERS);
        // code 0 with msg busy is a refused answer.
        backend.put("forum.example", "/user/friend_ids", "{\"code\":0,\"msg\":\"busy\"}");
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(composer, AtMemberActivity.class).putExtra("fid", "f8");
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, intent).setup().get();
        View loading = picker.findViewById(R.id.loading);
        backend.await("/user/friend_ids");
        // The loading view must still reach GONE after the friend list is refused.
        StandInRule.until(() -> loading.getVisibility() == View.GONE);

        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void thePickersSearchFindsMembersOfTheForumByKeyword() {
        backend.put(HOST, "/at_daren/index", MEMBERS);
        backend.put(HOST, "/at_daren/search", "{\"code\":1,\"data\":{\"list\":[{\"uid\":\"3\",\"nick\":\"老丙\"}]}}");
        backend.put("forum.example", "/user/friend_ids", "{\"code\":1,\"data\":[]}");
        SearchDialog search = searchTheForumFor("老丙");

        // await hands back the recorded request, so its query can be read.
        StandInServer.RecordedRequest sent = backend.await("/at_daren/search");
        assertEquals("老丙", sent.queryParameter("key_word"));
        assertEquals("f8", sent.queryParameter("fid"));
        ListView found = search.findViewById(R.id.content_list);
        StandInRule.until(() -> StandInRule.rows(found).getCount() == 1);
        assertEquals(1, StandInRule.rows(found).getCount());
    }

    @Test
    public void aSearchAnsweredWithAnErrorStatusStopsTheSpinnerAndShowsTheAlert() {
        backend.put(HOST, "/at_daren/index", MEMBERS);
        // No answer is registered for /at_daren/search in this test.
        backend.put("forum.example", "/user/friend_ids", "{\"code\":1,\"data\":[]}");
        SearchDialog search = searchTheForumFor("老丙");

        backend.await("/at_daren/search");
        View spinner = search.findViewById(R.id.progress);
        StandInRule.until(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.alert).getVisibility());
    }

    /** Opens the picker of forum f8, taps its search entry and searches for the word. */
    private SearchDialog searchTheForumFor(String word) {
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(composer, AtMemberActivity.class).putExtra("fid", "f8");
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, intent).setup().get();
        // The search entry starts SearchDialog as an activity, which is built from the captured
        // intent.
        UsableViews.tap(picker.findViewById(R.id.search_entry));
        SearchDialog search = Robolectric.buildActivity(SearchDialog.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edit)).setText(word);
        // Clicking the search text sends the query with the typed word.
        search.findViewById(R.id.search_text).performClick();
        return search;
    }
}
