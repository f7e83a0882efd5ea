/*
 * Runs a web payment inside a WebView. A worker thread parses the JSON payload from the intent
 * extra into a form field name, a value and an action URL, builds a self-submitting HTML form from
 * them, and the UI thread then loads that form. The WebViewClient watches each page URL to flag
 * success or to close the screen. The toolbar close button and the back key report success or
 * cancel to the PayManager according to that flag. A missing or malformed payload ends the
 * activity without loading anything and without notifying the PayManager.
 */
package com.dratetia.clpay.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.dratetia.clpay.ClPayResources;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ClPayWebViewActivity extends ClPayBaseActivity {

    private WebView webView;
    private String payInfo;
    private String html;
    private String name;
    private String value;
    private String url;
    /**
     * Set once a started page URL contains "payok" in any letter case, and never reset. Every exit
     * path checks it to choose between reporting success and reporting cancel.
     */
    private boolean payOk = false;
    private PayManager payManager = new PayManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return ClPayResources.layout.clpay_activity_web;
    }

    @Override
    protected void initView() {
        getToolbar().setTitle("一网通支付");
        getToolbar().setNavigationIcon(ClPayResources.drawable.clpay_icon_generic_delete);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches finish the activity. Only the PayManager notification differs,
                // success after a payok page and cancel otherwise.
                if (payOk) {
                    payManager.notifySuccess(PayChannel.YWT);
                    finish();
                } else {
                    payManager.notifyCancel(PayChannel.YWT);
                    finish();
                }
            }
        });
        webView = (WebView) findViewById(ClPayResources.id.webview);
        payInfo = getIntent().getStringExtra("payinfo_key");
        // With no payload the screen closes at once and no pay result is reported.
        if (payInfo == null) {
            finish();
        } else {
            requestPayInfo();
        }
    }

    /**
     * Parses payInfo off the UI thread and posts only the WebView setup back to the UI thread. For
     * example, {"name":"n","value":"v","url":"u"} gives a form that posts n=v to u.
     */
    private void requestPayInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONTokener jt = new JSONTokener(payInfo);
                try {
                    JSONObject jo = new JSONObject(jt);
                    // A key absent from the JSON leaves its field null, and the emptiness check
                    // below treats null the same as an empty string.
                    if (jo.has("name")) {
                        name = jo.optString("name");
                    }
                    if (jo.has("value")) {
                        value = jo.optString("value");
                    }
                    if (jo.has("url")) {
                        url = jo.optString("url");
                    }
                    // All three fields must be non-empty. Otherwise finish() is called from this
                    // worker thread and nothing is loaded.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value) || TextUtils.isEmpty(url)) {
                        finish();
                    } else {
                        html = buildAutoSubmitHtml(url, name, value);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupWebView();
                            }
                        });
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    finish();
                }
            }
        }).start();
    }

    /**
     * Configures the WebView, installs a client that routes URL calls and tracks pay state, then
     * loads the generated form.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 不使用应用缓存
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each String-based navigation goes to the keyboard helper first. When
                // HandleUrlCall returns false, the URL is loaded in this same WebView. Returning
                // true in both cases stops the WebView from also loading it by itself.
                CMBKeyboardFunc key = new CMBKeyboardFunc(ClPayWebViewActivity.this);
                if (!key.HandleUrlCall(webView, url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page replaces the toolbar title with the page's own title.
                getToolbar().setTitle(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The match runs on the lower-cased URL, so "PayOK" anywhere in it, query string
                // included, sets the flag.
                if (url.toLowerCase().contains("payok")) {
                    payOk = true;
                }
                if (url.toLowerCase().contains("redirect")) {
                    // Any URL containing "redirect" closes the screen and reports success,
                    // whatever the value of payOk.
                    finish();
                    payManager.notifySuccess(PayChannel.YWT);
                }
            }
        });
        // Loaded as data with no base URL. The inline script submits the form as soon as the page
        // is parsed.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {

    }

    // Builds a page whose form posts the pay parameters to actionUrl as soon as it loads
    private String buildAutoSubmitHtml(String actionUrl, String name, String value) {
        StringBuilder sb = new StringBuilder();
        // Double quotes in value are turned into single quotes so the quoted value attribute stays
        // closed.
        sb.append("<html>").append("\n").
                append("<head>").append("\n").
                append("<title>").append("\n").
                append("正在跳转").
                        append("</title>").append("\n").
                        append("</head>").append("\n").
                        append("<body>").append("\n").
                        append("<form method=\"post\" id=\"form\" name=\"loginForm\" action=\"" + actionUrl + "\">").append("\n").
                        append("    <input type=\"hidden\" name=\"" + name + "\" value=\"" + value.replaceAll("\"", "'") + "\">").append(
                        "\n").
                        append("</form>").append("\n").
                        append("<script language=\"javascript\">").append("\n").
                        append("    function queryFun() {").append("\n").
                        append("        document.getElementById(\"form\").submit();").append("\n").
                        append("    }").append("\n").
                        append("    queryFun();").append("\n").
                        append("</script>").append("\n").
                        append("</body>").append("\n").
                        append("</html>");
        return sb.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the activity is destroyed, once it has been found.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, a payok state reports success and closes the screen. Otherwise the key
        // walks back through the WebView history. Only when no history is left does it report
        // cancel and fall through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payOk) {
                payManager.notifySuccess(PayChannel.YWT);
                finish();
                return true;
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                payManager.notifyCancel(PayChannel.YWT);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
