package cn.branonex.dratetia.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.p7.StandInRule;
import cn.branonex.dratetia.ui.setting.SettingConfigActivity;

/**
 * Clearing the cache from the settings (清除缓存): the confirm dialog's row starts the clearing on a
 * worker thread, which clears the image cache that thread may clear and deletes the saved messages.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheClearJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    @Test
    public void theConfirmedDialogDeletesTheSavedMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File message = new File(new File(CacheManager.getVoiceDir(app).getParentFile(), "message"), "m1.amr");
        message.getParentFile().mkdirs();
        assertTrue(message.createNewFile());
        SettingConfigActivity settings = Robolectric.buildActivity(SettingConfigActivity.class).setup().get();
        StandInRule.settle();

        // the settings row is the settings screen's layout (part P7); the dialog is this part's
        settings.findViewById(R.id.cl_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StandInRule.settle();
        UsableViews.assertUsable(dialog.findViewById(R.id.dialog_cance_btn));
        GridView rows = dialog.findViewById(R.id.dialog_btn_box);
        UsableViews.tap(rows.getChildAt(0));
        StandInRule.until(() -> !message.exists());
        assertFalse(message.exists());
    }
}
