/*
 * Tests the feature screens against JSON answers registered on the StandInRule server. The big and
 * live feature screens are started through their static start methods, and the intent left on the
 * caller is replayed into a built activity. Assertions then read both the query parameters of the
 * requests and the texts on screen. The last test drives FeatureViewModel without any activity to
 * check paging. A first setSearchKey fills results, and a repeated call with the same key pages on
 * into resultLive, starting from the cursor returned by the previous answer.
 */
package com.dratetia.libraries.clcommunity.ui.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.StandInRule;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter;
import com.dratetia.libraries.clcommunity.ui.feature.vm.FeatureViewModel;

/** The feature page opened by its start method, with the topics the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class FeatureJobTest {
    private static final String HOST = "community.dratetia.com";

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theBigFeatureShowsItsInfoAndTheTopicsUnderTheirDays() {
        // The answer carries cursor p2, feature info with counts, and two topics keyed by day; the
        // second topic has a nested reply.
        backend.put(HOST, "/feature/topic_list", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"feature_info\":{\"name\":\"春季车展\",\"topics\":\"12\",\"views\":\"345\"},\"list\":["
                + "{\"tid\":\"1\",\"key\":\"今天\",\"title\":\"新车首发\",\"views\":\"8\",\"user\":{\"nick\":\"甲\"}},"
                + "{\"tid\":\"2\",\"key\":\"昨天\",\"content\":\"展台一览\",\"replys\":[{\"content\":\"好看\",\"user\":{\"nick\":\"乙\"}}]}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        FeatureBigActivity.start(caller, "f1", "春季车展");
        FeatureBigActivity screen = Robolectric.buildActivity(FeatureBigActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> ScreenTexts.of(screen).contains("展台一览"));

        // The first load asks by feature_id alone; no pos is sent before any cursor has come back.
        assertEquals("f1", backend.server.lastRequest("/feature/topic_list").queryParameter("feature_id"));
        assertNull(backend.server.lastRequest("/feature/topic_list").queryParameter("pos"));
        List<String> texts = ScreenTexts.of(screen);
        // Counts appear as a label joined to the raw number, so topics 12 shows as 话题量:12 and
        // views 345 as 浏览量:345.
        assertTrue(texts.toString(), texts.contains("话题量:12"));
        assertTrue(texts.toString(), texts.contains("浏览量:345"));
        // Each day key becomes a header placed before its topics, giving the order 今天, 新车首发, 昨天.
        assertTrue(texts.toString(), texts.indexOf("今天") < texts.indexOf("新车首发"));
        assertTrue(texts.toString(), texts.indexOf("新车首发") < texts.indexOf("昨天"));
        assertTrue(texts.toString(), texts.contains("甲"));
        // A nested reply shows as its nick and content joined by a full-width colon.
        assertTrue(texts.toString(), texts.contains("乙：好看"));
    }

    @Test
    public void theLiveFeatureLoadsItsTopicsByTheFeatureOfTheLiveAndShowsTheRoomsComments() {
        // Live_detail names feature f9 and room r1; the screen is started only with live5, so the
        // next two requests must take their ids from this answer.
        backend.put(HOST, "/feature/live_detail", "{\"code\":1,\"data\":{\"feature_id\":\"f9\",\"name\":\"车展直播\","
                + "\"live\":{\"room_id\":\"r1\"},\"forums\":[{\"fid\":\"7\",\"name\":\"新能源会\"}]}}");
        backend.put(HOST, "/feature/topic_list", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"list\":["
                + "{\"tid\":\"1\",\"title\":\"展馆开门\",\"ctime\":\"09:00\",\"src_name\":\"现场\"}]}}");
        backend.put(HOST, "/live/comments", "{\"code\":1,\"data\":[{\"nick\":\"丙\",\"comment\":\"人好多\"}]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        FeatureLiveActivity.start(caller, "live5");
        FeatureLiveActivity screen = Robolectric.buildActivity(FeatureLiveActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> ScreenTexts.of(screen).contains("展馆开门") && ScreenTexts.of(screen).contains("人好多"));

        // The calls chain: live5 goes to live_detail, and its feature_id f9 and room_id r1 then
        // drive the topic list and the comments.
        assertEquals("live5", backend.server.lastRequest("/feature/live_detail").queryParameter("id"));
        assertEquals("f9", backend.server.lastRequest("/feature/topic_list").queryParameter("feature_id"));
        assertEquals("r1", backend.server.lastRequest("/live/comments").queryParameter("room_id"));
        List<String> texts = ScreenTexts.of(screen);
        assertTrue(texts.toString(), texts.contains("新能源会"));
        // 车友看车 appears in none of the answers served here.
        assertTrue(texts.toString(), texts.contains("车友看车"));
        assertTrue(texts.toString(), texts.contains("现场"));
        assertTrue(texts.toString(), texts.contains("09:00"));
        assertTrue(texts.toString(), texts.contains("车展直播"));
    }

    @Test
    public void aNextPageAsksFromTheCursorAndHeadsOnlyADayThatDoesNotContinueTheLastOne() {
        // Two topics on the same day, so the first page is one header plus two topics, 3 items in
        // all.
        backend.put(HOST, "/feature/topic_list", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"list\":["
                + "{\"tid\":\"1\",\"key\":\"今天\"},{\"tid\":\"2\",\"key\":\"今天\"}]}}");
        FeatureViewModel vm = new FeatureViewModel();
        List<List<Object>> first = new ArrayList<>();
        List<List<Object>> more = new ArrayList<>();
        // Null values and values without data are skipped on results; the resultLive observer
        // reads r without a null check.
        vm.results.observeForever(r -> { if (r != null && r.getData() != null) first.add(r.getData()); });
        vm.resultLive.observeForever(r -> { if (r.getData() != null) more.add(r.getData()); });

        vm.setSearchKey("f1");
        StandInRule.until(() -> !first.isEmpty());
        // Item 0 is the day header 今天, which is a FeatureBigAdapter.TextItem rather than a
        // FeatureItem.
        assertEquals(3, first.get(0).size());
        assertEquals("今天", ((FeatureBigAdapter.TextItem) first.get(0).get(0)).text);

        // Page two starts on 今天, the day the first page ended on, so it gets no header, while 昨天
        // does: topic 3, header 昨天, topic 4 makes 3 items.
        backend.put(HOST, "/feature/topic_list", "{\"code\":1,\"data\":{\"pos\":\"p3\",\"list\":["
                + "{\"tid\":\"3\",\"key\":\"今天\"},{\"tid\":\"4\",\"key\":\"昨天\"}]}}");
        // The same key a second time asks for the next page, so this answer arrives on resultLive
        // rather than results.
        vm.setSearchKey("f1");
        StandInRule.until(() -> !more.isEmpty());

        // The next page is asked from p2, the cursor in the first answer, not from p3 in this one.
        assertEquals("p2", backend.server.lastRequest("/feature/topic_list").queryParameter("pos"));
        List<Object> page = more.get(0);
        assertEquals(3, page.size());
        assertEquals("3", ((FeatureItem) page.get(0)).tid);
        assertEquals("昨天", ((FeatureBigAdapter.TextItem) page.get(1)).text);
        // Each item carries the feature id it was loaded for.
        assertEquals("f1", ((FeatureItem) page.get(2)).featureId);
    }
}
