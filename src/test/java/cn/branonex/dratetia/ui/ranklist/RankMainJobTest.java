/*
 * Builds the rank screen from a direct intent, serves it two rankings with different allowed
 * times, and checks tabs, page arguments and time selection. The titles response decides how many
 * pager pages exist. Each RankFragment's arguments hold its ranking's method and current time, and
 * a tap on the times control changes that time only when the current ranking lists it. page and
 * findTimes locate the fragment by the pager's tag and the control by searching the toolbar.
 */
package cn.branonex.dratetia.ui.ranklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.ranklist.fragment.RankFragment;
import cn.branonex.dratetia.widget.CustomTabAnimView;

/**
 * The rank lists (opened by their manifest entry): the rankings the backend names become tabs,
 * each page made for its ranking's request and the day; a time the ranking can't show is refused
 * and the day stays chosen, one it can show goes to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class RankMainJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    @Test
    public void rankingsBecomeTabsAndOnlyTheirTimesApply() {
        // The first ranking allows only time 1, the second times 1, 2 and 3; the taps below rely
        // on this difference.
        standIn.put("forum.api.example", "/rank/titles", "{\"code\":1,\"data\":["
                + "{\"name\":\"活跃榜\",\"method\":\"rank/active\",\"type\":\"1\",\"time\":[1]},"
                + "{\"name\":\"人气榜\",\"method\":\"rank/popular\",\"type\":\"2\",\"time\":[1,2,3]}]}");
        RankMainActivity screen = Robolectric.buildActivity(RankMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankMainActivity.class)).setup().get();
        standIn.await("/rank/titles");
        ViewPager pager = screen.findViewById(R.id.container);
        // The adapter counts one page per ranking once the titles are applied.
        StandInRule.until(() -> pager.getAdapter().getCount() == 2);
        assertTrue(ScreenTexts.of(screen.findViewById(R.id.tabs_view)).containsAll(java.util.Arrays.asList("活跃榜", "人气榜")));
        RankFragment first = page(screen, 0);
        assertEquals("rank/active", first.getArguments().getString("method"));
        // A new page starts on time "1", the first time that both rankings list.
        assertEquals("1", first.getArguments().getString("time"));

        CustomTabAnimView times = findTimes(screen.getToolbar2());
        // Index 2 is a time the first ranking does not list, so its argument keeps "1".
        UsableViews.tap(times.getTabAt(2));
        assertEquals("1", first.getArguments().getString("time"));

        pager.setCurrentItem(1);
        // The second page may not be added until the pager makes it, and page returns null until
        // then.
        StandInRule.until(() -> page(screen, 1) != null);
        RankFragment second = page(screen, 1);
        UsableViews.tap(times.getTabAt(2));
        // The same tab on the second ranking gives "3", the third of its times.
        assertEquals("3", second.getArguments().getString("time"));
    }

    /** The pager's page at position, under the tag its adapter gives it. */
    private static RankFragment page(RankMainActivity screen, int position) {
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages;
        // the lookup yields null until that page is added.
        return (RankFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /**
     * Depth-first search: the view itself first, then each child in order; the first
     * CustomTabAnimView found wins, and null means none lies below.
     */
    private static CustomTabAnimView findTimes(View view) {
        if (view instanceof CustomTabAnimView) {
            return (CustomTabAnimView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CustomTabAnimView found = findTimes(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
