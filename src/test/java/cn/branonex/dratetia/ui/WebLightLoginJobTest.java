package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.login.LoginMainActivity;

/**
 * A trusted web page in the common browser asks a signed-out user to log in through the bridge
 * (app/customLightlogin): the login screen opens, and the page hears how it ended. A fetch it
 * asks for through the bridge (app/fetch) answers it, also when the fetch fails.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLightLoginJobTest {

    @Rule
    public StandInRule backend = new StandInRule().withModules("clLogin");

    @Test
    public void thePageHearsAFailureWhenTheUserLeavesTheLogin() {
        // a login an earlier test left waiting would keep this one's callback from being heard
        LoginGuard.getInstance().reset(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBrowserActivity.startBrowser(caller, "https://m.first-site.example/shop");
        Intent started = shadowOf(caller).getNextStartedActivity();
        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class, started).setup().get();
        WebView page = browser.findViewById(R.id.web_view);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "dratetiaJSBridge://app/customLightlogin?loginCallBackName=onLogin#cb0"));
        Intent login = shadowOf(browser).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginMainActivity.class, login).setup().get().onBackPressed();

        StandInRule.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("onLogin("));
        assertEquals("onLogin({result:-1});", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageHearsAFailureWhenItsFetchFails() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBrowserActivity.startBrowser(caller, "https://m.first-site.example/shop");
        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView page = browser.findViewById(R.id.web_view);

        // nothing is stored for this path: the stand-in answers 404
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "dratetiaJSBridge://app/fetch?url="
                + backend.server.url() + "/shop.example/none&params={}&headers={}&fetchCallbackName=onFetch#cb0"));
        StandInRule.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("onFetch("));
        assertEquals("onFetch({result:-1});", shadowOf(page).getLastEvaluatedJavascript());
    }
}
