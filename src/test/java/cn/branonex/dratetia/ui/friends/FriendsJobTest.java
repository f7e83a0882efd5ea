/*
 * Drives the friends screens under Robolectric. Each test registers JSON answers for backend paths
 * on the standIn rule and builds an activity. It then awaits the request it expects and checks its
 * parameters, and waits until the list adapter holds the expected rows before reading them.
 * openFromFriendsPage and search are shared steps: the first taps a header on the friends page and
 * returns the intent it started, and the second builds a SearchDialog from that caller's next
 * started intent and submits a keyword. noFriendsYet gives every test an empty friend id list,
 * which a test replaces by putting its own answer for the same path.
 */
package cn.branonex.dratetia.ui.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static cn.branonex.dratetia.ui.StandInRule.rows;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

/**
 * The friends screens of a signed-in user: the friends page's header opens the user's own fans
 * and followings, and each list shows the users the backend gives for that uid; the recommended
 * friends show with the backend's introduction of each. A search in my friends finds them by name
 * among the friends the backend gave, and one in my followings asks the search server and shows
 * the users it found.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobTest {

    /**
     * Host under which the backend user paths are registered; the following search goes to its own
     * host, find.example, instead.
     */
    private static final String HOST = "forum.example";

    /**
     * A signed-in rule, because the lists opened from the friends page are expected to carry uid
     * 1001 and the fan and following requests to ask for that same uid.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    /**
     * Application context used to build the explicit intents for each screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noFriendsYet() {
        // An empty data array means no friend ids. Tests that need friends call put again for this
        // path after this step, and the screen then gets their answer.
        standIn.put(HOST, "/user/friend_ids", "{\"code\":1,\"data\":[]}");
    }

    /**
     * Fails the test if the tap starts no activity or if the started intent does not carry
     * extra_uid "1001". The screenshot is taken before the tap, so it records the page as first
     * shown.
     */
    private Intent openFromFriendsPage(int headerId) {
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class,
                new Intent(app, FriendsActivity.class)).setup().get();
        UsableViews.shot(friends, "friends");
        UsableViews.tap(friends.findViewById(headerId));
        // getNextStartedActivity takes the intent off the shadow's queue, so callers must use the
        // returned value rather than asking the shadow again.
        Intent started = shadowOf(friends).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("1001", started.getStringExtra("extra_uid"));
        return started;
    }

    @Test
    public void fansEntryOpensMyFansWithTheirNames() {
        // Two users with pos "2". Only the first has a sign, so only the first row's sign text is
        // checked below.
        standIn.put(HOST, "/user/friend_follower", "{\"code\":1,\"data\":{\"pos\":\"2\",\"user\":["
                + "{\"uid\":\"2001\",\"nick\":\"老王\",\"sign\":\"开车去西藏\",\"is_following\":0},"
                + "{\"uid\":\"2002\",\"nick\":\"小李\",\"is_following\":1}]}}");
        Intent started = openFromFriendsPage(R.id.friends_fans);
        assertEquals(FansListActivity.class.getName(), started.getComponent().getClassName());

        FansListActivity screen = Robolectric.buildActivity(FansListActivity.class, started).setup().get();
        // The request is awaited before the rows are read, so the uid parameter shows whose fans
        // the screen asked for.
        StandInServer.RecordedRequest request = standIn.await("/user/friend_follower");
        assertEquals("1001", request.queryParameter("uid"));
        ListView list = screen.findViewById(R.id.list);
        // The adapter is filled after the answer arrives, so the count is polled instead of read
        // right after setup.
        StandInRule.until(() -> rows(list).getCount() == 2);

        assertEquals(2, rows(list).getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, whose text views can
        // be read without layout.
        View first = rows(list).getView(0, null, list);
        assertEquals("老王", ((TextView) first.findViewById(R.id.fan_name)).getText().toString());
        assertEquals("开车去西藏", ((TextView) first.findViewById(R.id.fan_sign)).getText().toString());
        UsableViews.rowNearTop(list, "老王");
        // The fan list shows the title "我的粉丝".
        assertEquals("我的粉丝", screen.getToolbar2().getTitle().toString());
    }

    @Test
    public void followingEntryOpensWhomIFollow() {
        standIn.put(HOST, "/user/friend_following", "{\"code\":1,\"data\":{\"pos\":\"1\",\"user\":["
                + "{\"uid\":\"3001\",\"nick\":\"阿强\",\"sign\":\"越野\",\"is_following\":1}]}}");
        // The friends_attentive header opens the followings list rather than the fans list.
        Intent started = openFromFriendsPage(R.id.friends_attentive);
        assertEquals(AttentiveListActivity.class.getName(), started.getComponent().getClassName());

        AttentiveListActivity screen = Robolectric.buildActivity(AttentiveListActivity.class, started).setup().get();
        assertEquals("1001", standIn.await("/user/friend_following").queryParameter("uid"));
        // This screen keeps its rows in attentive_list_view, not the list id used by the fans
        // screen.
        ListView list = screen.findViewById(R.id.attentive_list_view);
        StandInRule.until(() -> rows(list).getCount() == 1);

        assertEquals(1, rows(list).getCount());
        View first = rows(list).getView(0, null, list);
        assertEquals("阿强", ((TextView) first.findViewById(R.id.fan_name)).getText().toString());
        assertEquals("我关注的", screen.getToolbar2().getTitle().toString());
    }

    @Test
    public void recommendedFriendsShowWithTheirIntroduction() {
        // This answer's data is a bare array, not the pos and user object of the fan lists. The
        // description field is what fills the fan_sign text view of the row.
        standIn.put(HOST, "/user/recomm_user", "{\"code\":1,\"data\":["
                + "{\"uid\":\"5001\",\"nick\":\"赛道小张\",\"description\":\"同城车友\",\"is_following\":0}]}");
        RecommendFriendsActivity screen = Robolectric.buildActivity(RecommendFriendsActivity.class,
                new Intent(app, RecommendFriendsActivity.class)).setup().get();

        // The screen asks for at most 100 recommended users through the limit parameter.
        assertEquals("100", standIn.await("/user/recomm_user").queryParameter("limit"));
        ListView list = screen.findViewById(R.id.follow_list);
        StandInRule.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("赛道小张", ((TextView) row.findViewById(R.id.fan_name)).getText().toString());
        assertEquals("同城车友", ((TextView) row.findViewById(R.id.fan_sign)).getText().toString());
    }

    /** Types the keyword into the search screen that the caller started and submits it. */
    private static SearchDialog search(android.app.Activity caller, String keyword) {
        // The SearchDialog is built from the caller's next started intent. The tap that opens the
        // search therefore has to come right before this call, and nothing else may start an
        // activity in between.
        SearchDialog search = Robolectric.buildActivity(SearchDialog.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        UsableViews.type(search.findViewById(R.id.edit), keyword);
        // Tapping search_text submits the text typed into edit.
        UsableViews.tap(search.findViewById(R.id.search_text));
        return search;
    }

    @Test
    public void searchInMyFriendsListsTheFriendsWhoseNameHoldsTheKeyword() {
        // Replaces the empty id list from noFriendsYet with two ids; the byuid answer below
        // supplies the nick for both.
        standIn.put(HOST, "/user/friend_ids", "{\"code\":1,\"data\":[\"2003\",\"2004\"]}");
        standIn.put(HOST, "/user/byuid", "{\"code\":1,\"data\":{\"2003\":{\"uid\":\"2003\",\"nick\":\"阿强\"},"
                + "\"2004\":{\"uid\":\"2004\",\"nick\":\"小李\"}}}");
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class,
                new Intent(app, FriendsActivity.class)).setup().get();
        // Names come from a second request after the ids. Awaiting it ensures both users were
        // fetched before the list count is polled.
        standIn.await("/user/byuid");
        se.emilsjolander.stickylistheaders.StickyListHeadersListView shown = friends.findViewById(R.id.friends_list);
        // The sticky list has no adapter until data arrives, so the null check guards the count.
        StandInRule.until(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2);
        UsableViews.assertUsable(shown);
        UsableViews.tap(friends.findViewById(R.id.friends_search));

        // The keyword "强" matches 阿强 but not 小李, so exactly one row is expected. No answer is
        // registered for the search server here, and the result is checked right after the tap
        // without waiting.
        SearchDialog search = search(friends, "强");
        ListView list = search.findViewById(R.id.search_list);
        assertEquals(1, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("阿强", ((TextView) row.findViewById(R.id.fan_name)).getText().toString());
    }

    @Test
    public void searchInMyFollowingsShowsTheUsersTheSearchServerFound() {
        // An empty followings list, so any row in the search result can only come from the search
        // server.
        standIn.put(HOST, "/user/friend_following", "{\"code\":1,\"data\":{\"pos\":\"1\",\"user\":[]}}");
        // The search server gives record 3001 by id only. byuid then supplies the nick and sign,
        // so the row checked below needs both answers.
        standIn.put("find.example", "/api/s.api", "{\"code\":1,\"data\":{\"records\":[{\"record_id\":\"3001\"}],"
                + "\"pageInfo\":{\"start\":1},\"returnedRecords\":1,\"splitWords\":[\"阿强\"]}}");
        standIn.put(HOST, "/user/byuid", "{\"code\":1,\"data\":{\"3001\":{\"uid\":\"3001\",\"nick\":\"阿强\",\"sign\":\"越野\"}}}");
        AttentiveListActivity screen = Robolectric.buildActivity(AttentiveListActivity.class,
                openFromFriendsPage(R.id.friends_attentive)).setup().get();
        UsableViews.tap(screen.findViewById(R.id.friend_list_search_btn));

        SearchDialog search = search(screen, "阿强");
        StandInServer.RecordedRequest sent = standIn.await("/api/s.api");
        assertEquals("阿强", sent.queryParameter("keyword"));
        // The search request carries the typed keyword and the method name search.searchFriend in
        // _mt.
        assertEquals("search.searchFriend", sent.queryParameter("_mt"));
        // The record_id values from the search answer are what the byuid request asks for.
        assertEquals("3001", standIn.await("/user/byuid").queryParameter("uids"));
        ListView list = search.findViewById(R.id.list_view);
        StandInRule.until(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("阿强", ((TextView) row.findViewById(R.id.fan_name)).getText().toString());
        assertEquals("越野", ((TextView) row.findViewById(R.id.fan_sign)).getText().toString());
    }
    @Test
    public void friendsPageShowsTheStoredFriendsTogetherWithTheFetchedOnes() {
        // A user stored in the UserInfoLoader cache before the page opens.
        UserInfo stored = new UserInfo();
        stored.setUid("2101");
        stored.setNick("阿东");
        stored.setAvatar("https://img/d.png");
        UserInfoLoader.getInstance(app).cacheUserInfo(stored);
        standIn.put(HOST, "/user/friend_ids", "{\"code\":1,\"data\":[\"2101\",\"2102\"]}");
        // byuid answers only for 2102, the friend that is not cached.
        standIn.put(HOST, "/user/byuid", "{\"code\":1,\"data\":{\"2102\":{\"uid\":\"2102\",\"nick\":\"小西\"}}}");
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class,
                new Intent(app, FriendsActivity.class)).setup().get();

        // only the friend not stored yet is asked for
        assertEquals("2102", standIn.await("/user/byuid").queryParameter("uids"));
        se.emilsjolander.stickylistheaders.StickyListHeadersListView shown = friends.findViewById(R.id.friends_list);
        // Two rows, one from the cache for 2101 and one fetched for 2102.
        StandInRule.until(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2);
        assertEquals(2, shown.getAdapter().getCount());
    }
    @Test
    public void friendsPageShowsTheStoredFriendWhenTheServerHasNoneOfTheOthers() {
        // Same setup as the previous test, except the server below returns none of the requested
        // users.
        UserInfo stored = new UserInfo();
        stored.setUid("2201");
        stored.setNick("阿南");
        stored.setAvatar("https://img/n.png");
        UserInfoLoader.getInstance(app).cacheUserInfo(stored);
        standIn.put(HOST, "/user/friend_ids", "{\"code\":1,\"data\":[\"2201\",\"2202\"]}");
        // An empty data map: 2202 is asked for but never returned.
        standIn.put(HOST, "/user/byuid", "{\"code\":1,\"data\":{}}");
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class,
                new Intent(app, FriendsActivity.class)).setup().get();

        // Only the uncached id is requested, as in the test above.
        assertEquals("2202", standIn.await("/user/byuid").queryParameter("uids"));
        se.emilsjolander.stickylistheaders.StickyListHeadersListView shown = friends.findViewById(R.id.friends_list);
        // Only the cached friend shows; the id the server did not return gets no row.
        StandInRule.until(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
        assertEquals(1, shown.getAdapter().getCount());
    }
    @Test
    public void searchInMyFollowingsAnsweredWithAnErrorStopsItsSpinner() {
        // An empty followings list, so only the search step is under test.
        standIn.put(HOST, "/user/friend_following", "{\"code\":1,\"data\":{\"pos\":\"1\",\"user\":[]}}");
        // no data file for the search: the search server answers 404, with no body
        AttentiveListActivity screen = Robolectric.buildActivity(AttentiveListActivity.class,
                openFromFriendsPage(R.id.friends_attentive)).setup().get();
        UsableViews.tap(screen.findViewById(R.id.friend_list_search_btn));

        SearchDialog search = search(screen, "阿强");
        // The request is awaited first, so the spinner is checked after the failed answer rather
        // than before the search was sent.
        standIn.await("/api/s.api");
        // The progress bar must end up GONE after the error.
        StandInRule.until(() -> search.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, search.findViewById(R.id.progress_bar).getVisibility());
    }
}
