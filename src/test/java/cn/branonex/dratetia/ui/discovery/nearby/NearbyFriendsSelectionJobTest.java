/*
 * Builds the nearby friends' filter from an intent and checks two paths. Choosing a sex and a car
 * type and confirming through the second toolbar's menu returns RESULT_OK with the choices and the
 * unchanged identity id. When no extras describe a saved car, tapping the last tab starts the
 * car-type list instead.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;

/** The nearby friends' filter (named in the manifest) hands the chosen sex and car type back. */
@RunWith(RobolectricTestRunner.class)
public class NearbyFriendsSelectionJobTest {

    @Test
    public void theChosenFilterIsHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyFriendsSelectionActivity.class);
        // Sex -1 and car type 0 are also the defaults the result checks read with, so only a value
        // the filter really set can pass those asserts.
        intent.putExtra("tag_sex_data", -1);
        intent.putExtra("tag_car_type_data", 0);
        intent.putExtra("tag_identity_id", "3");
        NearbyFriendsSelectionActivity filter = Robolectric.buildActivity(NearbyFriendsSelectionActivity.class, intent).setup().get();

        // Choosing the man tab must come back as sex 1.
        UsableViews.tap(filter.findViewById(R.id.man_tab_text));
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.tab_container)).getChildAt(0);
        // The third tab in the first row must come back as car type 2.
        UsableViews.tap(firstRow.getChildAt(2));
        // Menu item id 1 is the confirm action; performing it finishes the filter with its result.
        filter.getToolbar2().getMenu().performIdentifierAction(1, 0);

        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(1, result.getIntExtra("tag_sex_data", -1));
        assertEquals(2, result.getIntExtra("tag_car_type_data", 0));
        assertEquals("3", result.getStringExtra("tag_identity_id"));
    }

    @Test
    public void withNoSavedCarTheOtherTabOpensTheCarTypes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyFriendsSelectionActivity.class);
        // The intent carries no extras at all, so there is no saved car for the last tab to use.
        NearbyFriendsSelectionActivity filter = Robolectric.buildActivity(NearbyFriendsSelectionActivity.class, intent).setup().get();

        ViewGroup tabs = filter.findViewById(R.id.tab_container);
        ViewGroup lastRow = (ViewGroup) tabs.getChildAt(tabs.getChildCount() - 1);
        // The last child of the last row of tabs is the other-car tab.
        UsableViews.tap(lastRow.getChildAt(lastRow.getChildCount() - 1));

        Intent started = shadowOf(filter).getNextStartedActivity();
        assertNotNull("the other-car tab opened nothing", started);
        assertEquals(CarTypeListActivity.class.getName(), started.getComponent().getClassName());
    }
}
