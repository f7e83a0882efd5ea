/*
 * Hosts the discover list fragment in a bare activity and checks its paging against the request
 * log. With no canned answer the first request fails, the error text shows, and tapping it sends a
 * second request. With one canned page, a pull to refresh sends a second request and leaves the
 * list the same size, so the new page replaced the old one instead of being added after it. asked
 * counts only requests whose path ends in the home endpoint, so any other traffic the fragment
 * sends does not move the expected count of 2.
 */
package cn.branonex.dratetia.ui.main.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** The discover flow list: its first page, a refresh of it, and a failed first page to retry. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverListJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private View show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentDiscoverList()).commitNow();
        // The root view is returned so that lookups by text search the whole window, not only the
        // list.
        return host.findViewById(R.id.mutiRecyclerView).getRootView();
    }

    private int asked() {
        return (int) standIn.server.requests().stream().filter(r -> r.path.endsWith("/Homepage/home")).count();
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndATapAsksAgain() {
        View root = show();
        standIn.await("/Homepage/home");
        // The failed answer is handled after await returns, so the error text is polled for.
        StandInRule.until(() -> UsableViews.text(root, "网络异常, 请稍后重试") != null);
        UsableViews.tapText(root, "网络异常, 请稍后重试");
        StandInRule.until(() -> asked() == 2);
        assertEquals(2, asked());
    }

    @Test
    public void aPullShowsTheFirstPageInPlaceOfTheOldOne() {
        standIn.put("social.api.example", "/Homepage/home", "{\"code\":1,\"data\":{\"pos\":1,\"page\":1,"
                + "\"data\":[{\"display_type\":2,\"content_type\":0,\"title\":\"冷车异响\"}]}}");
        RecyclerView rows = show().findViewById(R.id.mutiRecyclerView);
        StandInRule.until(() -> rows.getAdapter().getItemCount() == 2); // the post and the footer
        PtrFrameLayout pull = rows.getRootView().findViewById(R.id.clMulti_main_ptr_frame);
        pull.autoRefresh(true);
        StandInRule.until(() -> asked() == 2);
        // settle lets the refreshed page bind before the count is read again.
        StandInRule.settle();
        // Still 2, the same post and the footer, where an appended page would have given more.
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
