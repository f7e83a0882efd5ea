package cn.branonex.dratetia.cache;

import static org.junit.Assert.assertEquals;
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
import cn.branonex.dratetia.ui.StandInRule;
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

        UsableViews.tap(UsableViews.scrolledTo(settings.findViewById(R.id.cl_clear_cache)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        StandInRule.settle();
        // its one option carries the first commit's hidden (empty) text; the cancel button reads 取消
        assertEquals("取消", UsableViews.<android.widget.Button>assertUsable(dialog.findViewById(R.id.dialog_cance_btn)).getText().toString());
        GridView rows = dialog.findViewById(R.id.dialog_btn_box);
        UsableViews.tap(rows.getChildAt(0));
        StandInRule.until(() -> !message.exists());
        assertFalse(message.exists());
    }
}
