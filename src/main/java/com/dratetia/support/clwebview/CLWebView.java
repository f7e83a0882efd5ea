/*
 * Setup is configure plus, optionally, setJSBridge and setEventListener, in any order. Each setter
 * pushes its part into whatever is already installed, and each newly installed part pulls the
 * current listener and cookies, so a late listener or cookie change still reaches every part.
 * Login cookies are kept in the view and handed to the web client. They are written into the
 * page's cookie store only while the loaded address passes WebUtils.isTrustedUrl. Replies to the
 * page go through loadJavaScript, which picks evaluateJavascript or a javascript: URL by API
 * level. Page state such as back history, title and a temporary value is cached here for screens
 * to read.
 */
package com.dratetia.support.clwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dratetia.support.clwebview.jsbridge.core.JsBridge;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's WebView: it carries the dratetiaJSBridge commands (CLWebViewClient), the prompt bridge
 * (CLWebChromeClient) and the message bridge (JsBridge) to one BridgeListener, and answers the
 * page through JsResult callbacks.
 */
public class CLWebView extends WebView {

    /** Name of the object that pages post bridge messages to. */
    static final String NATIVE_BRIDGE_NAME = "__CL__NativeBridge";

    /**
     * One listener is shared by the web client, the chrome client and JsBridge. It is null until
     * setEventListener runs, and null is passed on to them as is.
     */
    private BridgeListener bridgeListener;
    private CLWebViewClient clWebViewClient;
    private CLWebChromeClient clWebChromeClient;
    private JsBridge jsBridge;
    /**
     * Starts empty and is replaced, never added to, by configure and setLoginInfo.
     */
    private List<HttpCookie> cookies = new ArrayList<>();
    /**
     * Filled from a tempValue query parameter or by setStorageTmpValue; null until then.
     */
    private String storageTmpValue;
    private boolean canGoBackState;
    private String lastTitle;

    /**
     * The constructors only build the WebView; no client, bridge or cookie is installed until
     * configure or the setters run.
     */
    public CLWebView(Context context) {
        super(context);
    }

    public CLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs a piece of script in the page.
     */
    public static void loadJavaScript(WebView view, String script) {
        if (view == null || TextUtils.isEmpty(script)) {
            return;
        }
        // evaluateJavascript exists from KitKat and runs the script without navigating; the null
        // callback drops its result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, null);
        } else {
            // Older versions run the script by loading it as a javascript: URL.
            view.loadUrl("javascript:" + script);
        }
    }

    /**
     * Sets up the clients; cookies are synced into trusted pages.
     */
    public void configure(boolean debuggable, String userAgentSuffix, List<HttpCookie> cookies) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This switch is static and applies to every WebView in the process, not just this
            // one.
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }
        if (!TextUtils.isEmpty(userAgentSuffix)) {
            // The suffix is appended to the current string, so each call that passes a suffix adds
            // it again.
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + userAgentSuffix);
        }
        if (cookies != null) {
            // The copy keeps later changes to the caller's list out of the view, and a null list
            // keeps the previous cookies.
            this.cookies = new ArrayList<>(cookies);
        }
        // Clients are created only on the first call; later calls just pass the new cookies to the
        // existing web client.
        if (clWebViewClient == null) {
            setCLWebViewClient(new CLWebViewClient(getContext(), this.cookies));
        } else {
            clWebViewClient.setCookies(this.cookies);
        }
        if (clWebChromeClient == null) {
            setCLWebChromeClient(new CLWebChromeClient());
        }
    }

    public void setCLWebViewClient(CLWebViewClient client) {
        this.clWebViewClient = client;
        // The new client receives the current cookies and listener at once, so it may be installed
        // before or after setEventListener and setLoginInfo.
        client.setCookies(cookies);
        client.setBridgeListener(bridgeListener);
        setWebViewClient(client);
    }

    public void setCLWebChromeClient(CLWebChromeClient client) {
        this.clWebChromeClient = client;
        client.setListener(bridgeListener);
        setWebChromeClient(client);
    }

    public void setJSBridge(JsBridge bridge) {
        this.jsBridge = bridge;
        if (bridge != null) {
            // setup runs before the listener is bound. JavaScript is switched on because the
            // interface can only be reached from script.
            bridge.setup();
            bridge.bindListener(bridgeListener);
            getSettings().setJavaScriptEnabled(true);
            // Objects added this way are seen by pages loaded after the call, so a page already
            // showing needs a reload before it can use NATIVE_BRIDGE_NAME.
            addJavascriptInterface(new NativeBridge(), NATIVE_BRIDGE_NAME);
        } else {
            // jsBridge is already null here, so messages the page posted earlier that have not yet
            // run are dropped by NativeBridge.
            removeJavascriptInterface(NATIVE_BRIDGE_NAME);
        }
    }

    public JsBridge getJSBridge() {
        return jsBridge;
    }

    public void setEventListener(BridgeListener listener) {
        // Pushes the listener, null included, into every part already installed; parts installed
        // later pull it themselves.
        this.bridgeListener = listener;
        if (clWebViewClient != null) {
            clWebViewClient.setBridgeListener(listener);
        }
        if (clWebChromeClient != null) {
            clWebChromeClient.setListener(listener);
        }
        if (jsBridge != null) {
            jsBridge.bindListener(listener);
        }
    }

    public BridgeListener getEventListener() {
        return bridgeListener;
    }

    /**
     * The signed-in user as cookies for trusted pages (dratetia_acToken is what token requests
     * look for).
     */
    public void setLoginInfo(String uid, String token) {
        List<HttpCookie> list = new ArrayList<>();
        // An empty uid or token is left out, so two empty values produce an empty list that
        // replaces all earlier cookies.
        if (!TextUtils.isEmpty(uid)) {
            list.add(new HttpCookie("dratetia_uid", uid));
        }
        if (!TextUtils.isEmpty(token)) {
            list.add(new HttpCookie("dratetia_acToken", token));
        }
        setCookies(list);
    }

    /**
     * The signed-in user as one cookie string, "name=value; name2=value2".
     */
    public void setLoginInfo(String loginInfo) {
        List<HttpCookie> list = new ArrayList<>();
        if (!TextUtils.isEmpty(loginInfo)) {
            // For example, "a=1; b = 2;c;=x" gives a=1 and b=2: "c" has no '=' and "=x" has no
            // name. Only the first '=' splits a pair, so "t=ab==" keeps the value "ab==". A name
            // that HttpCookie rejects throws IllegalArgumentException out of this method.
            for (String pair : loginInfo.split(";")) {
                int idx = pair.indexOf('=');
                if (idx > 0) {
                    list.add(new HttpCookie(pair.substring(0, idx).trim(), pair.substring(idx + 1).trim()));
                }
            }
        }
        setCookies(list);
    }

    private void setCookies(List<HttpCookie> list) {
        // The list replaces the previous cookies whole; it is not merged with them.
        this.cookies = list;
        if (clWebViewClient != null) {
            clWebViewClient.setCookies(list);
        }
        // Cookies reach the page's cookie store only while the current address passes
        // WebUtils.isTrustedUrl; otherwise they are just kept here and in the client.
        if (WebUtils.isTrustedUrl(getUrl())) {
            WebUtils.syncCookies(this, list);
        }
    }

    public List<HttpCookie> getCookies() {
        return cookies;
    }

    /**
     * Answers the page: calls the function the page named as callback with the result.
     */
    public void sendJsResult(JsResult result) {
        // Without a callbackId there is no function to call, so the result is dropped.
        if (result == null || TextUtils.isEmpty(result.callbackId)) {
            return;
        }
        // Builds "<callbackId>(<json>);". With callbackId "done" and toJsonString giving {"ok":1},
        // the page runs done({"ok":1});. The id goes in unquoted, as script text.
        loadJavaScript(this, result.callbackId + "(" + result.toJsonString() + ");");
    }

    public void invokeJsCallback(JsResult result) {
        sendJsResult(result);
    }

    public void updatePageState(WebView view) {
        // isCanGoBack returns this snapshot rather than asking the WebView, so it is only as fresh
        // as the last call here, made with whichever view was passed.
        canGoBackState = view.canGoBack();
    }

    public boolean isCanGoBack() {
        return canGoBackState;
    }

    public void onTitleReceived(WebView view) {
        // getLastTitle returns null until this has run once.
        lastTitle = view.getTitle();
    }

    public String getLastTitle() {
        return lastTitle;
    }

    /**
     * A trusted page may leave a value for the temp/parameter command in its tempValue parameter.
     */
    public void onTrustedUriLoad(Uri uri) {
        // getQueryParameter throws on opaque addresses such as mailto:, so only hierarchical ones
        // are read.
        if (uri != null && uri.isHierarchical()) {
            String value = uri.getQueryParameter("tempValue");
            // An absent parameter keeps the earlier value, while an empty one, "tempValue=",
            // replaces it with "".
            if (value != null) {
                storageTmpValue = value;
            }
        }
    }

    public String getStorageTmpValue() {
        return storageTmpValue;
    }

    public void setStorageTmpValue(String value) {
        this.storageTmpValue = value;
    }

    public void notifyVisible() {
        // Each step is guarded, so a page without __CL__JSBridge or without the handler does
        // nothing and raises no script error.
        loadJavaScript(this, "window.__CL__JSBridge && window.__CL__JSBridge.onPageVisible && window.__CL__JSBridge.onPageVisible();");
    }

    public void notifyHidden() {
        loadJavaScript(this, "window.__CL__JSBridge && window.__CL__JSBridge.onPageHidden && window.__CL__JSBridge.onPageHidden();");
    }

    public void refresh() {
        reload();
    }

    private class NativeBridge {
        /**
         * WebView exposes to script only the methods that carry this annotation.
         */
        @JavascriptInterface
        public void postMessage(final String message) {
            // WebView calls interface methods on a background thread of its own, so post moves
            // dispatch onto this view's UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // jsBridge is read when the runnable runs, so a bridge removed in the meantime
                    // drops the message.
                    if (jsBridge != null) {
                        jsBridge.dispatch(message);
                    }
                }
            });
        }
    }

    /**
     * Receives what the page asks of the app. Every method has a no-op default, so a screen
     * answers only the commands it serves.
     */
    public interface BridgeListener {
        default void onPageFinished(WebView view, String url) {}
        default void onPageStarted(WebView view, String url, Bitmap favicon) {}
        default String overrideUrl(WebView view, String url, boolean pageLoaded) { return url; }
        /**
         * null, following WebViewClient's meaning, offers no replacement response.
         */
        default WebResourceResponse shouldInterceptRequest(WebView view, String url) { return null; }
        default WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) { return null; }
        default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}
        /**
         * The default cancels through the SslErrorHandler, refusing the page that has the
         * certificate error.
         */
        default void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { handler.cancel(); }
        default void onTokenRequired(Uri uri) {}
        default void onUnknownCommand(Uri uri) {}

        /**
         * false follows WebChromeClient's meaning: the listener will not use filePathCallback.
         */
        default boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                          WebChromeClient.FileChooserParams fileChooserParams) { return false; }
        /**
         * The defaults neither answer the geolocation callback nor grant or deny the permission
         * request.
         */
        default void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {}
        default void onPermissionRequest(PermissionRequest request) {}
        default void onProgressChanged(WebView view, int newProgress) {}
        default void onReceivedTitle(WebView view, String title) {}
        default void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {}
        default void onHideCustomView() {}
        default void onBridgeInit(boolean menuShow, ArrayList<String> menuItems, boolean titleBarShow,
                                  boolean backToClose, boolean shouldInterceptGoBack) {}
        /**
         * Each command from here on receives the page's JsResult. The defaults never call
         * sendJsResult, so a page waiting on its callback hears nothing unless a screen overrides
         * the command.
         */
        default void onShare(JsResult result, ShareParams params) {}

        default void openInnerBrowser(String url, JsResult result) {}
        default void openWithWechatBrowser(String url, JsResult result) {}
        default void bindWeixin(JsResult result) {}
        default void kjzBindWeixin(JsResult result) {}
        default void bindPhone(JsResult result) {}
        default void hadBoundPhone(JsResult result) {}
        default void verifyToken(JsResult result) {}
        default void scanQRCode(JsResult result) {}
        default void scanCarNo(String needUpload, JsResult result) {}
        default void selectCarType(JsResult result) {}
        default void selectCarStyle(String categoryId, JsResult result) {}
        default void setTitle(String title) {}
        default void setTitleBarVisible(boolean visible, JsResult result) {}
        default void setTitleBarMenu(String title, String imageUrl, String jsFunction, JsResult clickResult) {}
        default void setPullRefresh(boolean enabled, JsResult result) {}
        default void getQuestions(String mode, String number, String course, String cert, JsResult result) {}
        default void onGamePlayResult(String id, String rewardContent, String rewardTitle,
                                      String rewardDescription, JsResult result) {}
        default void login(String from, JsResult result) {}
        default void customLightLogin(String from, String color, JsResult result) {}
        default void isLogin(JsResult result) {}
        default void openApiLogin(JsResult result) {}
        default void authorize(String appId, JsResult result) {}
        default void getOpenId(String appId, JsResult result) {}
        default void postCheckUrl(String url, String body, JsResult result) {}
        default void closeWebView(JsResult result) {}
        default void closeOpenApiWebView(JsResult result) {}
        default void pay(String price, String orderNum, String channels, String callbackUrl,
                         JsResult payResult, boolean payDirectly) {}
        default void onEvent(String eventId, String label) {}
        default void alertMessageWithAds(String url, String content, String checkTitle, String checkTitleColor,
                                         String checkBackgroundColor, JsResult closeResult) {}
        default void customAlertWithAds(String param, JsResult showResult, JsResult clickResult) {}
        default void preLoadAds(String adsId) {}
        default void preShowAds(String param, JsResult showResult, JsResult clickResult) {}
        default void checkEncourageVideo(String ids, JsResult result) {}
        default void playEncourageVideo(String id, JsResult result) {}
        default void checkBannerAd(String ids, JsResult result) {}
        default void showBannerAd(String ids, JsResult result) {}
        default void hideBannerAd(JsResult result) {}
        default void chooseImage(int type, JsResult result) {}
        default void getLocation(JsResult result) {}
        default void takeCertificatePicture(int type, int front, JsResult result) {}
        default void recognizeLicense(JsResult result) {}
        default void recognizeBankCard(String tid, String isConfirm, JsResult result) {}
        default void recognizeIdCard(String tid, String side, JsResult result) {}
        default void detectLiveness(String tid, String idcardTid, String action, String timeout, JsResult result) {}
        default void downloadAndInstallApp(String url, String packageName, JsResult result, JsResult installResult) {}
        default void addLocalNotification(String identifier, String title, String subtitle, String url,
                                          String startDate, String endDate, boolean repeat, JsResult result) {}
        default void containsLocalNotification(String identifier, JsResult result) {}
        default void removeLocalNotification(String identifier, JsResult result) {}
        default void changeStatusBar(String type, JsResult result) {}
        default void getStatusBarHeight(JsResult result) {}
        default void uploadAddressBook(JsResult result) {}
        default void pickContact(JsResult result) {}
        default void uploadDeviceInfo(JsResult result) {}
        default void uploadCallRecords(JsResult result) {}
    }
}
