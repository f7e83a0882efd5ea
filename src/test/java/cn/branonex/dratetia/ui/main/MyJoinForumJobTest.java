/*
 * Opens the joined-forums screen from a deep link as a signed-in user. The router turns the
 * user/forum URI into an intent that the caller activity records, and the test builds the screen
 * from that intent. It then checks that the forum request carries the user's uid, waits for both
 * canned rows, finds the first one near the top and taps the second. The forum list is registered
 * before anything is built, because the screen asks for it during setup.
 */
package cn.branonex.dratetia.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.DeepLinkRouter;
import cn.branonex.dratetia.ui.UsableViews;

/** My joined forums, opened by the user/forum link when signed in: the rows show under the bar and a tapped one opens its forum. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyJoinForumJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    @Test
    public void theLinkListsTheForumsTheUserJoinedFromTheTop() {
        standIn.put("forum.api.example", "/forum/get_forums", "{\"code\":1,\"data\":{\"forum\":["
                + "{\"fid\":\"11\",\"name\":\"武汉车友会\",\"allposts\":\"12\"},{\"fid\":\"12\",\"name\":\"越野俱乐部\",\"allposts\":\"3\"}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The router must report the URI as handled; the intent it starts is only recorded by the
        // caller's shadow, so the next line picks it up and the test launches the screen itself.
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://user/forum")));
        Intent started = shadowOf(caller).getNextStartedActivity();
        MyJoinForumActivity screen = Robolectric.buildActivity(MyJoinForumActivity.class, started).setup().get();

        assertEquals("1001", standIn.await("/forum/get_forums").queryParameter("uid"));
        RecyclerView rows = screen.findViewById(R.id.mutiRecyclerView);
        // Rows bind after the answer arrives on a later loop turn, so the count is polled; 2 is
        // the number of forums in the canned list.
        StandInRule.until(() -> rows.getChildCount() == 2);
        UsableViews.rowNearTop(rows, "武汉车友会");
        UsableViews.shot(screen, "my-join-forum");
        UsableViews.tap(UsableViews.row(rows, "越野俱乐部"));
        // Only that some activity was started is checked, not which one.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
