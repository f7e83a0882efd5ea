/*
 * Starts the avatar reminder from a plain activity, presses confirm_view, and checks that the tip
 * starts the profile editor and finishes itself.
 */
package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.profile.PersonInfoEditActivity;

/** The avatar reminder the composer shows (UploadPhotoTipActivity.start): yes opens the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotoTipJobTest {

    @Test
    public void confirmingOpensTheProfileEditorAndClosesTheTip() {
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        UploadPhotoTipActivity.start(composer);
        // Building the tip from the intent recorded on the host makes the test use exactly what
        // start sends.
        UploadPhotoTipActivity tip = Robolectric.buildActivity(UploadPhotoTipActivity.class,
                shadowOf(composer).getNextStartedActivity()).setup().get();

        tip.findViewById(R.id.confirm_view).performClick();
        assertEquals(PersonInfoEditActivity.class.getName(),
                shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
        // The tip closes on confirm instead of staying open under the editor.
        assertTrue(tip.isFinishing());
    }
}
