/*
 * Opens ForumMainAreaActivity on a chosen tab the way its callers do, and checks what each tab
 * asks the server for and what it shows. Each test first registers JSON answers on the rule for
 * the paths the screen will call. open then builds a plain caller activity, lets
 * ForumMainAreaActivity.start record its intent on that caller, and builds the area from the
 * recorded intent. The tests await a request to check its fid, and tabTexts waits until a tab
 * fragment's view shows an expected text before it reads all of that view's texts. The rule is
 * signed in with the clcommunity module in every test.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.branonex.libries.topic.SendActivity;
import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.ui.UsableViews;
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.OperateDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A forum's main area opened on one of its tabs (ForumMainAreaActivity.start with a page index, as
 * the forum rows call it): 最新 lists the forum's new topics under its head and tabs, with the post
 * button; 推荐 lists the forum's flattened topics, 活动 its current and past activities, 问答 its
 * questions; and the operations popup that the area asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumAreaTabsJobTest {
    /**
     * Host that every answer in this class is registered on; each path below is matched together
     * with this host.
     */
    private static final String HOST = "community.dratetia.com";

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own signed-in
     * rule with the clcommunity module.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn().withModules("clcommunity");

    /**
     * forum/info is registered before start, so the area's first request for forum 12 finds an
     * answer. The area is built from the intent that start recorded on the caller, so the page
     * index arrives exactly as start stored it. In these tests 0 opens 最新, 1 推荐, 2 活动 and 3 问答.
     */
    private ForumMainAreaActivity open(int pageIndex) {
        standIn.put(HOST, "/forum/info", "{\"code\":1,\"data\":{\"fid\":\"12\",\"name\":\"越野之家\"}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ForumMainAreaActivity.start(caller, "12", "越野之家", pageIndex);
        return Robolectric.buildActivity(ForumMainAreaActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    /** The view of the area's tab of the given class, once it shows the text. */
    private static List<String> tabTexts(ForumMainAreaActivity area, Class<? extends Fragment> tab, String awaited) {
        // The pager may add the tab fragment, and the fragment may create its view, only after the
        // area is set up, so both null checks come before the text is read.
        StandInRule.until(() -> {
            Fragment page = find(area, tab);
            return page != null && page.getView() != null && ScreenTexts.of(page.getView()).contains(awaited);
        });
        // The fragment is looked up again here; the list holds every text in the tab's view, not
        // only the awaited one.
        return ScreenTexts.of(find(area, tab).getView());
    }

    /**
     * Returns the first fragment of the given class among those the activity's fragment manager
     * holds, or null while the pager has not added that tab yet.
     */
    private static Fragment find(ForumMainAreaActivity area, Class<? extends Fragment> tab) {
        return area.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().orElse(null);
    }

    /**
     * The area opened on its first tab (最新) of a forum without top links: the tabs, the pager with the
     * forum's new topics and the post button are on screen; a topic opens its own link, and the post
     * button's 发帖 opens the composer for this forum.
     */
    @Test
    public void theAreaShowsItsTopicsInItsTabsAndItsPostButtonOpensTheComposer() {
        // An empty top-link list gives the forum-without-top-links case that this test needs.
        standIn.put(HOST, "/forum/top_links", "{\"code\":1,\"data\":[]}");
        // One topic with a src_url; the tap further down must pass exactly that src_url on as the
        // news_url extra.
        standIn.put(HOST, "/forum/new_topics", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":["
                + "{\"tid\":\"t1\",\"title\":\"沙漠穿越攻略\",\"src_url\":\"https://community.dratetia.com/web/view?tid=t1\","
                + "\"user\":{\"uid\":\"9\",\"nick\":\"老王\"}}]}}");
        ForumMainAreaActivity area = open(0);
        // Waits until the top-link request has gone out and been answered, then waits for the
        // topic title to be drawn.
        standIn.await("/forum/top_links");
        StandInRule.until(() -> UsableViews.text(area.getWindow().getDecorView(), "沙漠穿越攻略") != null);
        UsableViews.shot(area, "forum-area");

        UsableViews.assertUsable(area.findViewById(R.id.tabs));
        UsableViews.assertUsable(area.findViewById(R.id.viewPager));
        // Tapping the title inside the pager starts the topic page; getNextStartedActivity then
        // reads the intent that the area recorded.
        UsableViews.tapText(area.findViewById(R.id.viewPager), "沙漠穿越攻略");
        Intent topic = shadowOf(area).getNextStartedActivity();
        assertEquals("https://community.dratetia.com/web/view?tid=t1", topic.getStringExtra("news_url"));

        View window = area.getWindow().getDecorView();
        UsableViews.tap(window.findViewById(R.id.iv_main_post));
        // Runs main-looper tasks posted up to 600 ms ahead, so the views that the post button
        // brings up are in place for the screenshot and for the tv_topic tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        UsableViews.shot(area, "forum-area-post");
        // The composer's args bundle must carry tag_forum_id 12, the fid that open passed to
        // start.
        UsableViews.tap(window.findViewById(R.id.tv_topic));
        Intent composer = shadowOf(area).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("12", composer.getBundleExtra(SendActivity.EXTRA_ARGS).getString("tag_forum_id"));
    }

    @Test
    public void theRecommendTabListsTheForumsTopicsByTheirType() {
        // The middle entry has type 9 and no title. The test checks only that both type-4 titles
        // show, and it waits on the last one so the whole list has been bound.
        standIn.put(HOST, "/forum/flattened_topics", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":["
                + "{\"type\":4,\"data\":{\"tid\":\"t1\",\"title\":\"沙漠穿越攻略\",\"user\":{\"uid\":\"9\",\"nick\":\"老王\"}}},"
                + "{\"type\":9,\"data\":{\"tid\":\"x\"}},"
                + "{\"type\":4,\"data\":{\"tid\":\"t2\",\"title\":\"轮胎放气多少合适\",\"user\":{\"uid\":\"8\",\"nick\":\"小李\"}}}]}}");
        ForumMainAreaActivity area = open(1);

        // await returns the recorded request, and its fid query parameter comes from the "12" that
        // open passed to start.
        assertEquals("12", standIn.await("/forum/flattened_topics").queryParameter("fid"));
        List<String> shown = tabTexts(area, FragmentForumRec.class, "轮胎放气多少合适");
        assertTrue(shown.toString(), shown.containsAll(List.of("沙漠穿越攻略", "轮胎放气多少合适")));
    }

    @Test
    public void theActivityTabShowsTheCurrentActivitiesThenThePastOnesUnderTheirHeader() {
        // data2 holds the current activity and data the past one; the order check below expects
        // data2's entry to come first.
        standIn.put(HOST, "/forum/topics", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"data2\":[{\"id\":\"a1\",\"title\":\"春季自驾游\",\"status\":1}],"
                + "\"data\":[{\"id\":\"a0\",\"title\":\"冬季冰雪行\",\"status\":2}]}}");
        ForumMainAreaActivity area = open(2);

        assertEquals("12", standIn.await("/forum/topics").queryParameter("fid"));
        List<String> shown = tabTexts(area, FragmentExercise.class, "冬季冰雪行");
        // Example: texts [..., 春季自驾游, 往期活动, 冬季冰雪行] give current < header < past. A missing text
        // gives index -1, which fails the first check or one of the comparisons.
        int current = shown.indexOf("春季自驾游");
        int header = shown.indexOf("往期活动");
        assertTrue(shown.toString(), current >= 0 && header > current && shown.indexOf("冬季冰雪行") > header);
    }

    @Test
    public void theAskTabListsTheForumsQuestions() {
        standIn.put(HOST, "/forum/ask_topics", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":["
                + "{\"tid\":\"q1\",\"title\":\"四驱怎么选\",\"user\":{\"uid\":\"9\",\"nick\":\"老王\"}}]}}");
        ForumMainAreaActivity area = open(3);

        assertEquals("12", standIn.await("/forum/ask_topics").queryParameter("fid"));
        assertTrue(tabTexts(area, FragmentAsk.class, "四驱怎么选").contains("四驱怎么选"));
    }

    /** The ask tab's first load fails: the failure shows, and a tap on it loads the questions again. */
    @Test
    public void aFailedAskTabShowsTheFailureAndATapOnItLoadsAgain() {
        // No answer for ask_topics is registered before the area opens, and the test expects that
        // first load to fail.
        ForumMainAreaActivity area = open(3);
        standIn.await("/forum/ask_topics");
        tabTexts(area, FragmentAsk.class, "网络异常，点击重试");

        // The answer is registered only after the failure has shown, so only the retry can receive
        // the questions.
        standIn.put(HOST, "/forum/ask_topics", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":["
                + "{\"tid\":\"q1\",\"title\":\"四驱怎么选\",\"user\":{\"uid\":\"9\",\"nick\":\"老王\"}}]}}");
        // A click on the failure text must send ask_topics again; the next wait passes only once
        // the retried list shows the question.
        ScreenTexts.click(find(area, FragmentAsk.class).getView(), "网络异常，点击重试");
        assertTrue(tabTexts(area, FragmentAsk.class, "四驱怎么选").contains("四驱怎么选"));
    }

    @Test
    public void theOperationsPopupShowsWhatTheServerHasForTheLinksActivity() {
        // open is not used here, so forum/info is registered directly.
        standIn.put(HOST, "/forum/info", "{\"code\":1,\"data\":{\"fid\":\"12\",\"name\":\"越野之家\"}}");
        standIn.put(HOST, "/forum/operate_info", "{\"code\":1,\"data\":{\"title\":\"越野季报名\","
                + "\"description\":\"名额有限\",\"btn_txt\":\"去报名\"}}");
        // activityId travels to the server as the activity_id query parameter of operate_info;
        // activityType is set but not checked.
        Bundle link = new Bundle();
        link.putString("activityId", "77");
        link.putString("activityType", "2");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This start overload takes the link bundle instead of a page index.
        ForumMainAreaActivity.start(caller, "12", link);
        ForumMainAreaActivity area = Robolectric.buildActivity(ForumMainAreaActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals("77", standIn.await("/forum/operate_info").queryParameter("activity_id"));
        // The popup fragment is added only after operate_info answers, so the test polls for it
        // before casting it to DialogFragment.
        StandInRule.until(() -> find(area, OperateDialogFragment.class) != null);
        DialogFragment popup = (DialogFragment) find(area, OperateDialogFragment.class);
        View content = popup.getView();
        assertTrue(ScreenTexts.of(content).containsAll(List.of("越野季报名", "名额有限", "去报名")));
    }
}
