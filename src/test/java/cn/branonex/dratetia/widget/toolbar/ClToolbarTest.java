/*
 * Checks two ClToolbar behaviours through its public calls. A menu item added with a text is
 * tapped through its action view and reported to the toolbar's click listener by item id, but only
 * while it is enabled. setMiddleTitle accepts an empty text on the title view that setCustomTitle
 * returned, where setCustomTitle keeps the old text.
 */
package cn.branonex.dratetia.widget.toolbar;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClToolbarTest {

    /** A tap on a text menu item's own view reaches the toolbar's listener, unless disabled. */
    @Test
    public void textMenuItemTapReachesToolbarListener() {
        ClToolbar toolbar = new ClToolbar(RuntimeEnvironment.getApplication());
        List<Integer> clicked = new ArrayList<>();
        toolbar.setOnMenuItemClickListener(item -> clicked.add(item.getItemId()));

        MenuItem save = toolbar.addMenuItem(0, 7, 0, "保存");
        MenuItemCompat.getActionView(save).performClick();
        save.setEnabled(false);
        // This tap comes after the item is disabled and must not reach the listener, so the list
        // holds id 7 just once.
        MenuItemCompat.getActionView(save).performClick();

        assertEquals(List.of(7), clicked);
    }

    /** The centred title takes an empty text (to clear it), unlike setCustomTitle. */
    @Test
    public void middleTitleCanBeCleared() {
        ClToolbar toolbar = new ClToolbar(RuntimeEnvironment.getApplication());
        TextView title = toolbar.setCustomTitle("车友");
        // The same TextView is read afterwards, so both calls act on the view returned by the
        // first setCustomTitle.
        toolbar.setCustomTitle("");
        assertEquals("车友", title.getText().toString());

        toolbar.setMiddleTitle("");
        assertEquals("", title.getText().toString());
    }
}
