/*
 * Drives the activities home with a signed-in user. It stores a full page of city rows and a city
 * code in the location prefs. It then switches the ViewPager to the city tab and to the "我的" tab,
 * waiting on each fragment's adapter. page() polls the fragment manager because a tab's fragment
 * and its adapter may not exist yet right after setCurrentItem.
 */
package cn.branonex.dratetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import com.dratetia.support.location.LocationUtils;

/**
 * The activities home's other tabs: the same-city tab lists the activities of the last fix's city
 * page by page, the "我的" tab those of the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTabsJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    @Test
    public void theCityTabPagesOnAfterAFullPageAndTheMyTabListsTheUsersActivities() {
        // Builds exactly PAGE_SIZE rows, c1 through cPAGE_SIZE, so the first answer is a full
        // page.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= ActivityListFragment.PAGE_SIZE; i++) {
            rows.append(i > 1 ? "," : "").append("{\"tid\":\"c").append(i).append("\",\"uid\":\"u1\",\"title\":\"同城活动").append(i).append("\"}");
        }
        // The same answer, with pos p2 as its cursor, serves every city request, so a second page
        // repeats these rows.
        standIn.put("forum.api.example", "/activity/city_activity", "{\"code\":1,\"pos\":\"p2\",\"data\":{\"activity\":["
                + rows + "],\"users\":{}}}");
        standIn.put("forum.api.example", "/activity/user_activity", "{\"code\":1,\"data\":{\"activity\":["
                + "{\"tid\":\"m1\",\"uid\":\"1001\",\"title\":\"我发起的自驾\"}],\"users\":{}}}");
        // the city of the last fix, where a fix stores it
        LocationUtils.prefs(RuntimeEnvironment.getApplication()).edit().putString(LocationUtils.KEY_CITY_CODE, "420100").apply();
        // Built after the prefs write, so the city tab can read 420100.
        ActivityMainActivity main = Robolectric.buildActivity(ActivityMainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.activity_view_pager);
        // the unselected tab reads on the light bar (not white)
        assertTrue(Color.luminance(UsableViews.text(main.getWindow().getDecorView(), "同城").getCurrentTextColor()) < 0.6f);

        // Index 1 is the city tab; index 2 below is the "我的" tab.
        pager.setCurrentItem(1);
        SameCityActivitiesFragment city = page(main, SameCityActivitiesFragment.class);
        assertEquals("420100", standIn.await("/activity/city_activity").queryParameter("city_code"));
        // The first request carries no pos.
        assertNull(standIn.server.lastRequest("/activity/city_activity").queryParameter("pos"));
        StandInRule.until(() -> city.adapter.getCount() == ActivityListFragment.PAGE_SIZE);
        assertEquals("同城活动1", title(city, 0));
        // a full page leaves the next one to load, after the cursor the answer gave
        city.footView.getMoreView().performClick();
        // The repeated answer is appended, so the count becomes 2 × PAGE_SIZE, and the request now
        // carries the p2 cursor.
        StandInRule.until(() -> city.adapter.getCount() == 2 * ActivityListFragment.PAGE_SIZE);
        assertEquals("p2", standIn.server.lastRequest("/activity/city_activity").queryParameter("pos"));

        pager.setCurrentItem(2);
        MyActivitiesFragment mine = page(main, MyActivitiesFragment.class);
        // The "我的" request carries the signed-in user's uid, 1001.
        assertEquals("1001", standIn.await("/activity/user_activity").queryParameter("uid"));
        StandInRule.until(() -> mine.adapter.getCount() == 1);
        assertEquals("我发起的自驾", title(mine, 0));
    }

    private static <T extends ActivityListFragment> T page(ActivityMainActivity main, Class<T> type) {
        // Checks twice because the fragment can appear before its adapter is set.
        StandInRule.until(() -> find(main, type) != null && find(main, type).adapter != null);
        return find(main, type);
    }

    /**
     * Returns the first fragment of the given type, or null.
     */
    private static <T extends ActivityListFragment> T find(ActivityMainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Builds the row at position with no recycled view and reads its title.
     */
    private static String title(ActivityListFragment page, int position) {
        return ((TextView) page.adapter.getView(position, null, page.listView)
                .findViewById(R.id.activity_item_title)).getText().toString();
    }
}
