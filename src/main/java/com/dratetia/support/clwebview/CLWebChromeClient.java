/*
 * Bridges a WebView's chrome callbacks to an optional CLWebView.BridgeListener and runs a small
 * prompt-based channel from page script. Most overrides forward to the listener when one is set
 * and otherwise fall back to a default. onJsPrompt consumes every prompt whose message starts with
 * the bridge prefix and splits it into an action and a JSON payload. For the init and doShare
 * actions it turns that JSON into arguments for onBridgeInit or onShare. parseShareMessage
 * converts each per-channel share object into a ShareParams.ShareMessage.
 */
package com.dratetia.support.clwebview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dratetia.support.clutils.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CLWebChromeClient extends WebChromeClient {

    /**
     * Null until setListener is called; every callback checks it, so without a listener no events
     * are reported and bridge messages are consumed silently.
     */
    private CLWebView.BridgeListener listener;

    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        if (listener != null) {
            // The listener's return value must say whether it will invoke filePathCallback;
            // returning false, as done without a listener, leaves the chooser to WebView's default
            // handling.
            return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        if (listener != null) {
            listener.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (listener != null) {
            listener.onHideCustomView();
        }
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prefixed messages never reach super, so the page sees no prompt dialog for them, and
        // malformed ones are dropped without any report.
        if (message.startsWith("__CL__JSBridge__")) {
            // Completing the prompt right away lets the page's prompt() call return instead of
            // waiting for an answer that never comes.
            result.cancel();
            Logger.log(message);
            // The action is the text between the prefix and the first '|', and the payload is
            // everything after it, e.g. "__CL__JSBridge__init|{"menuShow":0}" gives action init
            // and payload {"menuShow":0}; a message with no '|' is ignored but still consumed.
            int resultPosition = message.indexOf('|');
            if (resultPosition != -1) {
                // 16 为前缀 "__CL__JSBridge__" 的长度
                String action = message.substring(16, resultPosition);
                String json = message.substring(resultPosition + 1);
                if ("init".equals(action)){
                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        if (listener != null) {
                            JSONArray menuItems;boolean menuShow;
                            boolean titleBarShow;
                            boolean backToClose;
                            boolean shouldInterceptGoBack;

                            //是否显示右上角按钮
                            if (jsonObject.has("menuShow")) {
                                // Only the value 1 enables the menu when the key is present, and a
                                // missing key enables it, so {} gives true and {"menuShow":0}
                                // gives false; the three boolean flags below instead default to
                                // false when absent.
                                menuShow = jsonObject.optInt("menuShow") == 1;
                            } else {
                                menuShow = true;
                            }

                            //当页面返回到顶级时，是否关闭该web页面
                            backToClose = jsonObject.optBoolean("backToClose");

                            //右上角文字内容
                            menuItems = jsonObject.optJSONArray("menuItem");

                            //是否显示标题栏
                            titleBarShow = jsonObject.optBoolean("titleBarShow");

                            //回退时是否通知页面
                            shouldInterceptGoBack = jsonObject.optBoolean("shouldInterceptGoBack");

                            ArrayList<String> menuItemList = new ArrayList<>();
                            if (menuItems != null) {
                                for (int i = 0; i < menuItems.length(); i++) {
                                    // A JSONException from any element is caught below, which
                                    // skips onBridgeInit for the whole message rather than passing
                                    // a partial list.
                                    menuItemList.add(menuItems.getString(i));
                                }
                            }
                            listener.onBridgeInit(menuShow, menuItemList, titleBarShow, backToClose, shouldInterceptGoBack);
                        }
                    } catch (Exception e) {
                        // 参数无法解析时忽略
                    }
                } else if ("doShare".equals(action)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (listener != null){
                            // optString yields an empty string when callbackId is absent, which
                            // selects the branch below that passes a null JsResult, so no reply
                            // goes back to the page.
                            String callbackId = jsonObject.optString("callbackId");
                            ShareParams params = new ShareParams();
                            String channel = jsonObject.optString("channel");
                            params.channel = channel;

                            JSONObject clMessage = jsonObject.optJSONObject("clMessage");
                            JSONObject wxTimeline = jsonObject.optJSONObject("wxTimeline");
                            JSONObject wxMessage = jsonObject.optJSONObject("wxMessage");
                            JSONObject qq = jsonObject.optJSONObject("qq");
                            JSONObject sina = jsonObject.optJSONObject("sina");
                            JSONObject sms = jsonObject.optJSONObject("sms");
                            JSONObject defaultMsg = jsonObject.optJSONObject("defaultMessage");

                            // A channel missing from the payload leaves its field null.
                            params.clMessage = parseShareMessage(clMessage);
                            params.wxTimeline = parseShareMessage(wxTimeline);
                            params.wxMessage = parseShareMessage(wxMessage);
                            params.qq = parseShareMessage(qq);
                            params.sina = parseShareMessage(sina);
                            params.sms = parseShareMessage(sms);
                            params.defaultMessage = parseShareMessage(defaultMsg);

                            jsonObject.optJSONObject("extra");

                            if (TextUtils.isEmpty(callbackId)){
                                listener.onShare(null, params);
                            } else {
                                // The JsResult starts with result 1 and carries callbackId so the
                                // listener can answer the page later.
                                JsResult result1 = JsResult.createWithCallback(callbackId);
                                listener.onShare(result1, params);
                            }
                        }
                    } catch (Exception e){
                        // 参数无法解析时忽略
                    }
                }
            }
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (listener != null) {
            listener.onPermissionRequest(request);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        // The CLWebView is told about the title before the listener sees it.
        if (webView instanceof CLWebView) {
            ((CLWebView) webView).onTitleReceived(webView);
        }

        if (listener != null) {
            listener.onReceivedTitle(webView, s);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (listener != null) {
            listener.onShowCustomView(view, callback);
        }
    }

    /**
     * Used for every share channel; a null object returns null, and each key missing from a
     * present object becomes an empty string through optString.
     */
    private ShareParams.ShareMessage parseShareMessage(JSONObject qq) {
        if (qq != null) {
            ShareParams.ShareMessage shareMessage = new ShareParams.ShareMessage();
            shareMessage.title = qq.optString("title");
            shareMessage.desc = qq.optString("desc");
            shareMessage.link = qq.optString("link");
            shareMessage.imgUrl = qq.optString("imgUrl");
            shareMessage.type = qq.optString("type");
            shareMessage.dataUrl = qq.optString("dataUrl");
            shareMessage.miniProgramId = qq.optString("miniProgramId");
            shareMessage.miniProgramPath = qq.optString("miniProgramPath");

            return shareMessage;
        }
        return null;
    }

    /**
     * Replacing or clearing the listener affects only callbacks that arrive afterwards.
     */
    public void setListener(CLWebView.BridgeListener listener) {
        this.listener = listener;
    }
}
