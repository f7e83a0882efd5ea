/*
 * Tests the JavaScript bridge of CLWebViewWrapper. CLWebViewClient intercepts dratetiaJSBridge
 * URLs and dispatches the path to the matching BridgeListener method, with query values as
 * arguments. A JsResult sent back is evaluated as a call to the callback name the page gave.
 * Whether the bridge answers depends on the URL last loaded into the view.
 */
package com.dratetia.support.clwebview;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CLWebViewTest {

    @Test
    public void aTrustedPageCommandReachesTheListenerAndItsAnswerCallsThePageBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CLWebViewWrapper wrapper = new CLWebViewWrapper(activity, null);
        CLWebView webView = wrapper.getWebView();
        final List<String> heard = new ArrayList<>();
        wrapper.setEventListener(new CLWebView.BridgeListener() {
            @Override
            public void setTitle(String title) {
                heard.add("title " + title);
            }

            @Override
            public void scanQRCode(JsResult result) {
                heard.add("scan");
                result.putString("code", "A1");
                // The callback script asserted below is produced by this send.
                webView.sendJsResult(result);
            }
        });
        CLWebViewClient client = (CLWebViewClient) shadowOf(webView).getWebViewClient();

        webView.loadUrl("https://m.first-site.example/page");
        // shouldOverrideUrlLoading returns true when the bridge handles the URL. The fragment cb1
        // follows the query and is not part of the title, which is just Hello.
        assertTrue(client.shouldOverrideUrlLoading(webView, "dratetiaJSBridge://ui/setTitle?title=Hello#cb1"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "dratetiaJSBridge://ui/scanQRCode?scanCallBackName=onScan#cb2"));
        assertEquals(List.of("title Hello", "scan"), heard);
        // The callback name comes from scanCallBackName, and result:1 wraps the data put into the
        // JsResult.
        assertEquals("onScan({result:1,data:{code:\"A1\"}});", shadowOf(webView).getLastEvaluatedJavascript());

        // An untrusted page may not use the bridge.
        heard.clear();
        webView.loadUrl("https://other.example/page");
        // After a page from another host is loaded, the same command is not handled: false is
        // returned and the listener is not called.
        assertFalse(client.shouldOverrideUrlLoading(webView, "dratetiaJSBridge://ui/setTitle?title=Evil#cb3"));
        assertTrue(heard.isEmpty());
    }
}
