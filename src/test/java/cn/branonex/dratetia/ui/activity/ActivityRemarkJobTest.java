/*
 * Runs the remark screen against two canned answers, one listing the offered remarks and one
 * accepting the save. The test waits for the offered list and taps an unselected remark. It then
 * fires the toolbar save item and checks both the sent form and the result handed back to the
 * caller.
 */
package cn.branonex.dratetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * An activity's remarks (named in the manifest): the given remarks start selected among the
 * offered ones, a picked one joins them, and the choice is sent and handed back joined by spaces.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRemarkJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void thePickedRemarksAreSentAndHandedBack() {
        standIn.put("forum.api.example", "/activity/remarks", "{\"code\":1,\"data\":[\"自驾\",\"亲子\",\"露营\"]}");
        standIn.put("forum.api.example", "/activity/remark", "{\"code\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRemarkActivity.class);
        intent.putExtra("extra_act_id", "a9");
        // One remark starts selected, so only the other two of the three offered should be laid
        // out as unselected.
        intent.putExtra("extra_remarks", "自驾");
        ActivityRemarkActivity screen = Robolectric.buildActivity(ActivityRemarkActivity.class, intent).setup().get();

        standIn.await("/activity/remarks");
        ViewGroup offered = screen.findViewById(R.id.activity_remark_unselected_layout);
        StandInRule.until(() -> offered.getChildCount() == 2);
        assertEquals("亲子", ((TextView) offered.getChildAt(0).findViewById(R.id.item)).getText().toString());
        // Child 1 of the unselected pair 亲子, 露营 is 露营; after the tap, the selected row holds 自驾
        // and 露营.
        UsableViews.tap(offered.getChildAt(1));
        ViewGroup selected = screen.findViewById(R.id.activity_remark_selected_layout);
        assertEquals(2, selected.getChildCount());

        // Fires toolbar menu item 1 directly, after which the test expects the remark request.
        screen.getToolbar().getMenu().performIdentifierAction(1, 0);
        StandInServer.RecordedRequest sent = standIn.await("/activity/remark");
        assertEquals("a9", sent.formField("act2_id"));
        // The given remark keeps its place, the picked one follows, and a single space joins them.
        assertEquals("自驾 露营", sent.formField("remark"));
        StandInRule.until(() -> shadowOf(screen).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("自驾 露营", shadowOf(screen).getResultIntent().getStringExtra("extra_remarks"));
    }
}
