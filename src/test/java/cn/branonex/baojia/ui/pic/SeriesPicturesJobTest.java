/*
 * Opens a series' picture list through PicMainListActivity.start with series id 18, launched from
 * a bare host activity. It then follows the requests: the category request carries the series, and
 * the list request carries the first category's cate_id. Pictures show under their car name, and a
 * tapped picture starts the photo pager. A second case puts a video category first and checks the
 * video request and the title the video answer names.
 */
package cn.branonex.baojia.ui.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.CarShowNewPhotoActivity;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * A series' pictures as the series screen opens them: the categories from the quote server make
 * the tabs, the first category's pictures are asked for with the series and shown under their
 * car, and a tapped picture opens the photo pager at that picture.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesPicturesJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Depth-first search, with children in order, for the first view whose id is
     * bj_car_pic_item_layout; it returns null if none exists, so the click below needs at least
     * one picture row in the tree.
     */
    private static View firstPicture(View view) {
        if (view.getId() == R.id.bj_car_pic_item_layout) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstPicture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCategoriesPicturesShowAndATappedOneOpensThePager() {
        standIn.put(QUOTE, "/Images/Index/imgCategory", "{\"code\":1,\"data\":{\"multi_media_category\":["
                + "{\"cate_id\":\"13\",\"cate_name\":\"外观\"},{\"cate_id\":\"14\",\"cate_name\":\"内饰\"}]}}");
        // One car with two picture urls, so the pager opened from the first picture reads 1/2.
        standIn.put(QUOTE, "/Images/Index/imgList", "{\"code\":1,\"data\":{\"lists\":[{\"car_info\":{\"car_name\":"
                + "\"2024款 35 TFSI\",\"series_id\":\"18\",\"car_id\":\"1234\"},\"lists\":["
                + "{\"url\":\"https://img.example/a.jpg\"},{\"url\":\"https://img.example/b.jpg\"}]}]}}");
        Activity series = Robolectric.buildActivity(Activity.class).setup().get();
        PicMainListActivity.start(series, "18");
        PicMainListActivity pictures = Robolectric.buildActivity(PicMainListActivity.class,
                shadowOf(series).getNextStartedActivity()).setup().get();

        // await returns the category request once it is recorded, so its series_id can be read
        // before anything is shown.
        assertEquals("18", standIn.await("/Images/Index/imgCategory").queryParameter("series_id"));
        StandInRule.until(() -> ScreenTexts.of(pictures).contains("2024款 35 TFSI"));
        List<String> shown = ScreenTexts.of(pictures);
        assertTrue(shown.toString(), shown.contains("外观"));
        assertTrue(shown.toString(), shown.contains("内饰"));
        // The second category tab must be not just shown but a usable view.
        UsableViews.assertUsable(UsableViews.text(pictures.getWindow().getDecorView(), "内饰"));
        assertTrue(shown.toString(), shown.contains("2024款 35 TFSI"));
        // cate_id 13 belongs to 外观, the first category, so the list is asked for that tab.
        assertTrue(standIn.server.requests().stream().anyMatch(
                r -> r.path.endsWith("/Images/Index/imgList") && "13".equals(r.queryParameter("cate_id"))));

        firstPicture(pictures.getWindow().getDecorView()).performClick();
        Intent pager = shadowOf(pictures).getNextStartedActivity();
        assertEquals(CarShowNewPhotoActivity.class.getName(), pager.getComponent().getClassName());
        CarShowNewPhotoActivity photos = Robolectric.buildActivity(CarShowNewPhotoActivity.class, pager).setup().get();
        // 1/2 shows that the pager opens at the tapped first picture out of the two urls in the
        // answer.
        assertTrue(ScreenTexts.of(photos).toString(), ScreenTexts.of(photos).contains("1/2"));
    }

    @Test
    public void aSeriesWithoutVideosShowsItsVideoTabEmpty() {
        // The video category comes first here, so it is the tab that opens and asks for the video
        // list.
        standIn.put(QUOTE, "/Images/Index/imgCategory", "{\"code\":1,\"data\":{\"multi_media_category\":["
                + "{\"cate_id\":\"101\",\"cate_name\":\"视频\"},{\"cate_id\":\"13\",\"cate_name\":\"外观\"}]}}");
        // An empty picture list answers the other category, so that category adds no rows.
        standIn.put(QUOTE, "/Images/Index/imgList", "{\"code\":1,\"data\":{\"lists\":[]}}");
        standIn.put(QUOTE, "/Videos/Index/lists", "{\"code\":1,\"data\":{\"common\":{\"title\":\"奥迪A4L\"},"
                + "\"lists\":[]}}");
        Activity series = Robolectric.buildActivity(Activity.class).setup().get();
        PicMainListActivity.start(series, "18");
        PicMainListActivity pictures = Robolectric.buildActivity(PicMainListActivity.class,
                shadowOf(series).getNextStartedActivity()).setup().get();

        assertEquals("18", standIn.await("/Videos/Index/lists").queryParameter("series_id"));
        // Waits for the title from the video answer's common block, the only text an empty video
        // list gives.
        StandInRule.until(() -> ScreenTexts.of(pictures).contains("奥迪A4L"));
        List<String> shown = ScreenTexts.of(pictures);
        assertTrue(shown.toString(), shown.contains("奥迪A4L"));
        assertTrue(shown.toString(), shown.contains("视频"));
    }
}
