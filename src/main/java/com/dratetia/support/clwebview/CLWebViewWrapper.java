/*
 * Layout container that fills itself with a CLWebView taken from CLWebViewPool and gives it the
 * default clients, bridge, download handling and settings. In the layout editor it shows a
 * centered placeholder label instead, so webView is non-null only outside edit mode. The public
 * getters and setters delegate straight to that inner view.
 */
package com.dratetia.support.clwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.support.clwebview.jsbridge.core.JsBridge;

/**
 * 包装CLWebView，从CLWebViewPool获取实例并完成默认配置
 */
public class CLWebViewWrapper extends FrameLayout {
    private CLWebView webView;
    /**
     * Main-thread handler; setupWebView clears any callbacks still queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both constructors run initView, so every instance built from XML or with explicit attributes
     * obtains and configures its view during construction.
     */
    public CLWebViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CLWebViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (isInEditMode()) {
            TextView text = new AppCompatTextView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            text.setText("WebViewWrapper");
            addView(text, params);
        } else {
            // The pool may return a view used before, which is why setupWebView resets history and
            // installs fresh clients.
            webView = CLWebViewPool.getInstance().obtain(context);
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            setupWebView();
        }
    }

    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    public WebView.HitTestResult getHitTestResult() {
        return webView.getHitTestResult();
    }

    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    public int getProgress() {
        return webView.getProgress();
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public WebChromeClient getWebChromeClient() {
        return webView.getWebChromeClient();
    }

    public CLWebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webView.getWebViewClient();
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    public void setEventListener(CLWebView.BridgeListener listener) {
        webView.setEventListener(listener);
    }

    public void setLoginInfo(String loginInfo) {
        webView.setLoginInfo(loginInfo);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        handler.removeCallbacksAndMessages(null);
        // Clears the back stack a reused view might carry, so going back cannot reach a page from
        // its previous use.
        webView.clearHistory();
        webView.setCLWebViewClient(new CLWebViewClient(getContext()));
        webView.setCLWebChromeClient(new CLWebChromeClient());
        webView.setDownloadListener(new ExternalDownloadListener(getContext()));
        // The bridge's setup() is left empty, so it registers nothing of its own.
        webView.setJSBridge(new JsBridge(webView) { @Override public void setup() { } });
        webView.configure(true, null, null);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setDownloadListener(new ExternalDownloadListener(getContext()));
        // Removes objects that older WebView versions may expose to page script under these names;
        // removing a name that is not registered has no effect.
        removeJsInterface("searchBoxJavaBridge_");
        removeJsInterface("accessibility");
        removeJsInterface("accessibilityTraversal");
    }

    /**
     * Public so callers can detach further JavaScript interfaces from the inner view by name.
     */
    public void removeJsInterface(String interfaceName) {
        webView.removeJavascriptInterface(interfaceName);
    }
}
