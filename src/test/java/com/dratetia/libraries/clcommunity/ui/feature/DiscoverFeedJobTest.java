package com.dratetia.libraries.clcommunity.ui.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.model.forum.HomeMainTabModel;
import cn.branonex.dratetia.ui.main.FragmentNewMain;
import cn.branonex.dratetia.ui.main.adapter.FragmentMainPagerAdapter;
import cn.branonex.dratetia.ui.StandInRule;
import com.dratetia.libries.clvideolist.VideoListActivity;
import com.dratetia.libries.clvideolist.model.VideoTopic;

/**
 * The discover page (FragmentForumDiscover) as the home forum's pager makes it for a tab of type 2:
 * the feature feed's entries, each in the row of its type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverFeedJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theDiscoverTabShowsTheFeedsQuestionsAndPosts() {
        standIn.put("community.dratetia.com", "/feature/feed", "{\"code\":1,\"data\":{\"pos\":\"2\",\"list\":["
                + "{\"type\":\"question\",\"data\":{\"id\":\"q1\",\"content\":\"冬天胎压打多少\",\"user\":{\"uid\":\"7\",\"nick\":\"小周\"}}},"
                + "{\"type\":\"text\",\"data\":{\"id\":\"t1\",\"content\":\"第一次跑高速\",\"user\":{\"uid\":\"8\",\"nick\":\"老陈\"}}}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMainPagerAdapter pages = new FragmentMainPagerAdapter(host.getSupportFragmentManager());
        pages.setCategories(new ArrayList<>(Arrays.asList(new HomeMainTabModel("9", "发现", 2, 1))));
        Fragment page = pages.getItem(0);
        assertTrue(page instanceof FragmentForumDiscover);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        standIn.await("/feature/feed");
        View shown = page.getView();
        StandInRule.until(() -> ScreenTexts.of(shown).contains("第一次跑高速"));
        List<String> texts = ScreenTexts.of(shown);
        assertTrue(texts.toString(), texts.containsAll(List.of("冬天胎压打多少", "小周", "第一次跑高速", "老陈")));
    }

    /** A second-hand car's picture of 8 by 5 shows 8 by 5 in the discover feed, wider than high. */
    @Test
    public void aWideCarPictureInTheDiscoverFeedKeepsItsShape() {
        standIn.put("community.dratetia.com", "/feature/feed", "{\"code\":1,\"data\":{\"pos\":\"2\",\"list\":["
                + "{\"type\":\"second_car\",\"data\":{\"id\":\"c1\",\"content\":\"九成新轿车\",\"info\":\"五万公里\","
                + "\"img\":\"https://i.example/car_800_500.jpg\"}}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMainPagerAdapter pages = new FragmentMainPagerAdapter(host.getSupportFragmentManager());
        pages.setCategories(new ArrayList<>(Arrays.asList(new HomeMainTabModel("9", "发现", 2, 1))));
        Fragment page = pages.getItem(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        StandInRule.until(() -> ScreenTexts.of(page.getView()).contains("九成新轿车"));
        View picture = UsableViews.assertUsable(page.getView().findViewById(com.dratetia.libraries.clcommunity.R.id.ivIcon));
        assertEquals(picture.getWidth() * 5 / 8.0, picture.getHeight(), 1.0);
    }

    /** The home tab's first page (FragmentForumCommon, page 0 of FragmentNewMain) shows the feed's posts and videos; a tap on a video opens the video pager at it among the page's videos. */
    @Test
    public void theHomeTabsFirstPageShowsTheFeedAndATappedVideoOpensTheVideoPager() {
        standIn.put("community.dratetia.com", "/feature/feed", "{\"code\":1,\"data\":{\"pos\":\"2\",\"type\":\"common\",\"from\":\"home\",\"list\":["
                + "{\"type\":\"text\",\"data\":{\"id\":\"t1\",\"content\":\"第一次跑高速\",\"user\":{\"uid\":\"8\",\"nick\":\"老陈\"}}},"
                + "{\"type\":\"video\",\"data\":{\"tid\":\"v1\",\"title\":\"夜跑川藏线\",\"user\":{\"uid\":\"9\",\"nick\":\"阿杰\"},"
                + "\"video\":{\"url\":\"file:///tmp/clip.mp4\",\"cover\":\"\"}}}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentNewMain()).commitNow();

        standIn.await("/feature/feed");
        StandInRule.until(() -> common(host) != null && ScreenTexts.of(common(host).getView()).contains("夜跑川藏线"));
        List<String> texts = ScreenTexts.of(common(host).getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("第一次跑高速", "老陈", "夜跑川藏线", "阿杰")));
        // the page loads its feed twice as it opens; either answer rebuilds the grid, and the refresh's tip lies over its top for a moment
        StandInRule.until(() -> standIn.server.requests().stream().filter(r -> r.path.endsWith("/feature/feed")).count() >= 2);
        StandInRule.settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        ScreenTexts.click(common(host).getView(), "夜跑川藏线");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("v1", opened.getStringExtra("tid"));
        // the pager gets the page's videos and the place of the tapped one among them
        java.util.ArrayList<VideoTopic> videos = opened.getParcelableArrayListExtra("videos");
        assertEquals("v1", videos.get(opened.getIntExtra("pos", -1)).getTid());
    }

    /**
     * The home tab's first page loads its feed twice as it opens (its first page and its first pull to
     * refresh) and shows each post once; a tapped post opens its topic's link.
     */
    @Test
    public void theHomeFeedShowsEachPostOnceAndATappedPostOpensItsTopic() {
        standIn.put("community.dratetia.com", "/feature/feed", "{\"code\":1,\"data\":{\"pos\":\"2\",\"list\":["
                + "{\"type\":\"text\",\"data\":{\"id\":\"t1\",\"content\":\"第一次跑高速\",\"link\":\"https://community.dratetia.com/web/view?tid=t1\","
                + "\"user\":{\"uid\":\"8\",\"nick\":\"老陈\"}}},"
                + "{\"type\":\"text\",\"data\":{\"id\":\"t2\",\"content\":\"冬天胎压打多少\",\"link\":\"https://community.dratetia.com/web/view?tid=t2\","
                + "\"user\":{\"uid\":\"7\",\"nick\":\"小周\"}}}]}}");
        // the home tab lives in MainActivity, an AppCompatActivity (the rows open their links from it)
        FragmentActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentNewMain()).commitNow();

        StandInRule.until(() -> standIn.server.requests().stream().filter(r -> r.path.endsWith("/feature/feed")).count() >= 2);
        StandInRule.settle();
        List<String> texts = ScreenTexts.of(common(host).getView());
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "第一次跑高速"));
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "冬天胎压打多少"));
        // the refresh's tip lies over the list's top for a moment
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        UsableViews.shot(host, "home-feed");

        UsableViews.tapText(common(host).getView(), "冬天胎压打多少");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://community.dratetia.com/web/view?tid=t2", opened.getStringExtra("news_url"));
    }

    private static Fragment common(FragmentActivity host) {
        Fragment home = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return home.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof FragmentForumCommon && page.getView() != null).findFirst().orElse(null);
    }
}
