package cn.branonex.dratetia.ui.message.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The chat's location picker (its manifest entry; the chat that opens it is not in the build yet):
 * its city button opens the place search box; a typed keyword turns the box's button into search,
 * which closes the box and opens the place search screen for that keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchJobTest {

    @Test
    public void typedKeywordOpensThePlaceSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class);
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();

        UsableViews.assertUsable(screen.findViewById(R.id.lv_nearest_list));
        UsableViews.shot(screen, "location");
        UsableViews.tap(screen.findViewById(R.id.right_button));
        Dialog box = ShadowDialog.getLatestDialog();
        assertNotNull(box);
        assertTrue(box.isShowing());

        // the empty box's button closes it
        UsableViews.assertUsable(UsableViews.text(box.getWindow().getDecorView(), "取消"));
        EditText keyword = box.findViewById(R.id.forum_top_seach_boxs);
        UsableViews.type(keyword, "加油站");
        UsableViews.assertUsable(box.findViewById(R.id.forum_top_seach_box_images)); // the typed word's clear icon
        UsableViews.tap(box.findViewById(R.id.forum_top_seach_button));

        assertFalse(box.isShowing());
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SearchPoiActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("加油站", search.getStringExtra("extra_keyword"));
    }
}
