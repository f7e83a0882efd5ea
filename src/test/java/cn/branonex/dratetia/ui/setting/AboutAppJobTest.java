/*
 * Walks from the settings screen to the about screen, and from its register-agreement row to the
 * browser, with no signed-in user. The about screen is built from the intent that settings
 * started. The browser intent must carry the agreement address held in the string resource.
 */
package cn.branonex.dratetia.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The settings screen's about row opens the about screen, which shows the version and its rows; the
 * register-agreement row opens the browser on the agreement's address.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAppJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aboutRowOpensTheAboutScreenAndItsAgreementPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingConfigActivity.class);
        SettingConfigActivity settings = Robolectric.buildActivity(SettingConfigActivity.class, intent).setup().get();
        UsableViews.tap(settings.findViewById(R.id.cl_about_dratetia));
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutDrateTiaAppActivity.class.getName(), about.getComponent().getClassName());

        AboutDrateTiaAppActivity screen = Robolectric.buildActivity(AboutDrateTiaAppActivity.class, about).setup().get();
        TextView version = screen.findViewById(R.id.about_version_text);
        // Only the prefix is checked, so the version number itself may change.
        assertTrue(version.getText().toString().startsWith("版本"));

        ArrayList<View> rows = new ArrayList<>();
        ViewGroup list = screen.findViewById(R.id.utils_setting_list);
        // findViewsWithText collects views whose text contains the phrase; exactly one must match.
        list.findViewsWithText(rows, "注册协议", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
        View row = rows.get(0);
        // The matching label carries no click listener, so the walk climbs to the first ancestor
        // that has one, which is the row to tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        UsableViews.tap(row);

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(screen.getString(R.string.reg_protocol_url), page.getStringExtra("news_url"));
    }
}
