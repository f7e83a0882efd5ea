package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.LinkUtils;

/**
 * The common browser as the app's links reach it: the rank link opens it, and its page, filling the
 * screen under the toolbar, loads the link's web address.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonBrowserJobTest {

    @Test
    public void theRankLinkOpensTheBrowserOnTheRankPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkUtils.openLink(caller, "dratetia://forum/rank"));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), started.getComponent().getClassName());

        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class, started).setup().get();
        WebView page = browser.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://app.example/url/qEz8Jg"));
        // the page's pull-to-refresh frame fills the screen under the toolbar (Robolectric's web
        // view itself is never given a frame)
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View frame = UsableViews.assertUsable(browser.findViewById(R.id.browser_refresh_layout));
        assertTrue(frame.getHeight() > browser.getWindow().getDecorView().getHeight() * 3 / 4);
    }
}
