/*
 * Drives the authorize bridge call from start to finish under Robolectric. The test stores answers
 * for the auth and token paths on the owner host, opens the common browser through its start
 * helper, and hands the bridge URL to the page's WebViewClient. It then waits first on the dialog
 * and then on the page's evaluated JavaScript. The rule field both serves the stored answers and
 * records the requests the app makes, and it is built with signedIn().
 */
package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.dialog.AuthorizationDialog;

/**
 * A trusted web page in the common browser asks through the bridge (openApi/authorize) for the
 * signed-in user's authorization: the app asks the owner server what the page's service wants,
 * shows it in the authorization dialog, and once the user agrees hands the page the token.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAuthorizeJobTest {

    /**
     * Host key for both stored answers; each put() for a path this flow calls must use the same
     * key.
     */
    private static final String OWNER = "owner.api.example";

    @Rule
    public StandInRule backend = new StandInRule().signedIn();

    @Test
    public void thePageGetsTheTokenAfterTheUserAgreesToTheServicesRequest() {
        // The auth answer carries the service name and two tips, which the dialog's message and
        // its two tip rows are checked against below.
        backend.put(OWNER, "/OpenApi/auth", "{\"code\":0,\"data\":{\"appid\":\"a1\",\"name\":\"洗车商城\","
                + "\"tips\":[\"获取你的昵称\",\"获取你的手机号\"]}}");
        // The token answer's accessToken and unionUID are the values the page's callback must
        // contain at the end.
        backend.put(OWNER, "/OpenApi/token", "{\"code\":0,\"data\":{\"accessToken\":\"t-9\",\"unionUID\":\"u-1\",\"expires\":\"7200\"}}");
        // The bare Activity only acts as the caller for startBrowser; the intent it starts is
        // captured, not run.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBrowserActivity.startBrowser(caller, "https://m.first-site.example/shop");
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Building from the captured intent hands the browser the extras that startBrowser put
        // there.
        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class, started).setup().get();
        WebView page = browser.findViewById(R.id.web_view);

        // Feeds the bridge URL as though the page had navigated to it; true means the browser took
        // it instead of loading it. The thirdPartInvokeCallBack value names the JavaScript
        // function that gets the result.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "dratetiaJSBridge://openApi/authorize?appid=a1&thirdPartInvokeCallBack=onAuth#cb0"));
        // The dialog comes only after the auth request is answered, so the test polls until it is
        // the latest dialog.
        StandInRule.until(() -> ShadowDialog.getLatestDialog() instanceof AuthorizationDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthorizationDialog);
        assertEquals("洗车商城向你申请以下权限", ((TextView) dialog.findViewById(R.id.tv_auth_message)).getText().toString());
        LinearLayout tips = dialog.findViewById(R.id.ll_auth_tips);
        assertEquals(2, tips.getChildCount());
        assertEquals("one tip a line", LinearLayout.VERTICAL, tips.getOrientation());
        // The recorded auth request shows what was sent: the appid from the bridge URL as app_id,
        // and only the host of the page's URL.
        StandInServer.RecordedRequest auth = backend.server.lastRequest("/OpenApi/auth");
        assertEquals("a1", auth.queryParameter("app_id"));
        assertEquals("m.first-site.example", auth.queryParameter("host"));

        // Tapping the allow button leads to the token answer, which reaches the page only as
        // evaluated JavaScript, so the test polls for the callback.
        UsableViews.tapText(dialog.getWindow().getDecorView(), "允许");
        StandInRule.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("onAuth("));
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // Passing the script as the message prints the actual call if the check fails.
        assertTrue(script, script.startsWith("onAuth(") && script.contains("t-9") && script.contains("u-1"));
    }
}
