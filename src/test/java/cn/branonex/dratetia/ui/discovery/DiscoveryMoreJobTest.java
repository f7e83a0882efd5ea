/*
 * Checks the discovery "more" screen end to end. Each test registers a JSON reply for
 * /discovery/more, builds the activity, and waits in loadedContent until the request has been made
 * and the loading view is gone. It then reads rows from the single content layout. The reply's
 * data is an array of groups, each an array of tools, and the tools appear as children of that one
 * LinearLayout in order, so child 0 is the first tool of the first non-empty group.
 */
package cn.branonex.dratetia.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.StandInRule;

/** The discovery page's "more" list (named in the manifest): its grouped tools, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryMoreJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void listsTheToolsAndOpensOne() {
        // The data array holds two groups of one tool each, so the violation tool from the first
        // group is the one expected at child 0.
        standIn.put("forum.api.example", "/discovery/more", "{\"code\":1,\"data\":["
                + "[{\"key\":\"violation\",\"title\":\"违章查询\",\"link\":\"https://m.example/violation\"}],"
                + "[{\"key\":\"oil\",\"title\":\"油价\",\"link\":\"https://m.example/oil\"}]]}");
        DiscoveryMoreActivity screen = Robolectric.buildActivity(DiscoveryMoreActivity.class).setup().get();
        LinearLayout content = loadedContent(screen);
        View first = content.getChildAt(0);
        assertEquals("违章查询", ((TextView) first.findViewById(R.id.discovery_item_title)).getText().toString());

        // Tapping the row must start the shared browser screen, with the tool's link carried in
        // the news_url extra.
        UsableViews.tap(first);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.example/violation", page.getStringExtra("news_url"));
    }

    @Test
    public void anEmptyFirstGroupLeavesNoDividerAtTheTop() {
        // The first group is an empty array, so nothing it adds may come before the second group's
        // tool; child 0 must already be the oil row.
        standIn.put("forum.api.example", "/discovery/more", "{\"code\":1,\"data\":[[],"
                + "[{\"key\":\"oil\",\"title\":\"油价\",\"link\":\"https://m.example/oil\"}]]}");
        DiscoveryMoreActivity screen = Robolectric.buildActivity(DiscoveryMoreActivity.class).setup().get();
        LinearLayout content = loadedContent(screen);
        TextView title = content.getChildAt(0).findViewById(R.id.discovery_item_title);
        assertEquals("油价", title.getText().toString());
    }

    /**
     * Waits in two steps: first until the request reaches the path, then until the loading view
     * turns GONE. This way the rows are read only after the reply has been applied, and reading
     * earlier could find an empty layout.
     */
    private LinearLayout loadedContent(DiscoveryMoreActivity screen) {
        standIn.await("/discovery/more");
        View loading = screen.findViewById(R.id.dratetia_loading_view);
        StandInRule.until(() -> loading.getVisibility() == View.GONE);
        return screen.findViewById(R.id.discovery_more_content);
    }
}
