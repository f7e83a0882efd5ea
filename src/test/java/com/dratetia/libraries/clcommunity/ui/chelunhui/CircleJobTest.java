/*
 * Opens the forum-circle screens through the program's own entry points:
 * ForumHelper.enterForumSelect and ForumClassifyActivity.Companion.start. A StandInServer is
 * started for each test in a temporary folder and answers by host and path. Category types from
 * /forum/circle_categories decide which pages are built: 1 shows the user's groups, 2 the car
 * series and 3 a category's forums. LoopbackHttp.idleUntil waits for loaded views. The texts()
 * helper reads the visible strings of one fragment class inside CircleMainActivity.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.ui.UsableViews;
import com.dratetia.libraries.clcommunity.ui.ForumHelper;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.testing.LoopbackHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;

/** The forum circles' screens, opened the way the program opens them, with the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleJobTest {
    /**
     * Every stub and recorded request in this class is keyed on this host.
     */
    private static final String HOST = "community.dratetia.com";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // A blank activity that serves only as the caller, so each started intent can be read from
        // its shadow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theForumSelectShowsOneTabPerCategoryFromTheServer() throws Exception {
        server.put(HOST, "/forum/circle_categories", "{\"code\":1,\"data\":["
                + "{\"type\":3,\"id\":\"c1\",\"title\":\"地区\"},{\"type\":3,\"id\":\"c2\",\"title\":\"兴趣\"}]}");
        ForumHelper.INSTANCE.enterForumSelect(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The forum select entry starts CircleMainActivity with type 4.
        assertEquals(4, started.getIntExtra("type", 0));
        CircleMainActivity activity = Robolectric.buildActivity(CircleMainActivity.class, started).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // One page per category is expected, with the titles in server order.
        LoopbackHttp.idleUntil(() -> pager.getAdapter().getCount() == 2);
        assertEquals("地区", pager.getAdapter().getPageTitle(0));
        assertEquals("兴趣", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void movingATopicListsTheForumCategoriesAndATapOpensOneForTheTopic() throws Exception {
        server.put(HOST, "/forum/circle_categories", "{\"code\":1,\"data\":["
                + "{\"type\":1,\"id\":\"mine\",\"title\":\"我的\"},{\"type\":3,\"id\":\"c1\",\"title\":\"地区\"}]}");
        ForumClassifyActivity.Companion.start(caller, "t1");
        ForumClassifyActivity classify = Robolectric.buildActivity(ForumClassifyActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ViewGroup container = classify.findViewById(R.id.fragment_container);
        LoopbackHttp.idleUntil(() -> container.getChildCount() > 0
                && ((ListView) container.getChildAt(0)).getAdapter() != null);
        ListView categories = (ListView) container.getChildAt(0);
        // Two categories come back but only one row is listed: the type 1 "mine" entry is left out
        // and the type 3 c1 entry stays.
        assertEquals(1, categories.getAdapter().getCount());
        UsableViews.shot(classify, "classify");
        // the title reads on the dark bar the layout gives
        assertTrue(Color.luminance(UsableViews.text(classify.getWindow().getDecorView(), "车轮会分类")
                .getCurrentTextColor()) > 0.7f);
        UsableViews.tapText(categories, "地区");
        Intent opened = shadowOf(classify).getNextStartedActivity();
        assertEquals("c1", opened.getStringExtra("extra_category_id"));
        assertEquals("t1", opened.getStringExtra("forum_topic_id"));
        // handle_type 2, together with the topic id, tells the forum list that a tap should move
        // topic t1.
        assertEquals(2, opened.getIntExtra("handle_type", 0));

        // the category's forums, both on screen; the one tapped takes the topic
        server.put(HOST, "/forum/forum_list_by_category", "{\"code\":1,\"data\":{\"pos\":\"\",\"forum\":["
                + "{\"fid\":\"f2\",\"name\":\"北京车友会\"},{\"fid\":\"f5\",\"name\":\"上海车友会\"}]}}");
        server.put(HOST, "/topic/move", "{\"code\":1}");
        // moving a topic is a signed-in user's job
        account.sdk.data.user.store.AccountStore.saveAccount(caller, "1001", "driver", "", "13800000000");
        account.sdk.data.user.store.AccountStore.saveAccessToken(caller, "token-1");
        ForumListByCategoryActivity2 forums = Robolectric.buildActivity(ForumListByCategoryActivity2.class, opened).setup().get();
        LoopbackHttp.idleUntil(() -> UsableViews.text(forums.getWindow().getDecorView(), "上海车友会") != null);
        UsableViews.shot(forums, "category-forums");
        // the loaded list lies under no loading alert
        assertNull(UsableViews.text(forums.getWindow().getDecorView(), "加载中..."));
        UsableViews.assertUsable(UsableViews.text(forums.getWindow().getDecorView(), "北京车友会"));
        UsableViews.tapText(forums.getWindow().getDecorView(), "上海车友会");
        LoopbackHttp.idleUntil(() -> server.lastRequest("/topic/move") != null);
        // Tapping the second forum posts its fid f5 along with the topic's tid t1.
        assertEquals("f5", server.lastRequest("/topic/move").formField("fid"));
        assertEquals("t1", server.lastRequest("/topic/move").formField("tid"));
    }

    /** A category that holds a single forum lists that forum. */
    @Test
    public void aCategoryOfOneForumListsIt() throws Exception {
        // Both stubs are set before the flow starts, so the category page can load its single
        // forum straight away.
        server.put(HOST, "/forum/circle_categories", "{\"code\":1,\"data\":[{\"type\":3,\"id\":\"c1\",\"title\":\"地区\"}]}");
        server.put(HOST, "/forum/forum_list_by_category", "{\"code\":1,\"data\":{\"pos\":\"\",\"forum\":["
                + "{\"fid\":\"f2\",\"name\":\"北京车友会\"}]}}");
        ForumClassifyActivity.Companion.start(caller, "t1");
        ForumClassifyActivity classify = Robolectric.buildActivity(ForumClassifyActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ViewGroup container = classify.findViewById(R.id.fragment_container);
        LoopbackHttp.idleUntil(() -> container.getChildCount() > 0
                && ((ListView) container.getChildAt(0)).getAdapter() != null);
        UsableViews.tapText(container.getChildAt(0), "地区");

        ForumListByCategoryActivity2 forums = Robolectric.buildActivity(ForumListByCategoryActivity2.class,
                shadowOf(classify).getNextStartedActivity()).setup().get();
        LoopbackHttp.idleUntil(() -> UsableViews.text(forums.getWindow().getDecorView(), "北京车友会") != null);
        UsableViews.assertUsable(UsableViews.text(forums.getWindow().getDecorView(), "北京车友会"));
    }

    @Test
    public void theMinePageListsTheUsersGroupsAndACategoryPageItsForums() throws Exception {
        server.put(HOST, "/forum/circle_categories", "{\"code\":1,\"data\":["
                + "{\"type\":1,\"id\":\"mine\",\"title\":\"我的\"},{\"type\":3,\"id\":\"c1\",\"title\":\"地区\"}]}");
        server.put(HOST, "/forum/my_forum", "{\"code\":1,\"data\":{\"data\":["
                + "{\"title\":\"我加入的\",\"forums\":[{\"fid\":\"f1\",\"name\":\"越野之家\"}]}]}}");
        server.put(HOST, "/forum/forum_list_by_category", "{\"code\":1,\"data\":{\"pos\":\"\",\"forum\":["
                + "{\"fid\":\"f2\",\"name\":\"北京车友会\"}]}}");
        ForumHelper.INSTANCE.enterForumSelect(caller);
        CircleMainActivity activity = Robolectric.buildActivity(CircleMainActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // The wait lasts until both the category page and the mine page have loaded, because the
        // pager builds both.
        LoopbackHttp.idleUntil(() -> texts(activity, FragmentCircleForum.class).contains("北京车友会")
                && texts(activity, FragmentMyCircle.class).contains("越野之家"));
        assertTrue(texts(activity, FragmentMyCircle.class).containsAll(List.of("我加入的", "越野之家")));
        // The forum list is asked for with the id of the type 3 category, c1.
        assertEquals("c1", server.lastRequest("/forum/forum_list_by_category").queryParameter("cid"));

        // the circle home: its search box in the bar, its tabs and the page under them
        UsableViews.shot(activity, "circle-home");
        UsableViews.assertUsable(activity.findViewById(R.id.tabs));
        UsableViews.assertUsable(UsableViews.text(activity.findViewById(R.id.viewPager), "越野之家"));
        UsableViews.assertUsable(UsableViews.text(activity.findViewById(R.id.viewPager), "加入"));
        // Tapping the search box in the bar starts a screen whose class name ends in SearchDialog.
        UsableViews.tap(activity.findViewById(R.id.tvSearch));
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("SearchDialog"));
    }

    @Test
    public void theCarSeriesPageListsBrandsByPinyinAndABrandOpensItsSeries() throws Exception {
        // A type 2 category yields the car series page, which lists brands from /forum/forum_list.
        server.put(HOST, "/forum/circle_categories", "{\"code\":1,\"data\":[{\"type\":2,\"id\":\"cars\",\"title\":\"车系\"}]}");
        // The server lists 宝马 (group B) before 奥迪 (group A), and the test expects 奥迪 first on
        // screen.
        server.put(HOST, "/forum/forum_list", "{\"code\":1,\"data\":{\"forum\":["
                + "{\"id\":\"b2\",\"name\":\"宝马\",\"group\":\"B\",\"pinyin\":\"baoma\"},"
                + "{\"id\":\"b1\",\"name\":\"奥迪\",\"group\":\"A\",\"pinyin\":\"aodi\"}]}}");
        server.put(HOST, "/forum/forum_list_by_category", "{\"code\":1,\"data\":{\"pos\":\"\",\"forum\":["
                + "{\"fid\":\"f4\",\"name\":\"奥迪A4L车友会\"}]}}");
        ForumHelper.INSTANCE.enterForumSelect(caller);
        CircleMainActivity activity = Robolectric.buildActivity(CircleMainActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        LoopbackHttp.idleUntil(() -> texts(activity, FragmentCircleCarSeries.class).contains("宝马"));
        List<String> brands = texts(activity, FragmentCircleCarSeries.class);
        assertTrue(brands.toString(), brands.indexOf("奥迪") >= 0 && brands.indexOf("奥迪") < brands.indexOf("宝马"));

        Fragment page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentCircleCarSeries).findFirst().get();
        // Tapping a brand asks for forums with the brand's id, b1, as cid, and shows them on the
        // same page.
        ScreenTexts.click(page.getView(), "奥迪");
        LoopbackHttp.idleUntil(() -> ScreenTexts.of(page.getView()).contains("奥迪A4L车友会"));
        assertEquals("b1", server.lastRequest("/forum/forum_list_by_category").queryParameter("cid"));
        assertTrue(ScreenTexts.of(page.getView()).contains("奥迪A4L车友会"));
    }

    /** A brand listed without a group letter: a letter touched on the side bar with no brand under it leaves the list as it is. */
    @Test
    public void theSideBarStillWorksWithABrandWithoutAGroupLetter() throws Exception {
        server.put(HOST, "/forum/circle_categories", "{\"code\":1,\"data\":[{\"type\":2,\"id\":\"cars\",\"title\":\"车系\"}]}");
        server.put(HOST, "/forum/forum_list", "{\"code\":1,\"data\":{\"forum\":["
                + "{\"id\":\"b1\",\"name\":\"奥迪\",\"group\":\"A\",\"pinyin\":\"aodi\"},"
                + "{\"id\":\"b9\",\"name\":\"其他品牌\",\"group\":\"\",\"pinyin\":\"qita\"}]}}");
        ForumHelper.INSTANCE.enterForumSelect(caller);
        CircleMainActivity activity = Robolectric.buildActivity(CircleMainActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        LoopbackHttp.idleUntil(() -> texts(activity, FragmentCircleCarSeries.class).contains("其他品牌"));
        UsableViews.shot(activity, "circle-car-series-sidebar");

        View sidebar = activity.findViewById(R.id.sidebar);
        long now = SystemClock.uptimeMillis();
        // The down and up touches land at the horizontal centre of the sidebar, one pixel above
        // its bottom edge, 50 ms apart.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sidebar.getWidth() / 2f, sidebar.getHeight() - 1, 0));
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sidebar.getWidth() / 2f, sidebar.getHeight() - 1, 0));
        // Both brands are still listed after the touch.
        assertTrue(texts(activity, FragmentCircleCarSeries.class).containsAll(List.of("奥迪", "其他品牌")));
    }

    /**
     * Reads the texts of the first fragment of the given class that has a view. Any other fragment
     * returns an empty list, so callers polling on contains() keep waiting rather than throwing.
     */
    private static List<String> texts(CircleMainActivity activity, Class<? extends Fragment> page) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> page.isInstance(f) && f.getView() != null).findFirst()
                .map(f -> ScreenTexts.of(f.getView())).orElse(List.of());
    }
}
