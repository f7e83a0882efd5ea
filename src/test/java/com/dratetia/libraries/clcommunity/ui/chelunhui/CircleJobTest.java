package com.dratetia.libraries.clcommunity.ui.chelunhui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clcommunity.R;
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

import backend.StandInServer;

/** The forum circles' screens, opened the way the program opens them, with the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest {
    private static final String HOST = "community.dratetia.com";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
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
        assertEquals(4, started.getIntExtra("type", 0));
        CircleMainActivity activity = Robolectric.buildActivity(CircleMainActivity.class, started).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewPager);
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
        assertEquals(1, categories.getAdapter().getCount());
        assertEquals("地区", categories.getAdapter().getItem(0));
        categories.performItemClick(null, 0, 0);
        Intent opened = shadowOf(classify).getNextStartedActivity();
        assertEquals("c1", opened.getStringExtra("extra_category_id"));
        assertEquals("t1", opened.getStringExtra("forum_topic_id"));
        assertEquals(2, opened.getIntExtra("handle_type", 0));
    }
}
