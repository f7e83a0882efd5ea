/*
 * Feeds AroundNearbyFriendsActivity hand-built AMapLocation fixes through onLocationChanged and
 * checks the chain of requests a usable fix starts. The first request, /user/nearby_ids, carries
 * the fix's coordinates; the second, /user/info_map, carries the returned uids joined by commas.
 * The signed-in rule is in place for every test. Rows are read through StandInRule.rows, and waits
 * use until because replies arrive after the call returns. The tests cover a two-row list with a
 * computed distance, paging past 20 rows, an empty profile reply, a later fix that starts no new
 * search, and a failed fix that sends nothing.
 */
package cn.branonex.dratetia.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The roaming map of nearby car owners (registered in the manifest; nothing in the build opens
 * it): a fix asks for the ids near it, then for their profiles, and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundNearbyFriendsJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    /**
     * Builds a fix at fixed coordinates; the tests pass 0 for a usable fix and 12 for the failed
     * one.
     */
    private static AMapLocation fix(int errorCode) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(30.5);
        location.setLongitude(114.3);
        location.setErrorCode(errorCode);
        return location;
    }

    @Test
    public void listsTheUsersNearTheFix() {
        // Uid 22 lies 0.01 degree of latitude north of the fix, and uid 11 sits on it.
        standIn.put("forum.api.example", "/user/nearby_ids", "{\"code\":1,\"data\":{\"user\":["
                + "{\"uid\":\"11\",\"lat\":30.5,\"lng\":114.3},{\"uid\":\"22\",\"lat\":30.51,\"lng\":114.3}]}}");
        standIn.put("forum.api.example", "/user/info_map", "{\"code\":1,\"data\":{"
                + "\"11\":{\"uid\":\"11\",\"nick\":\"老王\",\"sign\":\"周末跑山\"},"
                + "\"22\":{\"uid\":\"22\",\"nick\":\"小李\",\"sign\":\"\"}}}");
        AroundNearbyFriendsActivity screen = Robolectric.buildActivity(AroundNearbyFriendsActivity.class).setup().get();

        screen.onLocationChanged(fix(0));

        assertEquals("30.5", standIn.await("/user/nearby_ids").queryParameter("lat"));
        // The profile request lists the uids in the order the ids reply gave them.
        assertEquals("11,22", standIn.await("/user/info_map").queryParameter("uids"));
        ListView list = screen.findViewById(R.id.nearby_friends_listview);
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 2);
        ListAdapter rows = StandInRule.rows(list);
        assertEquals(2, rows.getCount());
        View row = rows.getView(1, null, list);
        assertEquals("小李", ((TextView) row.findViewById(R.id.nearby_friend_name)).getText().toString());
        // 0.01 degree of latitude is about 1.11 km, since one degree is about 111 km, and it is
        // shown as 1.1km.
        assertEquals("1.1km", ((TextView) row.findViewById(R.id.nearby_friend_distance)).getText().toString());
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageOfIds() {
        StringBuilder ids = new StringBuilder();
        StringBuilder users = new StringBuilder();
        // Twenty-one ids, so the first page shows 20 rows and one is left for the next page.
        for (int uid = 1; uid <= 21; uid++) {
            ids.append(uid > 1 ? "," : "").append("{\"uid\":\"").append(uid).append("\",\"lat\":30.5,\"lng\":114.3}");
            users.append(uid > 1 ? "," : "").append("\"").append(uid).append("\":{\"uid\":\"").append(uid).append("\"}");
        }
        standIn.put("forum.api.example", "/user/nearby_ids", "{\"code\":1,\"data\":{\"user\":[" + ids + "]}}");
        standIn.put("forum.api.example", "/user/info_map", "{\"code\":1,\"data\":{" + users + "}}");
        AroundNearbyFriendsActivity screen = Robolectric.buildActivity(AroundNearbyFriendsActivity.class).setup().get();
        screen.onLocationChanged(fix(0));
        ListView list = screen.findViewById(R.id.nearby_friends_listview);
        // The first page stops at 20 rows; settling lets its remaining work finish before
        // scrolling.
        StandInRule.until(() -> StandInRule.rows(list).getCount() == 20);
        StandInRule.settle();

        ((AbsListView.OnScrollListener) list).onScroll(list, 10, 11, 21);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        StandInRule.until(() -> StandInRule.rows(list).getCount() == 21);
        // The second profile request asks only for the one uid left over, 21.
        assertEquals("21", standIn.server.lastRequest("/user/info_map").queryParameter("uids"));
        assertEquals(21, StandInRule.rows(list).getCount());
    }

    @Test
    public void anEmptyFirstPageOfProfilesEndsTheLoadingView() {
        standIn.put("forum.api.example", "/user/nearby_ids", "{\"code\":1,\"data\":{\"user\":["
                + "{\"uid\":\"11\",\"lat\":30.5,\"lng\":114.3}]}}");
        // An empty profile map, so the first page has no rows at all.
        standIn.put("forum.api.example", "/user/info_map", "{\"code\":1,\"data\":{}}");
        AroundNearbyFriendsActivity screen = Robolectric.buildActivity(AroundNearbyFriendsActivity.class).setup().get();

        screen.onLocationChanged(fix(0));

        assertEquals("11", standIn.await("/user/info_map").queryParameter("uids"));
        StandInRule.settle();
        View tips = screen.findViewById(R.id.no_data_tip);
        // The loading view is hidden even though no row was added.
        assertEquals(View.GONE, tips.findViewById(R.id.loading_content).getVisibility());
    }

    @Test
    public void laterFixesLeaveTheSearchWhereItIs() {
        standIn.put("forum.api.example", "/user/nearby_ids", "{\"code\":1,\"data\":{\"user\":["
                + "{\"uid\":\"11\",\"lat\":30.5,\"lng\":114.3}]}}");
        standIn.put("forum.api.example", "/user/info_map", "{\"code\":1,\"data\":{"
                + "\"11\":{\"uid\":\"11\",\"nick\":\"老王\"}}}");
        AroundNearbyFriendsActivity screen = Robolectric.buildActivity(AroundNearbyFriendsActivity.class).setup().get();
        screen.onLocationChanged(fix(0));
        standIn.await("/user/info_map");
        StandInRule.settle();

        // the continuous location's next fix, a little further on
        AMapLocation next = fix(0);
        // Moved 0.1 degree north of the first fix.
        next.setLatitude(30.6);
        screen.onLocationChanged(next);
        StandInRule.settle();
        // The last ids request still carries the first fix's latitude, so the new fix sent no
        // search.
        assertEquals("30.5", standIn.server.lastRequest("/user/nearby_ids").queryParameter("lat"));
    }

    @Test
    public void withNoFixAndNoUsersOffersToLocateAgain() {
        AroundNearbyFriendsActivity screen = Robolectric.buildActivity(AroundNearbyFriendsActivity.class).setup().get();

        // A nonzero error code with no users loaded yet shows the locate-again message.
        screen.onLocationChanged(fix(12));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.has_no_search_result).getVisibility());
        assertEquals("定位失败，查询不到附近车友",
                ((TextView) screen.findViewById(R.id.around_show_msg_one)).getText().toString());
        StandInRule.settle();
        // The failed fix starts no ids request.
        assertEquals(null, standIn.server.lastRequest("/user/nearby_ids"));
    }
}
