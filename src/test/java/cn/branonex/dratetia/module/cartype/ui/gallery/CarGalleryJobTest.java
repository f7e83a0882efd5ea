package cn.branonex.dratetia.module.cartype.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A series' gallery, opened by its start method with the series id: the quote server's picture
 * types fill the type slots with their counts and its pictures the grid; a type slot and a car
 * type picked in the drawer narrow the pictures, and a tapped picture opens the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class CarGalleryJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theGalleryShowsTypesAndPicturesAndNarrowsThem() {
        standIn.put("quote.example", "/cartype/pictures", "{\"code\":1,\"data\":[{\"id\":\"1\",\"url\":\"https://img/1.jpg\",\"type\":\"1\"},"
                + "{\"id\":\"2\",\"url\":\"https://img/2.jpg\",\"type\":\"1\"},{\"id\":\"3\",\"url\":\"https://img/3.jpg\",\"type\":\"2\"}]}");
        standIn.put("quote.example", "/cartype/picture_types", "{\"code\":1,\"data\":[{\"type\":\"1\",\"type_name\":\"外观\",\"num\":\"36\"},"
                + "{\"type\":\"2\",\"type_name\":\"内饰\",\"num\":\"20\"}]}");
        standIn.put("quote.example", "/cartype/picture_options", "{\"code\":1,\"data\":{\"car_types\":[{\"id\":\"77\",\"full_name\":\"2024款 1.6L\"}],"
                + "\"colors\":[{\"ColorId\":\"5\",\"Name\":\"珍珠白\",\"Value\":\"#FFFFFF\"}]}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CarGalleryActivity.start(caller, "12");
        CarGalleryActivity gallery = Robolectric.buildActivity(CarGalleryActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals("12", standIn.await("/cartype/picture_types").queryParameter("series_id"));
        StandInRule.until(() -> ScreenTexts.of(gallery).contains("内饰") && gallery.pictureAdapter.getItemCount() == 3);
        assertTrue(ScreenTexts.of(gallery).toString(), ScreenTexts.of(gallery).containsAll(Arrays.asList("外观", "36", "内饰", "20")));
        assertEquals(3, gallery.pictureRecyclerView.getAdapter().getItemCount());

        ScreenTexts.click(gallery, "内饰");
        StandInRule.until(() -> "2".equals(standIn.server.lastRequest("/cartype/pictures").queryParameter("type")));
        assertEquals("2", standIn.server.lastRequest("/cartype/pictures").queryParameter("type"));

        ScreenTexts.click(gallery, "车款");
        assertSame(gallery.carTypeAdapter, StandInRule.rows(gallery.optionListView));
        // the drawer's opening slide, ended at once (its animation clock is not the test's)
        gallery.drawerLayout.openDrawer(gallery.optionListView, false);
        // the car types come in the options' answer, asked at the start and awaited by nothing before
        StandInRule.until(() -> ScreenTexts.of(gallery.optionListView).contains("2024款 1.6L"));
        assertTrue(ScreenTexts.of(gallery.optionListView).containsAll(Arrays.asList("选择车款", "全部车款", "2024款 1.6L")));
        ScreenTexts.click(gallery.optionListView, "2024款 1.6L");
        // the two requests go out together and may reach the server in either order
        StandInRule.until(() -> "77".equals(standIn.server.lastRequest("/cartype/picture_options").queryParameter("car_id"))
                && "77".equals(standIn.server.lastRequest("/cartype/pictures").queryParameter("car_id")));
        assertEquals("77", standIn.server.lastRequest("/cartype/pictures").queryParameter("car_id"));

        StandInRule.settle();
        ScreenTexts.of(gallery);
        gallery.pictureRecyclerView.scrollToPosition(1); // the user swipes to the second picture, under the first
        UsableViews.tap(gallery.pictureRecyclerView.getLayoutManager().findViewByPosition(1));
        Intent pager = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DisplaySingleCarPictureActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("index", -1));
        assertEquals(3, ((ArrayList<?>) pager.getSerializableExtra("pictureList")).size());
    }
}
