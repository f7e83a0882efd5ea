/*
 * Builds PageActivity under Robolectric and checks resources compiled from the app's own res
 * folder: the content view holds a LinearLayout, and fixed id numbers resolve back to the expected
 * resource type and name.
 */
package cn.branonex.dratetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clui.page.EmptyPage;
import com.dratetia.libraries.clui.page.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's pipeline on the app's own code: R from src/main/res, pinned ids, an activity under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void pageActivityStartsWithItsDefaultPageLayout() {
        // setup() drives the activity through create, start and resume, so its content view is
        // inflated before it is inspected.
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
        assertEquals(new EmptyPage(activity).getLayoutId(),
                com.dratetia.libraries.clui.R.layout.clui_empty_page_layout);
    }

    @Test
    public void pinnedIdsKeepTheirValuesAndNames() {
        Resources res = Robolectric.buildActivity(PageActivity.class).get().getResources();
        // Checks both directions of a fixed id: the R constant equals the number, and the number
        // resolves back to the entry name.
        assertEquals(0x7f09046d, R.id.clui_wheel1);
        assertEquals("clui_wheel1", res.getResourceEntryName(0x7f09046d));
        // a layout that the code inflates only by number (FragmentSearchIdentity: inflate(2131493960, null))
        assertEquals("layout", res.getResourceTypeName(2131493960));
        assertEquals("fragment_search_identity", res.getResourceEntryName(2131493960));
    }
}
