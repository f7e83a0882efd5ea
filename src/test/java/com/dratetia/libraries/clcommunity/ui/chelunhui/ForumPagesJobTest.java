/*
 * Opens the forum area and the category forum list the way their callers do, and checks what they
 * request and show. Each test registers JSON answers for the rule's host, starts the screen
 * through its public start method or intent, and builds it from the intent recorded on the caller.
 * It then checks the query or form fields of the recorded request and waits for the expected texts
 * to be drawn. The newest-tab test reads texts from the FragmentNewTopic view alone, so texts from
 * other tabs do not count.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.chelunhui.ForumListByCategoryActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The community's forum pages: a forum's main area as its rows open it
 * (ForumMainAreaActivity.start), with the forum's intro and its four tabs, and joining the forum;
 * and a category's forums as the club categories hand over to them.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPagesJobTest {
    /**
     * Every answer in this class is registered on this host.
     */
    private static final String HOST = "community.dratetia.com";

    /**
     * A rule built for each test method, signed in and with the clcommunity module.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn().withModules("clcommunity");

    @Test
    public void theForumShowsItsIntroAndTabsAndCanBeJoined() {
        // is_member 0; the test expects the head to offer 加入 alongside the intro and the four tab
        // titles.
        standIn.put(HOST, "/forum/info", "{\"code\":1,\"data\":{\"fid\":\"12\",\"name\":\"越野之家\","
                + "\"detail_intro\":\"一起去越野\",\"is_member\":0}}");
        // join answers with code 1, so the click below has an answer to receive.
        standIn.put(HOST, "/forum/join", "{\"code\":1,\"msg\":\"\"}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumMainAreaActivity.start(caller, "12", "越野之家");
        ForumMainAreaActivity area = Robolectric.buildActivity(ForumMainAreaActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // The intro shows only after forum/info answers, so waiting for it also means that request
        // has been made.
        StandInRule.until(() -> ScreenTexts.of(area).contains("一起去越野"));
        List<String> shown = ScreenTexts.of(area);
        assertTrue(shown.toString(), shown.containsAll(List.of("越野之家", "一起去越野", "最新", "推荐", "活动", "问答", "加入")));
        // lastRequest reads the request already recorded; await is not needed because the intro on
        // screen proves the answer came.
        assertEquals("12", standIn.server.lastRequest("/forum/info").queryParameter("fid"));

        // forum_attention is the join control, and the join request must carry the forum's fid as
        // a form field.
        area.findViewById(R.id.forum_attention).performClick();
        assertEquals("12", standIn.await("/forum/join").formField("fid"));
    }

    @Test
    public void theNewestTabShowsTheForumsNewestTopics() {
        standIn.put(HOST, "/forum/info", "{\"code\":1,\"data\":{\"fid\":\"12\",\"name\":\"越野之家\"}}");
        standIn.put(HOST, "/forum/new_topics", "{\"code\":1,\"data\":{\"pos\":\"\",\"data\":["
                + "{\"tid\":\"t1\",\"content\":\"周末去库布齐\"},{\"tid\":\"t2\",\"content\":\"涉水要注意什么\"}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumMainAreaActivity.start(caller, "12", "越野之家");
        ForumMainAreaActivity area = Robolectric.buildActivity(ForumMainAreaActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // The new_topics request goes out with the forum's fid before the tab is searched for.
        assertEquals("12", standIn.await("/forum/new_topics").queryParameter("fid"));
        // The newest tab is the first page; its rows are read from the tab's own view.
        View newest = area.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof FragmentNewTopic).findFirst().get().getView();
        // The tab's rows are bound after the answer arrives, so the test polls the tab's view
        // until the last topic shows.
        StandInRule.until(() -> ScreenTexts.of(newest).contains("涉水要注意什么"));
        assertTrue(ScreenTexts.of(newest).toString(), ScreenTexts.of(newest).containsAll(List.of("周末去库布齐", "涉水要注意什么")));
    }

    @Test
    public void aCategoryListsItsForums() {
        standIn.put(HOST, "/forum/forum_list_by_category", "{\"code\":1,\"data\":{\"pos\":\"\",\"forum\":["
                + "{\"fid\":\"f1\",\"name\":\"奥迪车友会\"},{\"fid\":\"f2\",\"name\":\"宝马车友会\"}]}}");
        // The club categories' list hands a category without clubs of its own over to this page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumListByCategoryActivity.class);
        // The category name and id travel as extras; the id returns as the cid query parameter and
        // the name as the screen's title text.
        intent.putExtra("extra_category", "德系");
        intent.putExtra("extra_category_id", "c2");
        ForumListByCategoryActivity categories = Robolectric.buildActivity(ForumListByCategoryActivity.class, intent).setup().get();
        // Setting up the categories screen records a start of ForumListByCategoryActivity2, and
        // the screen under test is built from that intent.
        ForumListByCategoryActivity2 screen = Robolectric.buildActivity(ForumListByCategoryActivity2.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();

        assertEquals("c2", standIn.await("/forum/forum_list_by_category").queryParameter("cid"));
        StandInRule.until(() -> ScreenTexts.of(screen).contains("宝马车友会"));
        // 德系 comes from the extra_category that the categories screen passed on, while the two
        // forum names come from the answer.
        assertTrue(ScreenTexts.of(screen).containsAll(List.of("德系", "奥迪车友会", "宝马车友会")));
    }
}
