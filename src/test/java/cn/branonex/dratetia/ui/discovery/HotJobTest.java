/*
 * Checks the hot list's first load. The screen asks /discovery/list with limit 20, and the two
 * entries in the reply fill the adapter. A tap on the second row starts the shared browser with
 * that entry's link. The reply's top-level pos value is kept as the screen's cursor for the next
 * page.
 */
package cn.branonex.dratetia.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/** The hot activities (named in the manifest): the first page lists the server's entries under the bar; a tapped one opens its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void listsTheHotActivities() {
        // pos sits at the top level of the reply, beside data rather than inside it, and is
        // expected back unchanged as screen.cursor.
        standIn.put("forum.api.example", "/discovery/list", "{\"code\":1,\"pos\":\"p2\",\"data\":["
                + "{\"key\":\"a1\",\"title\":\"周末自驾游\",\"link\":\"https://m.example/a1\"},"
                + "{\"key\":\"a2\",\"title\":\"洗车节\",\"link\":\"https://m.example/a2\"}]}");
        HotActivity screen = Robolectric.buildActivity(HotActivity.class).setup().get();

        // await returns the recorded request, so the page size can be read from its query string;
        // 20 is the first page's limit.
        assertEquals("20", standIn.await("/discovery/list").queryParameter("limit"));
        // An adapter count of 2 means both entries were parsed; the visible rows are then checked
        // separately on the ListView.
        StandInRule.until(() -> screen.adapter.getCount() == 2);
        ListView list = screen.findViewById(R.id.list_view);
        StandInRule.until(() -> UsableViews.text(list, "洗车节") != null);
        // The first entry must be laid out near the top of the list, just under the bar.
        UsableViews.rowNearTop(list, "周末自驾游");
        UsableViews.shot(screen, "hot");
        UsableViews.tap(UsableViews.row(list, "洗车节"));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.example/a2", page.getStringExtra("news_url"));
        // The cursor is set from this first reply, so p2 is what a next-page request would start
        // from.
        assertEquals("p2", screen.cursor);
    }
}
