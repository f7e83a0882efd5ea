/*
 * Puts the home tab fragment in a bare activity and moves its ViewPager to page 1. It then finds
 * the recommend fragment among the home fragment's children once that fragment's view exists. Both
 * tests share one /activity/exercise_list answer that holds a type 4 topic row and a type 2
 * activity row. The first test checks that both rows show and that a tapped topic opens its link.
 * The second checks that the first page is requested once and that its topic appears once.
 */
package com.dratetia.libraries.clcommunity.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.main.FragmentNewMain;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The recommend feed (FragmentRecommendMain) as the home tab (FragmentNewMain) shows it on its
 * second page: the topics and activities of activity/exercise_list, each by its type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendFeedJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theHomeTabsSecondPageShowsTheRecommendedTopicsAndActivities() {
        FragmentActivity host = openRecommendPage();
        standIn.await("/activity/exercise_list");
        // Feed is null until the pager has built page 1's view, so it is checked before any texts
        // are read.
        StandInRule.until(() -> feed(host) != null && ScreenTexts.of(feed(host).getView()).contains("新手第一次保养要注意什么"));
        List<String> shown = ScreenTexts.of(feed(host).getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("新手第一次保养要注意什么", "周末试驾会")));
        UsableViews.shot(host, "home-recommend");

        // a tapped topic opens its own link, as the server sent it (with the feed's push mark)
        UsableViews.tapText(feed(host).getView(), "新手第一次保养要注意什么");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The served src_url has no push_from, so the expected link is that url with push_from=1
        // appended.
        assertEquals("https://community.dratetia.com/web/view?tid=401&push_from=1", opened.getStringExtra("news_url"));
    }

    @Test
    public void theRecommendPageAsksForItsFirstPageOnceAndShowsEachTopicOnce() {
        FragmentActivity host = openRecommendPage();
        StandInRule.until(() -> feed(host) != null && ScreenTexts.of(feed(host).getView()).contains("新手第一次保养要注意什么"));
        // Settle lets any later loads run, so a second request or a duplicated row would show in
        // the counts below.
        StandInRule.settle();

        List<String> shown = ScreenTexts.of(feed(host).getView());
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "新手第一次保养要注意什么"));
        assertEquals(1, standIn.server.requests().stream().filter(r -> r.path.endsWith("/activity/exercise_list")).count());
    }

    /** The home tab (FragmentNewMain) on its second page, the recommend feed, with the stand-in's topic and activity. */
    private FragmentActivity openRecommendPage() {
        // Pos p2 is the cursor for a later page, which neither test asks for.
        standIn.put("community.dratetia.com", "/activity/exercise_list", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"data\":["
                + "{\"type\":4,\"data\":{\"tid\":\"401\",\"title\":\"新手第一次保养要注意什么\",\"src_url\":\"https://community.dratetia.com/web/view?tid=401\","
                + "\"user\":{\"uid\":\"2003\",\"nick\":\"车友老李\"}}},"
                + "{\"type\":2,\"data\":{\"activity\":[{\"id\":\"a1\",\"title\":\"周末试驾会\",\"link\":\"https://community.dratetia.com/a/1\"}]}}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentNewMain()).commitNow();
        // This R is the home module's own, since the pager is in FragmentNewMain's layout.
        ViewPager pages = host.findViewById(R.id.clcom_main_viewpager);
        // False skips the scroll animation, so page 1 becomes current at once.
        pages.setCurrentItem(1, false);
        return host;
    }

    /**
     * Searches the home fragment's child manager because the pager's pages are its children; pages
     * without a view are skipped, and null comes back when none qualifies.
     */
    private static Fragment feed(FragmentActivity host) {
        Fragment home = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return home.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof FragmentRecommendMain && page.getView() != null).findFirst().orElse(null);
    }
}
