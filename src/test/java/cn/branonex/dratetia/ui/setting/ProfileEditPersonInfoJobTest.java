/*
 * Builds the older profile edit screen with a stored profile and checks that its name field shows
 * the nick driver. It then opens the sex dialog and picks the option at index 1. That choice sends
 * sex=1 to the task-complete path and shows 男 in the sex field, so index 1 maps to both the value
 * 1 and the label 男.
 */
package cn.branonex.dratetia.ui.setting;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The older profile edit screen (opened by its manifest entry): it shows the stored user, and a
 * sex chosen in its dialog is shown and sent to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditPersonInfoJobTest {

    /**
     * Signs in with a stored profile whose nick is driver, which the name field is checked
     * against.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    @Test
    public void chosenSexIsShownAndSent() {
        standIn.put("forum.example", "/task/complete", "{\"code\":1}");
        ProfileEditPersonInfoActivity edit = Robolectric.buildActivity(ProfileEditPersonInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileEditPersonInfoActivity.class)).setup().get();
        assertEquals("driver", ((TextView) edit.findViewById(R.id.profile_name_et)).getText().toString());

        UsableViews.tap(UsableViews.scrolledTo(edit.findViewById(R.id.profile_edit_sex)));
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Option 1 is clicked through the dialog's own list, the same way a tap on that row would
        // be.
        options.performItemClick(options.getChildAt(1), 1, 1);
        assertEquals("1", standIn.await("/task/complete").queryParameter("sex"));
        assertEquals("男", ((TextView) edit.findViewById(R.id.sex_et)).getText().toString());
    }
}
