/*
 * Covers the on-the-road flow across four screens. The guide's button needs two taps; the second
 * records the first-time state and starts either the rank or the run, depending on
 * RoadType.current(), so each test computes its expectation the same way at run time. The run
 * screen posts /road/info with its road type, shows its content once accepted, and on its button
 * posts /road/submit and hands the result to the share screen. A refused info reply closes the run
 * screen with the server's message. The rank screen asks /road/rank and lists the rows and the
 * user's own place.
 */
package cn.branonex.dratetia.ui.discovery.ontheroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import prefs.FirstTimeChecker;
import road.RoadType;

/**
 * On the road: the welcome guide hands on to the run or the rank, a run is sent and its result
 * opens on the share screen, and the rank lists the road's ranking.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnTheRoadJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theGuideGoesOnThenOpensTheRunInAWindowAndTheRankOutsideOne() {
        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button button = guide.findViewById(R.id.ontheroad_welcome_button);

        // The first tap only advances the guide, changing the label from 下一步 to 开始; the second tap
        // leaves.
        assertEquals("下一步", button.getText().toString());
        UsableViews.tap(button);
        assertEquals("开始", button.getText().toString());
        UsableViews.shot(guide, "road-guide");
        UsableViews.tap(button);

        assertTrue(guide.isFinishing());
        // Finishing the guide stores first-time state 1.
        assertEquals(1, FirstTimeChecker.getState(guide));
        // Outside both road windows the guide opens the rank; inside one it opens the run, so the
        // expected target depends on the clock.
        Class<?> next = RoadType.current() == RoadType.NONE ? DutyRankActivity.class : OnTheRoadMainActivity.class;
        assertEquals(next.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRunIsSentAndItsResultOpensOnTheShareScreen() {
        standIn.put("forum.example", "/road/info", "{\"code\":1}");
        // route_detail is a JSON array inside a JSON string, hence the escaped quotes. Distance
        // 3.2 must later read 3.20km, with two decimals.
        standIn.put("forum.example", "/road/submit", "{\"code\":1,\"data\":{\"has_join\":true,\"info\":{"
                + "\"distance\":3.2,\"speed\":25.5,\"duration\":\"00:07:32\",\"main_text\":\"畅通无阻\",\"sub_text\":\"超过了八成车友\","
                + "\"route_detail\":\"[{\\\"latitude\\\":30.5,\\\"longitude\\\":114.3},{\\\"latitude\\\":30.51,\\\"longitude\\\":114.31}]\","
                + "\"has_enter_rank\":true}}}");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OnTheRoadMainActivity.class);
        // TO_WORK is sent as road_type 1; TO_HOME is sent as 2 in the rank test.
        intent.putExtra("type", RoadType.TO_WORK);
        OnTheRoadMainActivity road = Robolectric.buildActivity(OnTheRoadMainActivity.class, intent).setup().get();
        assertEquals("1", standIn.await("/road/info").formField("road_type"));
        // An accepted info reply swaps the loading layout for the content, and the map must
        // already be recording the run.
        StandInRule.until(() -> road.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, road.loadingLayout.getVisibility());
        assertTrue(road.mapView.isRecord());

        UsableViews.shot(road, "road-run");
        UsableViews.tap(road.findViewById(R.id.ontheroad_click_button));
        StandInServer.RecordedRequest sent = standIn.await("/road/submit");
        assertEquals("1", sent.formField("road_type"));
        // The run screen finishes once the submit reply is handled, and the intent it started is
        // the share screen's.
        StandInRule.until(road::isFinishing);
        Intent share = shadowOf(road).getNextStartedActivity();
        assertEquals(OnTheRoadShareActivity.class.getName(), share.getComponent().getClassName());

        OnTheRoadShareActivity result = Robolectric.buildActivity(OnTheRoadShareActivity.class, share).setup().get();
        assertEquals("3.20km", ((TextView) result.findViewById(R.id.ontheroad_distance)).getText().toString());
        assertEquals("畅通无阻", ((TextView) result.findViewById(R.id.on_the_road_title_text)).getText().toString());
        TextView rank = result.findViewById(R.id.on_the_road_rank);
        // The reply's has_enter_rank is true, and the rank link must read 我与车友PK排行榜.
        assertEquals("我与车友PK排行榜", rank.getText().toString());
        // the result's views come in one after another
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        UsableViews.shot(result, "road-result");
        // Tapping the rank link must open the ranking screen.
        UsableViews.tap(rank);
        Intent ranking = shadowOf(result).getNextStartedActivity();
        assertEquals(DutyRankActivity.class.getName(), ranking.getComponent().getClassName());
    }

    @Test
    public void aRoadTheServerRefusesClosesWithItsMessage() {
        standIn.put("forum.example", "/road/info", "{\"code\":0,\"msg\":\"不在活动时间内\"}");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OnTheRoadMainActivity.class);
        intent.putExtra("type", RoadType.TO_HOME);
        OnTheRoadMainActivity road = Robolectric.buildActivity(OnTheRoadMainActivity.class, intent).setup().get();

        standIn.await("/road/info");
        StandInRule.until(road::isFinishing);
        assertTrue(road.isFinishing());
        assertEquals("不在活动时间内", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Content is never shown for a refused road, so the loading layout is still visible when
        // the screen closes.
        assertEquals(View.VISIBLE, road.loadingLayout.getVisibility());
    }

    @Test
    public void theRankListsTheRoadsRankingAndTheUsersPlace() {
        standIn.put("forum.api.example", "/road/rank", "{\"code\":1,\"data\":{\"rank\":["
                + "{\"rank\":1,\"nick\":\"快车手\",\"score\":98.5},{\"rank\":2,\"nick\":\"慢慢开\",\"score\":90}],"
                + "\"user\":{\"rank\":7,\"nick\":\"我\",\"score\":60}}}");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DutyRankActivity.class);
        intent.putExtra("road_type", RoadType.TO_HOME);
        DutyRankActivity rank = Robolectric.buildActivity(DutyRankActivity.class, intent).setup().get();

        assertEquals("2", standIn.await("/road/rank").queryParameter("road_type"));
        // The ranking list sits somewhere inside the view pager, so it is found by a search rather
        // than by id.
        ListView list = firstList(rank.viewPager);
        // Three children are two ranked rows plus the user's own row, which is the third item and
        // is prefixed 我的排名.
        StandInRule.until(() -> list.getChildCount() == 3);
        UsableViews.assertUsable(list);
        UsableViews.shot(rank, "road-rank");
        assertEquals("1  快车手  98.5", list.getItemAtPosition(0).toString());
        assertEquals("我的排名  7  我  60.0", list.getItemAtPosition(2).toString());
        // outside both windows the ranking counts down to the next one
        int countdown = RoadType.current() == RoadType.NONE ? View.VISIBLE : View.GONE;
        assertEquals(countdown, rank.findViewById(R.id.countdown_layout).getVisibility());
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, otherwise the first
     * ListView among its descendants in child order, or null if there is none.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = firstList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
