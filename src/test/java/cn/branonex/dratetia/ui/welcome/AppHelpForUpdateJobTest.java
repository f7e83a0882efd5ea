/*
 * Opens the update guide with extra_from 0 and taps its button. It checks that the main screen is
 * started, that the stored welcome code equals the current app code so the guide counts as seen
 * for this version, and that the guide finishes.
 */
package cn.branonex.dratetia.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.MainActivity;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;

import com.dratetia.support.clutils.utils.ScreenUtils;

/** The update guide (named in the manifest): its button records this version's guide as seen and goes on. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpForUpdateJobTest {

    @Test
    public void theButtonMarksTheGuideSeenAndOpensTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppHelpForUpdateActivity.class);
        // extra_from 0 is the value under which the button goes on to MainActivity.
        intent.putExtra("extra_from", 0);
        AppHelpForUpdateActivity guide = Robolectric.buildActivity(AppHelpForUpdateActivity.class, intent).setup().get();

        UsableViews.tap(guide.findViewById(R.id.help_show_button));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stored welcome code is compared with the app code read from the same context, so the
        // check holds for whatever version the build has.
        assertEquals(ScreenUtils.getAppCode(guide), CommonStatusPrefs.getWelcomeAppCode(guide));
        assertTrue(guide.isFinishing());
    }
}
