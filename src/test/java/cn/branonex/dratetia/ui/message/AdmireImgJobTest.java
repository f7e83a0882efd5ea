/*
 * Opens the picture admirers screen with picture id 77 in its intent and follows its requests in
 * order. First comes the picture info, whose admires value fills the count. Next is the first page
 * of admiring users, shown in a pager with one page. Last is the admire request sent by tapping
 * the count, after which the count reads one higher. A second case answers the info request with
 * no data and checks that the loading view is gone afterwards.
 */
package cn.branonex.dratetia.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The admirers of a picture (opened by its manifest entry with the picture's id): its admire count
 * from the backend, and the users who admired it on the first page; a tap on the count admires it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmireImgJobTest {

    private static final String HOST = "forum.api.example";

    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    @Test
    public void pictureShowsItsAdmirersAndATapAdmiresIt() {
        standIn.put(HOST, "/topic/image_info", "{\"code\":1,\"data\":{\"imgid\":\"77\",\"url\":\"https://img.example/a.jpg\","
                + "\"tid\":\"500\",\"ctime\":\"1700000000\",\"is_admire\":0,\"admires\":\"2\"}}");
        standIn.put(HOST, "/topic/image_admire_users", "{\"code\":1,\"data\":{\"pos\":\"2\",\"user\":["
                + "{\"uid\":\"2001\",\"nick\":\"老王\"},{\"uid\":\"2002\",\"nick\":\"小李\"}]}}");
        standIn.put(HOST, "/topic/admire_image", "{\"code\":1}");
        AdmireImgActivity screen = Robolectric.buildActivity(AdmireImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdmireImgActivity.class).putExtra("tag_img_id", "77"))
                .setup().get();
        assertEquals("77", standIn.await("/topic/image_info").queryParameter("imgid"));
        TextView count = screen.findViewById(R.id.admire_count);
        // The count shows the admires string 2 from the info answer, not the number of users
        // listed.
        StandInRule.until(() -> "2".contentEquals(count.getText()));
        assertEquals("77", standIn.await("/topic/image_admire_users").queryParameter("imgid"));
        ViewPager pager = screen.findViewById(R.id.photo_detail_pager);
        // The pager's adapter and its page fragment are polled one after the other before the
        // fragment at index 0 is read.
        StandInRule.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        StandInRule.until(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        List<String> names = ScreenTexts.of(page.getView());
        // The text list is the failure message, so a miss shows what the page actually contains.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("老王", "小李")));

        UsableViews.tap(count);
        assertEquals("77", standIn.await("/topic/admire_image").queryParameter("imgid"));
        // 3 is the canned 2 plus this admire; the admire answer carries no count, so the screen
        // must add the one itself.
        StandInRule.until(() -> "3".contentEquals(count.getText()));
        assertEquals("3", count.getText().toString());
    }

    @Test
    public void pictureDetailsWithoutDataEndLoading() {
        // Code 1 with no data object; the screen must still end its loading.
        standIn.put(HOST, "/topic/image_info", "{\"code\":1}");
        AdmireImgActivity screen = Robolectric.buildActivity(AdmireImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdmireImgActivity.class).putExtra("tag_img_id", "77"))
                .setup().get();
        standIn.await("/topic/image_info");
        // settle lets the empty answer be handled before the loading view's visibility is read.
        StandInRule.settle();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.loading).getVisibility());
    }
}
