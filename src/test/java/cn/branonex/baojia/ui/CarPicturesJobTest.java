/*
 * Follows a car's pictures from categories to grid to pager, with answers registered for the quote
 * host. The category list is asked by the car id passed to the container. The grid is asked by the
 * tapped category's id, and the pager's counter counts against the category's total. One picture
 * JSON feeds both answers, so the counter can only come from the category count.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A car's pictures as the config page opens them through the quote container: the categories
 * with their counts, a tapped category's grid asked for by its id, and a tapped picture's pager
 * counting against the category's count.
 */
@RunWith(RobolectricTestRunner.class)
public class CarPicturesJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aCategoryOpensItsGridAndAPictureThePager() {
        // The same picture is reused in the category list and twice in the grid answer.
        String picture = "{\"Id\":\"p1\",\"LowSizePic\":\"https://img.example/s.jpg\",\"BigPic\":\"https://img.example/b.jpg\"}";
        // Category id "6", name "外观" and count 12 form the label "外观（12）", with full-width
        // parentheses.
        standIn.put(QUOTE, "/v2-car-getImageList.html", "{\"code\":1,\"data\":[{\"id\":\"6\",\"name\":\"外观\","
                + "\"count\":12,\"pics\":[" + picture + "]}]}");
        // The grid answer holds two pictures.
        standIn.put(QUOTE, "/v2-car-getCategoryImageList.html", "{\"code\":1,\"data\":{\"page\":\"2\",\"list\":["
                + picture + "," + picture + "]}}");
        Activity config = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.startCarImage(config, "18", "奥迪A4L", "1234", "1234", null, null, "28.5");
        BaojiaContainerActivity categories = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(config).getNextStartedActivity()).setup().get();
        // The image list is asked with CarID "1234", the car id passed at start.
        assertEquals("1234", standIn.await("/v2-car-getImageList.html").queryParameter("CarID"));
        StandInRule.until(() -> ScreenTexts.of(categories).contains("外观（12）"));
        assertTrue(ScreenTexts.of(categories).toString(), ScreenTexts.of(categories).contains("外观（12）"));

        UsableViews.shot(categories, "car-picture-categories");
        UsableViews.tapText(ScreenTexts.find(categories, "外观（12）"));
        Intent gridIntent = shadowOf(categories).getNextStartedActivity();
        CarPictureDetailActivity grid = Robolectric.buildActivity(CarPictureDetailActivity.class, gridIntent)
                .setup().get();
        // The category id travels as ImageID: tapping "外观（12）" asks with "6".
        assertEquals("6", standIn.await("/v2-car-getCategoryImageList.html").queryParameter("ImageID"));
        // Waits until at least one grid item has been inflated from the answer.
        StandInRule.until(() -> grid.findViewById(R.id.bj_car_pic_item_layout) != null);

        UsableViews.shot(grid, "car-picture-grid");
        UsableViews.tap(UsableViews.scrolledTo(grid.findViewById(R.id.bj_car_pic_item_layout)));
        CarShowPhotoActivity pager = Robolectric.buildActivity(CarShowPhotoActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        // "1/12" takes its total from the category count, 12, not from the two pictures the grid
        // answer held.
        assertTrue(ScreenTexts.of(pager).toString(), ScreenTexts.of(pager).contains("1/12"));
    }
}
