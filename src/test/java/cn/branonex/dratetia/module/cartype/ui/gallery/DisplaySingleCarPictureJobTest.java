/*
 * Builds three pictures from JSON with Gson, starts the viewer through its start method at index
 * 1, and builds the activity from the captured intent. The counter is checked against the resource
 * formatted with a 1-based position and the total, so index 1 shows 2 of 3 and page 2 shows 3 of
 * 3. A tap handed to a ViewTapListener built with null, on one of the pager's child views, leaves
 * the viewer finishing.
 */
package cn.branonex.dratetia.module.cartype.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarPictureModel;

/**
 * The car picture viewer as its start form opens it: it pages through the pictures from the given
 * one, its counter follows the page, and a tap on a picture closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplaySingleCarPictureJobTest {

    @Test
    public void pagesFromTheGivenPictureAndCountsThePages() {
        ArrayList<CarPictureModel> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Ids 0 to 2; only the count and order of the pictures matter to the checks below.
            pictures.add(new Gson().fromJson("{\"id\":\"" + i + "\",\"url\":\"file:///none/" + i + ".jpg\"}", CarPictureModel.class));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DisplaySingleCarPictureActivity.start(caller, pictures, 1);
        Intent started = shadowOf(caller).getNextStartedActivity();

        DisplaySingleCarPictureActivity viewer = Robolectric.buildActivity(DisplaySingleCarPictureActivity.class, started).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager_picture);
        TextView index = viewer.findViewById(R.id.textview_index);
        assertEquals(1, pager.getCurrentItem());
        // Page 1 of 3 reads as position 2 of total 3.
        assertEquals(viewer.getString(R.string.m_ct_single_picture_index, 2, 3), index.getText().toString());

        pager.setCurrentItem(2);
        assertEquals(viewer.getString(R.string.m_ct_single_picture_index, 3, 3), index.getText().toString());

        // The tapped view is the pager's first child; the listener gets no other target.
        new ViewTapListener(null).onViewTap(pager.getChildAt(0), 0, 0);
        assertTrue(viewer.isFinishing());
    }
}
