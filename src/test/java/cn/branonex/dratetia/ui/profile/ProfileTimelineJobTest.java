/*
 * Robolectric tests for the older profile timeline, each built with a uid under "tag_user_id"
 * through `open`. The rule signs in as uid "1001", so opening "2001" shows another user's page and
 * opening "1001" shows the user's own page. User info comes from "forum.api.example" and topics
 * from "forum.example". The tests await both requests, then poll the header before checking tabs,
 * rows and buttons.
 */
package cn.branonex.dratetia.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The older profile page, opened from its manifest entry with the user's id under "tag_user_id"
 * (nothing in the tree starts it): the user the backend holds in the header and count tabs, the
 * user's topics in the timeline; another user's page can be followed, the own page is edited.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTimelineJobTest {

    /**
     * Signed in as 1001, so the page's own-versus-other switch follows the uid passed to `open`.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the timeline through its full lifecycle with the given uid as the only extra.
     */
    private ProfileTimelineActivity open(String uid) {
        return Robolectric.buildActivity(ProfileTimelineActivity.class,
                new Intent(app, ProfileTimelineActivity.class).putExtra("tag_user_id", uid)).setup().get();
    }

    /**
     * Without "tag_user_id" the page must finish during setup rather than throw.
     */
    @Test
    public void pageWithoutAUserClosesInsteadOfCrashing() {
        ProfileTimelineActivity screen = Robolectric.buildActivity(ProfileTimelineActivity.class,
                new Intent(app, ProfileTimelineActivity.class)).setup().get();
        org.junit.Assert.assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherUsersPageShowsTheUserAndTopicsAndFollows() {
        // Counts arrive as strings: 12 topics, 30 posts and 41 followers, with the viewer not
        // following.
        standIn.put("forum.api.example", "/user/info", "{\"code\":1,\"data\":{\"uid\":\"2001\",\"nick\":\"老王\","
                + "\"topics\":\"12\",\"posts\":\"30\",\"forums\":\"2\",\"follower_total\":\"41\",\"is_following\":0}}");
        standIn.put("forum.example", "/user/topicNew", "{\"code\":1,\"data\":{\"pos\":\"\",\"topic\":["
                + "{\"tid\":\"9\",\"title\":\"周末自驾去千岛湖\"}]}}");
        standIn.put("forum.api.example", "/user/follow", "{\"code\":1}");
        ProfileTimelineActivity screen = open("2001");
        assertEquals("2001", standIn.await("/user/info").queryParameter("uid"));
        assertEquals("2001", standIn.await("/user/topicNew").queryParameter("uid"));
        StandInRule.until(() -> "老王".contentEquals(screen.headerView.nameText.getText()));
        // The tab text is the label, a newline, then the count from the answer: "话题\n12". The
        // second bar below shows the replies count the same way.
        assertEquals("话题\n12", screen.topTabView.getTabView(0).getText().toString());
        assertEquals("回复\n30", screen.tempTabView.getTabView(1).getText().toString());
        ListView list = screen.findViewById(R.id.overscrollListView);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 1);
        ListAdapter rows = StandInRule.rows(list);
        // Each row item is the topic title itself.
        assertEquals("周末自驾去千岛湖", rows.getItem(0));
        assertEquals(View.VISIBLE, screen.headerView.chatButton.getVisibility());
        assertEquals(View.VISIBLE, screen.getTitleLayout().getRightView().getVisibility());

        // Following must call the backend with the viewed uid, then update the header in place.
        UsableViews.tap(screen.headerView.followButton);
        assertEquals("2001", standIn.await("/user/follow").queryParameter("uid"));
        // The follower count goes from 41 in the answer to 42; the follow answer carries only a
        // code, so the page adds one itself.
        assertEquals("粉丝 42", screen.headerView.fansCountView.getText().toString());
        assertEquals("已关注", screen.headerView.followButton.getText().toString());
    }

    /**
     * On the user's own page the follow and chat buttons are gone, and the title bar's right view
     * holds the edit button.
     */
    @Test
    public void ownPageHidesFollowAndChatAndItsEditButtonOpensTheEditor() {
        standIn.put("forum.api.example", "/user/info", "{\"code\":1,\"data\":{\"uid\":\"1001\",\"nick\":\"driver\"}}");
        standIn.put("forum.example", "/user/topicNew", "{\"code\":1,\"data\":{\"pos\":\"\",\"topic\":[]}}");
        ProfileTimelineActivity screen = open("1001");
        standIn.await("/user/info");
        StandInRule.until(() -> "driver".contentEquals(screen.headerView.nameText.getText()));
        assertEquals(View.GONE, screen.headerView.followButton.getVisibility());
        assertEquals(View.GONE, screen.headerView.chatButton.getVisibility());

        // The right view is a container whose first child is the edit button.
        ViewGroup right = (ViewGroup) screen.getTitleLayout().getRightView();
        assertEquals(View.VISIBLE, right.getVisibility());
        UsableViews.tap(right.getChildAt(0));
        // The editor is started for a result, so it is read from the for-result queue.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PersonInfoEditActivity.class.getName(), started.getComponent().getClassName());
    }
}
