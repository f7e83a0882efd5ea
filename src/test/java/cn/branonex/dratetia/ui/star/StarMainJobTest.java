/*
 * Builds the star page from its own intent and checks two things: the container holds a
 * StarFragment, and the second toolbar's menu has the star-main item.
 */
package cn.branonex.dratetia.ui.star;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;

/** The star page (opened by its manifest entry): its fragment in the container, its menu on the bar. */
@RunWith(RobolectricTestRunner.class)
public class StarMainJobTest {

    @Test
    public void starPageHostsItsFragmentUnderItsMenu() {
        StarMainActivity screen = Robolectric.buildActivity(StarMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StarMainActivity.class)).setup().get();
        // The fragment is found by container id, so it must have been committed by the time setup
        // returns.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StarFragment);
        // The menu item is looked up on getToolbar2, not on the activity's options menu.
        assertNotNull(screen.getToolbar2().getMenu().findItem(R.id.menu_star_main));
    }
}
