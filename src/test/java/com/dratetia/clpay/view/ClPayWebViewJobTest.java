/*
 * Checks the pay web page screen in three ways, each by building ClPayWebViewActivity from an
 * explicit intent through Robolectric. With pay info present, the test reads the toolbar title and
 * then the HTML that the WebView shadow last received through loadDataWithBaseURL. Without pay
 * info, it only checks that the screen is finishing after setup. The third case runs a full
 * background-and-return lifecycle and counts WebView reloads.
 */
package com.dratetia.clpay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dratetia.clpay.ClPayResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.branonex.dratetia.ui.StandInRule;

/**
 * The CMB one-net pay page, started with the pay info its manifest entry takes: it loads a page
 * whose form posts the pay parameter to the bank's url, and without pay info it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ClPayWebViewJobTest {

    @Test
    public void loadsTheFormThatPostsThePayInfoToTheBank() {
        // The extra is a JSON object with name, value and url, and its value is itself JSON text
        // whose quotes are escaped twice in Java source.
        Intent start = new Intent().putExtra("payinfo_key",
                "{\"name\":\"jsonRequestData\",\"value\":\"{\\\"orderNo\\\":\\\"A100\\\"}\",\"url\":\"https://bank.example/pay\"}");
        start.setClassName("cn.branonex.dratetia", ClPayWebViewActivity.class.getName());
        ClPayWebViewActivity screen = Robolectric.buildActivity(ClPayWebViewActivity.class, start).setup().get();
        assertEquals("一网通支付", screen.getToolbar().getTitle().toString());

        ShadowWebView page = shadowOf((WebView) screen.findViewById(ClPayResources.id.webview));
        // The HTML is read only after the condition holds that the shadow has recorded a
        // loadDataWithBaseURL call.
        StandInRule.until(() -> page.getLastLoadDataWithBaseURL() != null);
        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("action=\"https://bank.example/pay\""));
        // The value's double quotes are expected as single quotes inside the attribute, so
        // {"orderNo":"A100"} must appear as {'orderNo':'A100'}.
        assertTrue(html, html.contains("name=\"jsonRequestData\" value=\"{'orderNo':'A100'}\""));
    }

    @Test
    public void closesWithoutPayInfo() {
        Intent start = new Intent();
        start.setClassName("cn.branonex.dratetia", ClPayWebViewActivity.class.getName());
        // The intent carries no payinfo_key, so finishing must already be set when setup returns.
        assertTrue(Robolectric.buildActivity(ClPayWebViewActivity.class, start).setup().get().isFinishing());
    }

    @Test
    public void leavingThePayPageAndComingBackDoesNotPostTheFormAgain() {
        Intent start = new Intent().putExtra("payinfo_key",
                "{\"name\":\"jsonRequestData\",\"value\":\"A100\",\"url\":\"https://bank.example/pay\"}");
        start.setClassName("cn.branonex.dratetia", ClPayWebViewActivity.class.getName());
        org.robolectric.android.controller.ActivityController<ClPayWebViewActivity> controller =
                Robolectric.buildActivity(ClPayWebViewActivity.class, start).setup();
        ShadowWebView page = shadowOf((WebView) controller.get().findViewById(ClPayResources.id.webview));
        StandInRule.until(() -> page.getLastLoadDataWithBaseURL() != null);

        // This covers pause, stop, restart, start and resume in lifecycle order, and a reload
        // count of zero means coming back does not post the form again.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, page.getReloadInvocations());
    }
}
