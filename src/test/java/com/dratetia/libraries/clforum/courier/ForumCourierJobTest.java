/*
 * Checks the clForum module's courier entry points and how its app start caches the section lists.
 * Client entry methods are called on a plain caller, and the next started intent is inspected each
 * time. The information entry is followed into InformationMainActivity with a headline answer.
 * dispatchAppStart is then called several times while banner requests are counted. The field
 * before, set in the third test, offsets every later count so requests from the app's own start
 * are ignored. start, sent, banners and count all read the server's recorded requests in order.
 */
package com.dratetia.libraries.clforum.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clforum.information.InformationMainActivity;
import com.dratetia.support.courier.ClForumCourierClient;
import com.dratetia.support.courier.CourierFactory;
import com.dratetia.support.courier.CourierManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The forum module (clForum, loaded at the app's start by ClForumCourierIndex): its client's entries
 * open the topic page, and each start caches the four forum sections' operation lists, asking next
 * time only for what changed since.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumCourierJobTest {

    @Rule
    public StandInRule backend = new StandInRule().withModules("clForum");

    @Test
    public void theClientsEntriesOpenTheTopicPageOfTheirId() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The client comes from CourierFactory, so each call goes through the module's
        // registration rather than straight to ForumCourierServer.
        ClForumCourierClient client = CourierFactory.getInstance().getClient(ClForumCourierClient.class);

        client.enterSingleTopic(caller, "t1");
        assertEquals("t1", topicOpened(caller));
        client.enterSingleTopicGroup(caller, "a2");
        assertEquals("a2", topicOpened(caller));
        // The three trailing nulls are accepted; only the id has to reach the started page.
        client.enterActivitiesTopic(caller, "a3", null, null, null);
        assertEquals("a3", topicOpened(caller));
    }

    /**
     * Consumes one started intent per call, so each assert must follow exactly one entry call; it
     * fails when the intent targets any activity other than ForumSingleActivity.
     */
    private static String topicOpened(Activity caller) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ForumSingleActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("tid");
    }

    @Test
    public void theInformationEntryShowsTheCategorysHeadlines() {
        // The category id is not in the answer; the test instead checks that c5 travelled as the
        // cate_id query parameter.
        backend.put("community.dratetia.com", "/Headline/news_list", "{\"code\":1,\"data\":{\"pos\":\"\",\"topic\":["
                + "{\"tid\":\"t1\",\"info_tid\":\"i1\",\"title\":\"资讯一\",\"ctime\":\"1700000000\",\"posts\":\"0\","
                + "\"pv\":\"0\",\"imgs\":[\"https://i/t1.jpg\"]}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ForumCourierServer().enterInformationMainActivity(caller, "c5");
        Intent started = shadowOf(caller).getNextStartedActivity();
        InformationMainActivity screen = Robolectric.buildActivity(InformationMainActivity.class, started).setup().get();
        // the feed refreshes itself shortly after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = screen.findViewById(com.dratetia.libraries.clinfo.R.id.info_listView);
        // Polls until the row text appears, because the answer is bound after setup returns.
        StandInRule.until(() -> ScreenTexts.of(list).contains("资讯一"));

        assertEquals("c5", backend.server.lastRequest("/Headline/news_list").queryParameter("cate_id"));
        assertTrue(ScreenTexts.of(list).contains("资讯一"));
    }

    @Test
    public void eachStartAsksForTheSectionsListsSinceTheLastOneCached() {
        // the app's own start asked already: its requests are over before the stand-in answers
        StandInRule.settle();
        // Requests already recorded by the app's own start are counted here, so sent() and every
        // later count see only what this test's starts send.
        before = count();
        backend.put("community.dratetia.com", "/Operate/banner",
                "{\"code\":0,\"data\":{\"updated_at\":\"1700000000\",\"list\":[{\"id\":\"1\",\"title\":\"车友会\"}]}}");
        // First start: four banner requests, one per section code, each with updated_at 0 because
        // nothing is cached yet; 0 + 4 requests is why start waits for before + 4.
        assertEquals("{discovery_version_balance_forum=0, discovery_version_car_friend=0, "
                + "discovery_version_inquiry_forum=0, discovery_version_service_forum=0}", start(before + 4));

        // an empty list leaves the time cached before
        backend.put("community.dratetia.com", "/Operate/banner",
                "{\"code\":0,\"data\":{\"updated_at\":\"1800000000\",\"list\":[]}}");
        // Each start adds four requests, so the second and third wait for before + 8 and before +
        // 12; both carry 1700000000, which came from the first answer.
        String since = "{discovery_version_balance_forum=1700000000, discovery_version_car_friend=1700000000, "
                + "discovery_version_inquiry_forum=1700000000, discovery_version_service_forum=1700000000}";
        assertEquals(since, start(before + 8));
        assertEquals(since, start(before + 12));
    }

    /** Starts the modules, waits for the sections' requests and their answers, and tells what they sent. */
    private String start(int requestsSoFar) {
        CourierManager.getInstance().dispatchAppStart();
        // Waits on the count first and then settles so the answers are processed before the next
        // start reads the cache; the assert that follows catches any extra request sent during
        // settling.
        StandInRule.until(() -> count() == requestsSoFar);
        StandInRule.settle();
        assertEquals(requestsSoFar, count());
        return sent().toString();
    }

    /**
     * Index into banners() where this test's requests begin; it stays 0 in the tests that never
     * set it.
     */
    private int before;

    /** The updated_at sent last for each section code since the test began. */
    private Map<String, String> sent() {
        // A TreeMap sorts the section codes, which keeps the order of toString fixed for the
        // string comparisons; a later request for a code replaces an earlier one.
        Map<String, String> sent = new TreeMap<>();
        for (StandInServer.RecordedRequest request : banners().subList(before, count())) {
            sent.put(request.queryParameter("code"), request.queryParameter("updated_at"));
        }
        return sent;
    }

    private List<StandInServer.RecordedRequest> banners() {
        // Matched by path suffix, so any host in front of /Operate/banner counts.
        return backend.server.requests().stream().filter(r -> r.path.endsWith("/Operate/banner")).collect(Collectors.toList());
    }

    private int count() {
        return banners().size();
    }
}
