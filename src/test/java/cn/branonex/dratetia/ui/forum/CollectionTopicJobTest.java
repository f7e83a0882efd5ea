/*
 * Checks that the user/collect deep link opens the favourites screen, which loads favorite/my and
 * lists its topics. A plain host activity saves an account and dispatches the link. The favourites
 * screen is then built from the intent the host recorded as started. The JSON answer is seeded
 * first, so it is in place before the screen's first request.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.sdk.data.user.store.AccountStore;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.DeepLinkRouter;

/** The signed-in user's favourite topics, as the collect link opens them, from favorite/my. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTopicJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void theCollectLinkListsTheFavouriteTopics() {
        // The answer holds one topic whose uid u1 is a key of the user map, so the wrapped adapter
        // is expected to hold exactly one row.
        backend.put("forum.example", "/favorite/my", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"list\":[{\"tid\":\"t1\","
                + "\"uid\":\"u1\",\"title\":\"自驾川西\"}],\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"甲\"}}}}");
        // The host only has to be a started activity that can dispatch the link and record the
        // intent it starts; the saved account gives the screen a user to load favourites for.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountStore.saveAccount(caller, "7", "老王", "", "");

        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://user/collect")));
        CollectionTopicActivity screen = Robolectric.buildActivity(CollectionTopicActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.clcommunity_topic_listview);
        // Waits for the list to be shown before reading rows, because reading earlier could find
        // an empty adapter.
        StandInRule.until(() -> list.getVisibility() == View.VISIBLE);

        assertEquals("我的收藏", String.valueOf(screen.getToolbar2().getTitle()));
        // The ListView wraps its adapter in a HeaderViewListAdapter, so counts and items come from
        // the wrapped adapter and any header or footer rows are left out.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(1, rows.getWrappedAdapter().getCount());
        assertEquals("自驾川西", ((ForumTopicModel) rows.getWrappedAdapter().getItem(0)).getTitle());
        // The screen asks for pages of 20 topics.
        assertEquals("20", backend.server.lastRequest("/favorite/my").queryParameter("limit"));
    }
}
