/*
 * Routes every navigation of a WebView and turns URLs with the dratetiaJSBridge scheme into native
 * commands. Each such URL is split into a host (the command group), its last path segment (the
 * command), query parameters (the arguments) and a fragment (an acknowledgement callback name). A
 * command is acted on only when the page currently shown passes WebUtils.isTrustedUrl. Many
 * commands first send an empty JsResult to the fragment callback, then hand a second JsResult,
 * built from a callback name in the query, to the BridgeListener to answer later. mailto, tel and
 * sms links become system intents, and other URLs can be rewritten or blocked by the listener
 * before the shared cookie list is synced into trusted pages. The fetch and savePic commands do
 * their network work on FetchThread or SavePictureThread, whose posters reply on the view's thread
 * through sendCallback.
 */
package com.dratetia.support.clwebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.dratetia.support.clutils.utils.DateFormatter;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;

import java.net.HttpCookie;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class CLWebViewClient extends WebViewClient {

    /**
     * Obtained once in the constructor and shared by the vibration command and by every
     * ShakeListener that shakeItOff registers.
     */
    private Vibrator vibrator;
    /**
     * Created lazily by the first shakeItOff command and reused for every later registration.
     */
    private SensorManager sensorManager;

    /**
     * Stays null until setBridgeListener is called; many commands still return true without it but
     * skip the forwarding step.
     */
    private CLWebView.BridgeListener bridgeListener;

    /**
     * Package-private so SavePictureThread can reach it for the cache directory and content
     * resolver; also used here to start intents, read system services and show toasts.
     */
    Context context;

    /**
     * Cookie list synced into trusted pages and searched by isTokenRequest for the access-token
     * cookie; may be null, which isTokenRequest treats the same as having no token.
     */
    private List<HttpCookie> cookies;

    /**
     * Set to true by the first onPageFinished and never reset in this class; passed to overrideUrl
     * so the listener can tell navigations after a finished page from earlier ones.
     */
    private boolean pageLoaded;

    /**
     * Delegates with a null cookie list, so nothing is synced and a token request on the matching
     * host is reported to the listener until setCookies supplies cookies.
     */
    public CLWebViewClient(Context context) {
        this(context, null);
    }

    /**
     * Stores the given list and context references as they are; the vibrator service is looked up
     * only here.
     */
    public CLWebViewClient(Context context, List<HttpCookie> cookies) {
        this.cookies = cookies;
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Can be replaced at any time, because each callback reads the field when it runs, so a new
     * listener receives every later event.
     */
    public void setBridgeListener(CLWebView.BridgeListener bridgeListener) {
        this.bridgeListener = bridgeListener;
    }

    /**
     * Runs when a load finishes: marks the page loaded, flushes cookies, refreshes the CLWebView
     * state, runs the bridge init script and notifies the listener last.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("onPageFinished");

        pageLoaded = true;

        // Uses the legacy CookieSyncManager singleton to push cookies set during the load to
        // storage; getInstance throws if the app has not created the instance first.
        CookieSyncManager.getInstance().sync();

        if (view != null) {

            if (view instanceof CLWebView) {
                ((CLWebView) view).updatePageState(view);
            }

            // Runs on every finished page, reloads included, after updatePageState and before the
            // listener hears that the page finished.
            String jsInitCommand = "window.__CL__JSBridge.init();";

            CLWebView.loadJavaScript(view, jsInitCommand);

            // On API 11 and later, removes three interface names that older system WebViews
            // register on their own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.removeJavascriptInterface("searchBoxJavaBridge_");
                view.removeJavascriptInterface("accessibility");
                view.removeJavascriptInterface("accessibilityTraversal");
            }
        }

        if (bridgeListener != null) {
            bridgeListener.onPageFinished(view, url);
        }

    }

    /**
     * A token request without the dratetia_acToken cookie is handed to the listener.
     */
    private boolean isTokenRequest(Uri uri) {
        // Returns true only for a URI whose host ends with the configured suffix and whose path is
        // exactly the getToken path, when no non-empty token cookie exists and a listener is set;
        // the navigation is then consumed and the listener is asked for a token. For example, a
        // matching URI with cookies null goes to onTokenRequired, while the same URI with the
        // cookie present returns false and loads normally.
        String host = uri.getHost();
        String path = uri.getPath();

        // Opaque URIs such as mailto links have no host or path, so they are never token requests.
        if (host == null || path == null) {
            return false;
        }

        if (host.endsWith(".webhost.example")
                && "/OpenLogin/getToken".equals(path)) {
            String dratetiaToken = null;
            if (cookies != null) {
                // The first cookie with the token name wins, and an empty value counts the same as
                // a missing cookie.
                for (HttpCookie cookie : cookies) {
                    if ("dratetia_acToken".equals(cookie.getName())) {
                        dratetiaToken = cookie.getValue();
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(dratetiaToken) && bridgeListener != null) {
                bridgeListener.onTokenRequired(uri);
                return true;
            }
        }

        return false;
    }

    /**
     * @return call super method means that no command found, otherwise true
     */
    private boolean handleUiCommand(String command, final WebView view
            , String callback, Uri uri, String url) {
        // Compares the command with each UI command name in turn, case-sensitively except for
        // openWithWechatBrowser and getQuestions. A matched command always returns true, even
        // without a listener or with missing arguments, so the bridge URL is consumed.
        if ("shareMessage".equals(command)) {

            // Acknowledges the fragment callback before the share script runs; the page function
            // named by shareCallBackName is passed to doShare.
            sendCallback(view, JsResult.createWithCallback(callback));

            // Missing arguments become empty strings. With to=a and shareCallBackName=cb the
            // script is window.__CL__JSBridge.doShare('cb','a'); with the values placed between
            // single quotes as given.
            String to = uri.getQueryParameter("to");
            if (to == null) {
                to = "";
            }

            String shareCallbackName = uri.getQueryParameter("shareCallBackName");
            if (shareCallbackName == null) {
                shareCallbackName = "";
            }

            CLWebView.loadJavaScript(view, "window.__CL__JSBridge.doShare('"
                    + shareCallbackName + "','" + to + "');");

            return true;
        } else if ("openWithBrowser".equals(command)) {
            // Starts whichever activity handles ACTION_VIEW for the url, shows a toast when none
            // resolves, and only then acknowledges the callback.
            String openUrl = uri.getQueryParameter("url");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到浏览器程序", Toast.LENGTH_SHORT).show();
            }

            sendCallback(view, JsResult.createWithCallback(callback));

            return true;
        } else if ("openInnerBrowser".equals(command)) {
            // No acknowledgement is sent here: the fragment callback itself goes to
            // openInnerBrowser, and an empty url is dropped with no reply.
            if (bridgeListener != null) {
                String openUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(openUrl)) {
                    bridgeListener.openInnerBrowser(openUrl, JsResult.createWithCallback(callback));
                }
            }
            return true;
        } else if ("refresh".equals(command)) {
            // Reloads the current page and sends no callback.
            view.reload();
            return true;
        } else if ("bindWeixin".equals(command)) {
            // Uses two callbacks: the fragment one is acknowledged at once and the one named by
            // bindCallBackName goes to the listener. Without a listener neither is sent. bindPhone
            // and scanQRCode below follow the same pattern.
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));
                String bindCallBackName = uri.getQueryParameter("bindCallBackName");
                if (!TextUtils.isEmpty(bindCallBackName)) {
                    bridgeListener.bindWeixin(JsResult.createWithCallback(bindCallBackName));
                }
            }
            return true;
        } else if ("bindPhone".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));
                String bindCallBackName = uri.getQueryParameter("bindCallBackName");
                if (!TextUtils.isEmpty(bindCallBackName)) {
                    bridgeListener.bindPhone(JsResult.createWithCallback(bindCallBackName));
                }
            }
            return true;
        } else if ("scanQRCode".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));
                String scanCallBackName = uri.getQueryParameter("scanCallBackName");
                if (!TextUtils.isEmpty(scanCallBackName)) {
                    bridgeListener.scanQRCode(JsResult.createWithCallback(scanCallBackName));
                }
            }
            return true;
        } else if ("copy".equals(command)) {
            // Uses the legacy text clipboard on API 10 and below and a plain-text ClipData
            // labelled ClWebView above that; a missing text parameter passes null through. The
            // reply always carries code 1, since no outcome is checked.
            String text = uri.getQueryParameter("text");
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("ClWebView",text);
                clipboard.setPrimaryClip(clipData);
            }
            JsResult result = JsResult.createWithCallback(callback);
            result.putInt("code", 1);
            sendCallback(view, result);
            return true;
        } else if ("showTitleBar".equals(command)) {
            // The fragment callback is given to the listener to answer rather than acknowledged
            // here; hideTitleBar below does the same.
            if (bridgeListener != null) {
                bridgeListener.setTitleBarVisible(true, JsResult.createWithCallback(callback));
            }
            return true;
        } else if ("hideTitleBar".equals(command)) {
            if (bridgeListener != null) {
                bridgeListener.setTitleBarVisible(false, JsResult.createWithCallback(callback));
            }
            return true;
        } else if ("vibration".equals(command)) {
            // No delay, then 200 ms of vibration; repeat index -1 plays the pattern once. No
            // callback is sent.
            long[] patter = {0, 200};
            vibrator.vibrate(patter, -1);
            return true;
        } else if ("shakeItOff".equals(command)) {

            // Each call registers a new ShakeListener on the default accelerometer at game rate,
            // so repeated calls add more listeners. Each listener gets the sensor manager, the
            // vibrator and the JsResult named by shakeCallbackName.
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));

                JsResult result = JsResult.createWithCallback(uri
                        .getQueryParameter("shakeCallbackName"));

                if (sensorManager == null) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                }

                sensorManager.registerListener(new ShakeListener(view, sensorManager
                        , vibrator, result), sensorManager.getDefaultSensor(Sensor
                        .TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }
            return true;

        } else if ("pullRefresh".equals(command)) {
            if (bridgeListener != null) {

                sendCallback(view, JsResult.createWithCallback(callback));

                // A missing isRefresh gives false, and so do the values false or 0 in any case;
                // any other value gives true.
                boolean isPullRefresh = uri.getBooleanQueryParameter("isRefresh", false);
                String refreshCallback = uri.getQueryParameter("onRefreshCallback");

                bridgeListener.setPullRefresh(isPullRefresh, JsResult.createWithCallback(refreshCallback));
            }

            return true;
        } else if ("datepicker".equals(command)) {
            // Acknowledges first, then opens a dialog that starts at curDate and is limited to
            // minDate through maxDate, each parsed by DateFormatter with the yyyy-MM-dd pattern.
            sendCallback(view, JsResult.createWithCallback(callback));

            String minDate = uri.getQueryParameter("minDate");
            String maxDate = uri.getQueryParameter("maxDate");
            String curDate = uri.getQueryParameter("curDate");

            long curTime = DateFormatter.parse(curDate, "yyyy-MM-dd");
            final String pickCallBackName = uri.getQueryParameter("pickCallbackName");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(curTime);
            final JsResult result = JsResult.createWithCallback(pickCallBackName);
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog
                    .OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, hence month + 1, and no zero padding is
                    // added: day 5 of the third month of year Y gives Y-3-5. Only a confirmed pick
                    // sends a result; the dialog has no cancel handler, so cancelling sends
                    // nothing.
                    result.setResult(1);
                    result.putString("date", year + "-" + (month + 1) + "-" + dayOfMonth);
                    result.putInt("code", 1);
                    sendCallback(view, result);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            // The range is set on the dialog's DatePicker after construction and before show, so
            // the dialog opens already limited.
            datePickerDialog.getDatePicker().setMinDate(DateFormatter.parse(minDate, "yyyy-MM-dd"));
            datePickerDialog.getDatePicker().setMaxDate(DateFormatter.parse(maxDate, "yyyy-MM-dd"));
            datePickerDialog.show();
            return true;
        } else if ("timepicker".equals(command)) {

            // Unlike datepicker, nothing is sent to the fragment callback; the only reply is the
            // pick result. Times use the HH:mm pattern, and the dialog shows a 24-hour clock.
            String minTime = uri.getQueryParameter("minTime");
            String maxTime = uri.getQueryParameter("maxTime");
            String curTime = uri.getQueryParameter("curTime");
            final String pickCallBackName = uri.getQueryParameter("pickCallbackName");

            long curDate = DateFormatter.parse(curTime, "HH:mm");

            // One Calendar serves three times: first for the start hour and minute passed to the
            // constructor, then for the minimum, then for the maximum. The dialog must therefore
            // be built before the later setTimeInMillis calls overwrite it.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(curDate);

            final JsResult result = JsResult.createWithCallback(pickCallBackName);
            LimitedTimePickerDialog timePickerDialog = new LimitedTimePickerDialog(
                    context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {

                    result.setResult(1);
                    // Stored under the key date although it holds a time, and not padded: 9 hours
                    // and 5 minutes gives 9:5.
                    result.putString("date", hourOfDay + ":" + minute);
                    result.putInt("code", 1);
                    sendCallback(view, result);
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

            calendar.setTimeInMillis(DateFormatter.parse(minTime, "HH:mm"));
            timePickerDialog.setMinTime(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));

            calendar.setTimeInMillis(DateFormatter.parse(maxTime, "HH:mm"));
            timePickerDialog.setMaxTime(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
            timePickerDialog.show();
            return true;
        } else if ("setTitle".equals(command)) {

            sendCallback(view, JsResult.createWithCallback(callback));

            // The title is null when the parameter is missing and is passed through unchanged.
            String title = uri.getQueryParameter("title");

            if (bridgeListener != null) {
                bridgeListener.setTitle(title);
            }
            return true;
        } else if ("setTitleBarMenu".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));
            String btnTitle = uri.getQueryParameter("btnTitle");
            String btnImg = uri.getQueryParameter("btnImg");
            String callbackFun = uri.getQueryParameter("callbackFun");
            String clickCallback = uri.getQueryParameter("clickCallback");

            // The click callback stays null when clickCallback is empty, so setTitleBarMenu may
            // receive null; a non-null one is marked enabled before it is handed over.
            JsResult clickCallbackJsresult = null;
            if (!TextUtils.isEmpty(clickCallback)) {
                clickCallbackJsresult = JsResult.createWithCallback(clickCallback);
            }

            if (clickCallbackJsresult != null) {
                clickCallbackJsresult.enabled = true;
            }

            if (bridgeListener != null) {
                bridgeListener.setTitleBarMenu(btnTitle, btnImg, callbackFun, clickCallbackJsresult);
            }
            return true;
        } else if ("scanCarNo".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));
            // needUpload is forwarded as the raw string, possibly null; selectCarType and
            // selectCarStyle below forward their strings the same way.
            String needUpload = uri.getQueryParameter("needUpload");
            String scanCallBackName = uri.getQueryParameter("scanCallBackName");
            if (bridgeListener != null) {
                bridgeListener.scanCarNo(needUpload, JsResult.createWithCallback(scanCallBackName));
            }
            return true;
        } else if ("selectCarType".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));
            String carTypeCallBackName = uri.getQueryParameter("carTypeCallBackName");
            if (bridgeListener != null) {
                bridgeListener.selectCarType(JsResult.createWithCallback(carTypeCallBackName));
            }
            return true;
        } else if ("selectCarStyle".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));
            String categoryId = uri.getQueryParameter("categoryId");
            String carStyleCallBackName = uri.getQueryParameter("carStyleCallBackName");
            if (bridgeListener != null) {
                bridgeListener.selectCarStyle(categoryId , JsResult.createWithCallback(carStyleCallBackName));
            }
            return true;
        } else if ("openWithWechatBrowser".equalsIgnoreCase(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));
            String openUrl = uri.getQueryParameter("url");
            String openCallBack = uri.getQueryParameter("openCallBack");
            if (bridgeListener != null) {
                bridgeListener.openWithWechatBrowser(openUrl, JsResult.createWithCallback(openCallBack));
            }
            return true;
        } else if ("getQuestions".equalsIgnoreCase(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));
            // All four filters reach the listener as raw strings, each possibly null; number is
            // not parsed here.
            String mode = uri.getQueryParameter("mode");
            String number = uri.getQueryParameter("number");
            String course = uri.getQueryParameter("course");
            String cert = uri.getQueryParameter("cert");
            String getQuestionCallbackName = uri.getQueryParameter("getQuestionCallbackName");
            if (bridgeListener != null) {
                bridgeListener.getQuestions(mode,number,course,cert, JsResult.createWithCallback(getQuestionCallbackName));
            }
            return true;
        } else if ("gamePlayResult".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));
            // Every reward field is forwarded as the raw string, possibly null, along with the
            // result callback named by gamePlayResultCallback.
            String id = uri.getQueryParameter("id");
            String rewardContent = uri.getQueryParameter("rewardContent");
            String rewardTitle = uri.getQueryParameter("rewardTitle");
            String rewardDescription = uri.getQueryParameter("rewardDescription");
            String gamePlayResultCallback = uri.getQueryParameter("gamePlayResultCallback");
            if (bridgeListener != null) {
                bridgeListener.onGamePlayResult(id,rewardContent,rewardTitle, rewardDescription, JsResult.createWithCallback(gamePlayResultCallback));
            }
            return true;
        }else {
            // super returns false, so the WebView goes on to handle the URL itself.
            return (super.shouldOverrideUrlLoading(view, url));
        }
    }

    /**
     * @return call super method means that no command found, otherwise true
     */
    private boolean handleAppCommand(String command, final WebView view, String callback
            , Uri uri, String url) {
        // Follows the same dispatch pattern as handleUiCommand for app-level commands. The chain
        // has no final else, so an unmatched command reaches the super call at the end.
        if ("login".equals(command)) {

            if (bridgeListener != null) {

                sendCallback(view, JsResult.createWithCallback(callback));

                String callBackName = uri.getQueryParameter("loginCallBackName");

                // tj_from is forwarded as thirdPartEvent. Login is requested only when
                // loginCallBackName is non-empty, but the acknowledgement is sent whenever a
                // listener exists.
                String thirdPartEvent = uri.getQueryParameter("tj_from");
                if (!TextUtils.isEmpty(callBackName)) {
                    bridgeListener.login(thirdPartEvent, JsResult.createWithCallback(callBackName));
                }
            }
            return true;
        } else if ("customLightlogin".equals(command)) {
            if (bridgeListener != null) {

                sendCallback(view, JsResult.createWithCallback(callback));

                String callBackName = uri.getQueryParameter("loginCallBackName");

                String thirdPartEvent = uri.getQueryParameter("tj_from");

                // Same as login, with mainColor also forwarded as the raw string.
                String color = uri.getQueryParameter("mainColor");
                if (!TextUtils.isEmpty(callBackName)) {
                    bridgeListener.customLightLogin(thirdPartEvent, color, JsResult.createWithCallback(callBackName));
                }
            }
            return true;

        } else if ("isAppInstalled".equals(command)) {
            String packageName = uri.getQueryParameter("name");
            String os = uri.getQueryParameter("os");
            // Answers only when os is exactly android; for any other or missing os the command is
            // consumed and no callback is sent. An installed package gives code 1, otherwise -1.
            if ("android".equals(os)) {
                boolean installed = ScreenUtils.isAppInstalled(context, packageName);

                JsResult result = JsResult.createWithCallback(callback);
                result.putInt("code", installed ? 1 : -1);

                sendCallback(view, result);
            }
            return true;
        } else if ("launchApp".equals(command)) {
            String packageName = uri.getQueryParameter("name");
            // Launches only when ScreenUtils reports the package as installed, and the code 1 or
            // -1 reflects that check, not whether the launch succeeded.
            boolean installed = ScreenUtils.isAppInstalled(context, packageName);
            if (installed) {
                ScreenUtils.launchApp(context, packageName);
            }

            JsResult result = JsResult.createWithCallback(callback);
            result.putInt("code", installed ? 1 : -1);

            sendCallback(view, result);
            return true;
        } else if ("openSchema".endsWith(command)) {
            // Opens the schema string as an ACTION_VIEW intent; code 1 means an activity resolved
            // and was started, -1 means none was found.
            String schema = uri.getQueryParameter("schema");
            boolean installed = false;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(schema));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                installed = true;
            }

            JsResult result = JsResult.createWithCallback(callback);
            result.putInt("code", installed ? 1 : -1);

            sendCallback(view, result);
            return true;
        } else if ("closeWebView".endsWith(command)) {
            if (bridgeListener != null) {
                // The fragment callback is handed to the listener along with the close request.
                bridgeListener.closeWebView(JsResult.createWithCallback(callback));
            }
            return true;
        } else if ("fetch".equals(command)) {

            // Acknowledges at once; the response arrives later under fetchCallbackName, with
            // result -1 when anything fails here or in FetchThread.
            sendCallback(view, JsResult.createWithCallback(callback));

            // Missing arguments become empty strings rather than null.
            String params = uri.getQueryParameter("params") == null ? ""
                    : uri.getQueryParameter("params");

            String headers = uri.getQueryParameter("headers") == null ? ""
                    : uri.getQueryParameter("headers");

            String fetchUrl = uri.getQueryParameter("url") == null ? ""
                    : uri.getQueryParameter("url");

            String fetchCallbackName = uri.getQueryParameter("fetchCallbackName");

            final JsResult result = JsResult.createWithCallback(fetchCallbackName);

            try {
                // Builds the query from the params JSON: {a:1, b:2} on base U gives U?a=1&b=2, in
                // the order keys() returns, with & only between pairs and keys and values appended
                // exactly as given.
                StringBuilder urlBuilder = new StringBuilder(fetchUrl);
                if (params != null) {
                    urlBuilder.append("?");
                    JSONObject paramsObj = new JSONObject(params);
                    Iterator<String> iterator = paramsObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = paramsObj.optString(key);

                        urlBuilder.append(key).append("=").append(value);
                        if (iterator.hasNext()) {
                            urlBuilder.append("&");
                        }
                    }
                }
                // openConnection does not connect yet, so the timeout and headers set afterwards
                // still apply; the read timeout is 30 seconds, or 30000 ms.
                URL connectUrl = new URL(urlBuilder.toString());
                URLConnection connection = connectUrl.openConnection();
                connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(30));

                if (headers != null) {
                    urlBuilder.append("?");
                    // Each key of the headers JSON becomes a request property holding its
                    // optString value.
                    JSONObject headerObj = new JSONObject(headers);
                    Iterator<String> iterator = headerObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = headerObj.optString(key);

                        connection.setRequestProperty(key, value);
                    }
                }

                // Reading happens off the calling thread, and FetchThread posts the filled result
                // back to the view's thread. Invalid JSON, a malformed URL or a failure to open
                // the connection lands in the catch, which replies -1 at once.
                new FetchThread(this, connection, result, view).start();
            } catch (Exception e) {
                result.setResult(-1);
                sendCallback(view, result);
            }

            return true;
        } else if ("netStatus".equals(command)) {

            JsResult result = JsResult.createWithCallback(callback);

            NetworkUtils.NetworkType networkStatus = NetworkUtils.getNetworkType(context);

            int statusCode;
            // 1 mobile data, 2 wifi, otherwise -1
            if (networkStatus == NetworkUtils.NetworkType.MOBILE) {
                statusCode = 1;
            } else if (networkStatus == NetworkUtils.NetworkType.WIFI){
                statusCode = 2;
            } else {
                statusCode = -1;
            }

            result.putInt("code", statusCode);
            sendCallback(view, result);

            return true;
        } else if ("pay".equals(command)) {
            // Every string argument defaults to empty, and the query key channels is forwarded as
            // channel. payCallback is null when its name is empty, and isPayDirectly defaults to
            // false.
            sendCallback(view, JsResult.createWithCallback(callback));

            String price = uri.getQueryParameter("price") == null ? ""
                    : uri.getQueryParameter("price");

            String orderNum = uri.getQueryParameter("orderNum") == null ? ""
                    : uri.getQueryParameter("orderNum");

            String channel = uri.getQueryParameter("channels") == null ? ""
                    : uri.getQueryParameter("channels");

            String callBackUrl = uri.getQueryParameter("callbackUrl") == null ? ""
                    : uri.getQueryParameter("callbackUrl");

            String payCallbackName = uri.getQueryParameter("payCallback") == null ? ""
                    : uri.getQueryParameter("payCallback");


            boolean isPayDirectly = uri.getBooleanQueryParameter("isPayDirectly", false);

            JsResult payCallback = TextUtils.isEmpty(payCallbackName) ? null : JsResult.createWithCallback(payCallbackName);

            if (bridgeListener != null) {
                bridgeListener.pay(price, orderNum, channel, callBackUrl, payCallback, isPayDirectly);
            }

            return true;

        } else if ("event".equals(command)) {

            sendCallback(view, JsResult.createWithCallback(callback));

            // eventId and label default to empty strings; nothing is sent back beyond the
            // acknowledgement.
            String eventId = uri.getQueryParameter("eventId") == null ? ""
                    : uri.getQueryParameter("eventId");

            String label = uri.getQueryParameter("label") == null ? ""
                    : uri.getQueryParameter("label");

            if (bridgeListener != null) {
                bridgeListener.onEvent(eventId, label);
            }

            return true;
        } else if ("emit".equals(command)) {

            sendCallback(view, JsResult.createWithCallback(callback));

            String eventName = uri.getQueryParameter("eventName") == null ? ""
                    : uri.getQueryParameter("eventName");

            String param = uri.getQueryParameter("param") == null ? ""
                    : uri.getQueryParameter("param");

            // Posted on the default EventBus whether or not a listener is set, so any subscriber
            // for KeyValue receives eventName as key and param as value, each empty when missing.
            KeyValue keyValue = new KeyValue();
            keyValue.key = eventName;
            keyValue.value = param;

            EventBus.getDefault().post(keyValue);

            return true;
        } else if ("alertMessageWithAds".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String closeCallbackName = uri.getQueryParameter("closeCallBackName");

            // Shown only when a listener exists and closeCallBackName is non-empty; url, content
            // and the check-title style values are passed as raw, possibly null, strings.
            if (bridgeListener != null && !TextUtils.isEmpty(closeCallbackName)) {
                JsResult result = JsResult.createWithCallback(uri.getQueryParameter("closeCallBackName"));

                bridgeListener.alertMessageWithAds(uri.getQueryParameter("url"), uri.getQueryParameter("content"),
                        uri.getQueryParameter("checkTitle"),
                        uri.getQueryParameter("checkTitleColor"),
                        uri.getQueryParameter("checkBackGroundColor"),
                        result
                );
            }


            return true;
        } else if ("customAlertWithAds".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String showCallBackName = uri.getQueryParameter("showCallBackName");

            String clickCallBackName = uri.getQueryParameter("clickCallBackName");

            // Needs both the show and click callback names; if either is empty, only the
            // acknowledgement is sent. preShow below applies the same rule.
            if (bridgeListener != null && !TextUtils.isEmpty(showCallBackName) &&
                !TextUtils.isEmpty(clickCallBackName)) {
                JsResult showCallbackJsResult = JsResult.createWithCallback(showCallBackName);

                JsResult clickCallBackJsResult = JsResult.createWithCallback(clickCallBackName);

                bridgeListener.customAlertWithAds(uri.getQueryParameter("param"), showCallbackJsResult, clickCallBackJsResult);
            }
            return true;
        } else if ("preLoadAds".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            // adsId may be null, and no result callback is created for this command.
            String adsId = uri.getQueryParameter("adsId");

            if (bridgeListener != null) {
                bridgeListener.preLoadAds(adsId);
            }

            return true;
        } else if ("preShow".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String showCallBackName = uri.getQueryParameter("showCallBackName");

            String clickCallBackName = uri.getQueryParameter("clickCallBackName");

            if (bridgeListener != null && !TextUtils.isEmpty(showCallBackName) && !TextUtils.isEmpty(clickCallBackName)) {
                JsResult showCallbackJsResult = JsResult.createWithCallback(showCallBackName);

                JsResult clickCallBackJsResult = JsResult.createWithCallback(clickCallBackName);

                bridgeListener.preShowAds(uri.getQueryParameter("param"), showCallbackJsResult, clickCallBackJsResult);
            }

            return true;
        }

        // Reached by every command not matched above.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * @return call super method means that no command found, otherwise true
     */
    private boolean handleDataCommand(String command, final WebView view, String callback
            , Uri uri, String url) {
        // No acknowledgement is sent; the fragment callback itself is handed to the listener to
        // answer.
        if ("hadBoundPhone".equals(command)) {
            if (bridgeListener != null) {
                JsResult jsResult = JsResult.createWithCallback(callback);
                bridgeListener.hadBoundPhone(jsResult);
            }
            return true;
        } else if ("verifyToken".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));

                // verifyToken is acknowledged, then forwarded only when verifyCallbackName is
                // non-empty.
                String cbName = uri.getQueryParameter("verifyCallbackName");
                if (!TextUtils.isEmpty(cbName)) {
                    bridgeListener.verifyToken(JsResult.createWithCallback(cbName));
                }
            }
            return true;
        } else if ("savePic".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            // Acknowledges first; the save outcome later goes to saveCallBackName through
            // SaveSuccessPoster or SaveFailPoster. If pic is missing or malformed, or opening the
            // connection fails, the exception is swallowed and that second callback is never sent.
            String pic = uri.getQueryParameter("pic");
            final JsResult jsResult = JsResult.createWithCallback(uri.getQueryParameter
                    ("saveCallBackName"));

            try {
                URL picUrl = new URL(pic);
                URLConnection connection = picUrl.openConnection();
                connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(30));

                new SavePictureThread(this, connection, view, jsResult).start();
            } catch (Exception e) {
                // ignore
            }
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * @return call super method means that no command found, otherwise true
     */
    private boolean handleDeviceCommand(String command, final WebView view, String callback
            , Uri uri, String url) {
        // type defaults to 0 when missing or not an integer: type=2 gives 2, while an absent type
        // makes Integer.valueOf throw and leaves 0.
        if ("chooseImage".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));
                String chooseCallbackName = uri.getQueryParameter("chooseCallbackName");

                String typeName = uri.getQueryParameter("type");
                int type = 0;

                try {
                    type = Integer.valueOf(typeName);
                } catch (Throwable e) {
                    // ignore
                }


                if (!TextUtils.isEmpty(chooseCallbackName)) {
                    bridgeListener.chooseImage(type, JsResult.createWithCallback(
                            chooseCallbackName));
                }
            }
            return true;
        } else if ("getLocation".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));

                String locationCallBackName = uri.getQueryParameter("locationCallBackName");

                if (!TextUtils.isEmpty(locationCallBackName)) {
                    bridgeListener.getLocation(JsResult.createWithCallback(locationCallBackName));
                }
            }
            return true;
        } else if ("takeCertificatePicture".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));

                String takeCertificateCallBackName = uri.getQueryParameter
                        ("takeCertificateCallBackName");

                // type falls back to 0 and isFront to 1 when absent or unparsable, so isFront=0
                // gives front 0 and a missing isFront gives 1.
                String typeName = uri.getQueryParameter("type");
                String isFront = uri.getQueryParameter("isFront");
                int type = 0;
                int front;

                try {
                    type = Integer.valueOf(typeName);
                } catch (Throwable e) {
                    // ignore
                }

                try {
                    front = Integer.valueOf(isFront);
                } catch (Throwable e) {
                    front = 1;
                }

                if (!TextUtils.isEmpty(takeCertificateCallBackName)) {
                    bridgeListener.takeCertificatePicture(type, front,
                            JsResult.createWithCallback(takeCertificateCallBackName));
                }
            }
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }


    /**
     * @return call super method means that no command found, otherwise true
     */
    private boolean handleFaceCommand(String command, final WebView view, String callback
            , Uri uri, String url) {
        // license acknowledges, then forwards a named callback. bank, idCard and live send no
        // acknowledgement and give the fragment callback straight to the listener together with
        // their tid values.
        if ("license".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String licenseCallBackName = uri.getQueryParameter("licenseCallBackName");
            if (!TextUtils.isEmpty(licenseCallBackName)) {
                bridgeListener.recognizeLicense(JsResult.createWithCallback(licenseCallBackName));
            }

            return true;
        } else if ("bank".equals(command)) {

            String tid = uri.getQueryParameter("tid");
            String isConfirm = uri.getQueryParameter("isConfirm");

            if (bridgeListener != null) {
                JsResult jsResult = JsResult.createWithCallback(callback);
                bridgeListener.recognizeBankCard(tid, isConfirm, jsResult);
            }
            return true;

        } else if ("idCard".equals(command)) {

            String tid = uri.getQueryParameter("tid");
            String side = uri.getQueryParameter("side");

            if (bridgeListener != null) {
                JsResult jsResult = JsResult.createWithCallback(callback);
                bridgeListener.recognizeIdCard(tid, side, jsResult);
            }
            return true;
        } else if ("live".equals(command)) {

            String tid = uri.getQueryParameter("tid");
            String idcardTid = uri.getQueryParameter("idcardTid");
            String action = uri.getQueryParameter("action");
            // timeout and action are forwarded as raw strings, not parsed.
            String timeout = uri.getQueryParameter("timeout");

            if (bridgeListener != null) {
                JsResult jsResult = JsResult.createWithCallback(callback);
                bridgeListener.detectLiveness(tid, idcardTid, action, timeout, jsResult);
            }
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * @return call super method means that no command found, otherwise true
     */
    private boolean handleOpenApiCommand(String command, final WebView view, String callback,
                                         Uri uri, String url) {
        // The login-related commands acknowledge, then return early without calling the listener
        // when their named callback is empty. An unmatched command returns super's result, which
        // shouldOverrideUrlLoading treats as unknown and reports to onUnknownCommand.
        if ("isLogin".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String userIsLoginCallBack = uri.getQueryParameter("userIsLoginCallBack");
            if (TextUtils.isEmpty(userIsLoginCallBack)) {
                return true;
            }

            if (bridgeListener != null) {
                bridgeListener.isLogin(JsResult.createWithCallback(userIsLoginCallBack));
            }

            return true;

        } else if ("login".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String loginCallBack = uri.getQueryParameter("loginCallBack");
            if (TextUtils.isEmpty(loginCallBack)) {
                return true;
            }

            if (bridgeListener != null) {
                bridgeListener.openApiLogin(JsResult.createWithCallback(loginCallBack));
            }

            return true;
        } else if ("authorize".equals(command)) {

            sendCallback(view, JsResult.createWithCallback(callback));

            // appId may be null; only an empty thirdPartInvokeCallBack stops the forwarding.
            String appId = uri.getQueryParameter("appid");
            String thirdPartInvokeCallBack = uri.getQueryParameter("thirdPartInvokeCallBack");

            if (TextUtils.isEmpty(thirdPartInvokeCallBack)) {
                return true;
            }

            if (bridgeListener != null) {
                bridgeListener.authorize(appId, JsResult.createWithCallback(thirdPartInvokeCallBack));
            }

            return true;

        } else if ("getOpenID".equals(command)) {

            sendCallback(view, JsResult.createWithCallback(callback));

            String appId = uri.getQueryParameter("appid");
            String callbackName = uri.getQueryParameter("userLoginByDratetiaCallBack");

            if (TextUtils.isEmpty(callbackName)) {
                return true;
            }

            if (bridgeListener != null) {
                bridgeListener.getOpenId(appId, JsResult.createWithCallback(callbackName));
            }

            return true;

        } else if ("postCheckUrl".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String postUrl = uri.getQueryParameter("url");
            String params = uri.getQueryParameter("body");
            String postCheckUrlCallBack = uri.getQueryParameter("postCheckUrlCallBack");

            if (TextUtils.isEmpty(postCheckUrlCallBack)) {
                return true;
            }

            if (bridgeListener != null) {
                bridgeListener.postCheckUrl(postUrl, params, JsResult.createWithCallback(postCheckUrlCallBack));
            }

            return true;
        } else if ("encourageVideoCheck".equals(command)) {

            sendCallback(view, JsResult.createWithCallback(callback));
            // Requires non-empty ids; the callback name is not checked and may be null. The two
            // banner commands below use the same check.
            String ids = uri.getQueryParameter("ids");
            String callbackStr = uri.getQueryParameter("checkIdsCallback");

            if (!TextUtils.isEmpty(ids) && bridgeListener != null) {
                bridgeListener.checkEncourageVideo(ids, JsResult.createWithCallback(callbackStr));
            }

            return true;
        } else if ("encourageVideoPlay".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String id = uri.getQueryParameter("id");
            String callbackStr = uri.getQueryParameter("playEncourageVideoCallback");

            if (!TextUtils.isEmpty(id) && bridgeListener != null) {
                bridgeListener.playEncourageVideo(id, JsResult.createWithCallback(callbackStr));
            }

            return true;
        } else if ("bannerAdCheck".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String ids = uri.getQueryParameter("ids");
            String callbackStr = uri.getQueryParameter("checkIdsCallback");

            if (!TextUtils.isEmpty(ids) && bridgeListener != null) {
                bridgeListener.checkBannerAd(ids, JsResult.createWithCallback(callbackStr));
            }

            return true;
        } else if ("bannerAdShow".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String ids = uri.getQueryParameter("ids");
            String callbackStr = uri.getQueryParameter("bannerAdShowCallback");

            if (!TextUtils.isEmpty(ids) && bridgeListener != null) {
                bridgeListener.showBannerAd(ids, JsResult.createWithCallback(callbackStr));
            }

            return true;
        } else if ("bannerAdHide".equals(command)) {
            // Needs neither an acknowledgement nor ids; only the hide callback name is forwarded.
            String callbackStr = uri.getQueryParameter("bannerAdHideCallback");
            if (bridgeListener != null) {
                bridgeListener.hideBannerAd(JsResult.createWithCallback(callbackStr));
            }

            return true;
        } else if ("closeWebView".equals(command)) {
            if (bridgeListener != null) {
                // Routed to closeOpenApiWebView, not to the closeWebView used by the app host.
                bridgeListener.closeOpenApiWebView(JsResult.createWithCallback(callback));
            }
            return true;
        } else if ("isAppInstalled".equals(command)) {
            // Unlike the app host version, no os parameter is checked, and the result is marked
            // with setResult(1) besides code 1 or -1.
            String packageName = uri.getQueryParameter("name");
            boolean installed = ScreenUtils.isAppInstalled(context, packageName);

            JsResult result = JsResult.createWithCallback(callback);
            result.setResult(1);
            result.putInt("code", installed ? 1 : -1);

            sendCallback(view, result);
            return true;
        } else if ("downloadAndInstallApp".equals(command)) {
            if (bridgeListener != null) {

                // The fragment callback is handed over as result, and installResult stays null
                // when installCallback is empty.
                JsResult result = JsResult.createWithCallback(callback);

                uri.getQueryParameter("downloadCallback");

                JsResult installResult = null;
                String installCallback = uri.getQueryParameter("installCallback");
                if (!TextUtils.isEmpty(installCallback)) {
                    installResult = JsResult.createWithCallback(installCallback);
                }

                bridgeListener.downloadAndInstallApp(uri.getQueryParameter("url")
                        , uri.getQueryParameter("packageName"), result, installResult);
            }

            return true;
        } else if ("openApp".equals(command)) {

            // Sends two replies: the fragment callback with setResult(1) and code status, and,
            // when openCallback is non-empty, a second result whose result field is status. status
            // stays -1 when the name is empty, no launch intent exists or startActivity throws; an
            // uninstalled package, for example, yields no launch intent and -1 in both replies.
            JsResult result = JsResult.createWithCallback(callback);
            result.setResult(1);

            String openCallback = uri.getQueryParameter("openCallback");

            String packageName = uri.getQueryParameter("name");

            int status = -1;

            if (!TextUtils.isEmpty(packageName)) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        // Starting an activity from a non-activity Application context needs
                        // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it without the flag.
                        if (context instanceof Application) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(launchIntent);
                        status = 1;
                    }

                } catch (Exception e) {
                    status = -1;
                }
            }

            result.putInt("code", status);
            sendCallback(view, result);

            if (!TextUtils.isEmpty(openCallback)) {
                JsResult openResult = JsResult.createWithCallback(openCallback);
                openResult.setResult(status);

                sendCallback(view, openResult);
            }

            return true;
        } else if ("openWithBrowser".equals(command)) {


            JsResult result = JsResult.createWithCallback(callback);

            // Unlike the ui version there is no resolveActivity check. The result is 1 when a url
            // was given and startActivity returned, and 0 when url is empty.
            String webUrl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(webUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                context.startActivity(intent);
                result.setResult(1);
            } else {
                result.setResult(0);
            }

            sendCallback(view, result);

            return true;


        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * @return call super method means that no command found, otherwise true
     */
    private boolean handleLocalNotificationCommand(String command, final WebView view, String
            callback, Uri uri, String url) {
        // repeat counts only when it is exactly 1; a missing value or any other value, including
        // true, means false. The other fields pass through as raw strings.
        if ("add".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));

                String identifier = uri.getQueryParameter("identifier");
                String title = uri.getQueryParameter("title");
                String subtitle = uri.getQueryParameter("subtitle");
                String clickUrl = uri.getQueryParameter("url");
                String startDate = uri.getQueryParameter("startDate");
                String endDate = uri.getQueryParameter("endDate");
                String repeat = uri.getQueryParameter("repeat");
                String addCallback = uri.getQueryParameter("addCallBackName");

                bridgeListener.addLocalNotification(identifier, title, subtitle, clickUrl, startDate, endDate, TextUtils.equals(repeat, "1")
                        , JsResult.createWithCallback(addCallback));
            }
            return true;
        } else if ("contain".equals(command)) {

            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));

                // contain and remove below both look up a notification by identifier and answer
                // through their own named callback.
                String identifier = uri.getQueryParameter("identifier");
                String containCallback = uri.getQueryParameter("containCallBackName");


                bridgeListener.containsLocalNotification(identifier, JsResult.createWithCallback(containCallback));
            }

            return true;

        } else if ("remove".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));

                String identifier = uri.getQueryParameter("identifier");
                String removeCallback = uri.getQueryParameter("removeCallBackName");


                bridgeListener.removeLocalNotification(identifier, JsResult.createWithCallback(removeCallback));
            }

            return true;

        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * @return call super method means that no command found, otherwise true
     */
    private boolean handleStatusbarCommand(String command, final WebView view, String callback
            , Uri uri, String url) {
        if ("change".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));

                // type is forwarded as the raw string for the listener to interpret.
                String type = uri.getQueryParameter("type");

                String callbackName = uri.getQueryParameter("changeStatusbarCallBack");

                bridgeListener.changeStatusBar(type, JsResult.createWithCallback(callbackName));
            }

            return true;
        } else if ("getHeight".equals(command)) {
            if (bridgeListener != null) {
                sendCallback(view, JsResult.createWithCallback(callback));

                String callbackName = uri.getQueryParameter("statusbarHeightCallBack");

                bridgeListener.getStatusBarHeight(JsResult.createWithCallback(callbackName));
            }

            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * @return call super method means that no command found, otherwise true
     */
    private boolean handleNotificationCommand(String command, final WebView view, String callback,
                                              Uri uri, String url) {
        // Reports through permissionCallBack: permission 1 with a short message when notifications
        // are enabled for the app, otherwise -1. NotificationManagerCompat covers the API-level
        // differences.
        if ("permission".equals(command)) {
            sendCallback(view, JsResult.createWithCallback(callback));

            String permissionCallBack = uri.getQueryParameter("permissionCallBack");
            JsResult result = JsResult.createWithCallback(permissionCallBack);

            NotificationManagerCompat manager = NotificationManagerCompat.from(context);

            boolean hasPermission = manager.areNotificationsEnabled();

            if (hasPermission) {
                result.setMessage("有权限");
                result.putInt("permission", 1);
            } else {
                result.setMessage("无权限");
                result.putInt("permission", -1);
            }

            sendCallback(view, result);

            return true;

        } else if ("setting".equals(command)) {
            // Opens this app's details page in system settings in a new task, so a non-activity
            // context can start it; there is no resolve check before startActivity.
            sendCallback(view, JsResult.createWithCallback(callback));
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);

            return true;
        } else {

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * The order of checks matters: a token request is consumed before any scheme handling, bridge
     * commands come next, then mailto, tel and sms. Only ordinary URLs reach the listener's
     * rewrite and the cookie sync.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // A null url skips all handling.
        if (url == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        Logger.debug("shouldOverrideUrlLoading:" + url);

        Uri uri = Uri.parse(url);

        if (isTokenRequest(uri)) {
            return true;
        }

        String scheme = uri.getScheme();
        // This scheme is matched ignoring case, while the schemes below must be lowercase.
        if ("dratetiaJSBridge".equalsIgnoreCase(scheme)) {

            // 拆分规则：
            // dratetiaJSBridge://host/command?params#callbackName为一组数据
            String host = uri.getHost();
            // The command is the last path segment: host ui with path /setTitle and fragment cb1
            // gives command setTitle and callback cb1, and a deeper path such as /a/setTitle still
            // yields setTitle.
            String command = uri.getLastPathSegment();
            String callback = uri.getFragment();

            // The check uses the page currently shown, not the bridge URL. When it fails, the
            // bridge URL is left to super and no command runs.
            if (!WebUtils.isTrustedUrl(view.getUrl())) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            if ("ui".equals(host)) {
                return handleUiCommand(command, view, callback, uri, url);
            } else if ("app".equals(host)) {
                return handleAppCommand(command, view, callback, uri, url);
            } else if ("data".equals(host)) {
                return handleDataCommand(command, view, callback, uri, url);
            } else if ("device".equals(host)) {
                return handleDeviceCommand(command, view, callback, uri, url);
            } else if ("face".equals(host)) {
                return handleFaceCommand(command, view, callback, uri, url);
            } else if ("addressBook".equals(host)) {
                // upload returns at once, while people falls through to the shared return true
                // after asking the listener to pick a contact.
                if ("upload".equals(command)) {
                    sendCallback(view, JsResult.createWithCallback(callback));

                    String uploadAddressBookCallBack = uri.getQueryParameter("uploadCallBack");
                    if (bridgeListener != null) {
                        bridgeListener.uploadAddressBook(JsResult.createWithCallback(uploadAddressBookCallBack));
                    }
                    return true;
                } else if ("people".equals(command)) {

                    sendCallback(view, JsResult.createWithCallback(callback));

                    String clNameKey = uri.getQueryParameter("addressBookCallBackName");
                    JsResult result = JsResult.createWithCallback(clNameKey);

                    if (bridgeListener != null) {
                        bridgeListener.pickContact(result);
                    }

                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else if ("upload".equals(host)) {
                // This host sends no acknowledgement, and an unknown command here is still
                // consumed without any report.
                if ("deviceInfo".equals(command)) {

                    String clNameKey = uri.getQueryParameter("deviceInfoCallBackName");
                    JsResult result = JsResult.createWithCallback(clNameKey);

                    if (bridgeListener != null) {
                        bridgeListener.uploadDeviceInfo(result);
                    }

                } else if ("callRecords".equals(command)) {

                    String clNameKey = uri.getQueryParameter("callRecordsCallBackName");
                    JsResult result = JsResult.createWithCallback(clNameKey);

                    if (bridgeListener != null) {
                        bridgeListener.uploadCallRecords(result);
                    }
                }

            } else if ("openApi".equals(host)) {
                // Only this host turns a false from its handler into an unknown-command report and
                // returns false, letting the WebView handle the URL.
                if (handleOpenApiCommand(command, view, callback, uri, url)) {
                    return true;
                } else {
                    if (bridgeListener != null) {
                        bridgeListener.onUnknownCommand(uri);
                    }
                    return false;
                }

            } else if ("impower".equals(host)) {
                // Any other command under impower falls through to the final return true with
                // nothing sent.
                if ("kjzBindWeixin".equals(command)) {
                    if (bridgeListener != null) {
                        sendCallback(view, JsResult.createWithCallback(callback));
                        String bindCallBackName = uri.getQueryParameter("bindCallBackName");
                        if (!TextUtils.isEmpty(bindCallBackName)) {
                            bridgeListener.kjzBindWeixin(JsResult.createWithCallback(bindCallBackName));
                        }
                    }
                    return true;
                }

            } else if ("localNotification".equals(host)) {
                return handleLocalNotificationCommand(command, view, callback, uri, url);

            } else if ("temp".equals(host)) {

                if ("parameter".equals(command)) {
                    // Two replies: the acknowledgement, then a result carrying the view's stored
                    // temporary value; for a plain WebView the second result has no tempValue.
                    sendCallback(view, JsResult.createWithCallback(callback));

                    String clNameKey = uri.getQueryParameter("tempParameterCallBack");
                    JsResult result = JsResult.createWithCallback(clNameKey);
                    if (view instanceof CLWebView) {
                        String tmpValue = ((CLWebView) view).getStorageTmpValue();
                        result.putString("tempValue", tmpValue);
                    }

                    sendCallback(view, result);
                    return true;
                }

            } else if ("statusbar".equals(host)) {

                return handleStatusbarCommand(command, view, callback, uri, url);
            } else if ("notification".equals(host)) {

                return handleNotificationCommand(command, view, callback, uri, url);

            } else {
                // An unknown host is reported and then consumed.
                if (bridgeListener != null) {
                    bridgeListener.onUnknownCommand(uri);
                }
            }

            // Every bridge URL that reaches this point is consumed, so the WebView does not try to
            // load it.
            return true;
        } else if ("mailto".equals(scheme)) {

            // The recipient goes into EXTRA_EMAIL as a one-element array, while CC is passed as a
            // plain string; message/rfc822 asks for apps that accept that type.
            final MailTo mailTo = MailTo.parse(url);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            intent.setType("message/rfc822");

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到邮件程序", Toast.LENGTH_SHORT).show();
            }

            return true;
        } else if ("tel".equals(scheme)) {

            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到电话程序", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if ("sms".equals(scheme)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到短信程序", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // The listener may rewrite or block the URL: a null or empty return consumes the
        // navigation, and any other value replaces url for the trust check and the super call.
        if (bridgeListener != null) {
            String realUrl = bridgeListener.overrideUrl(view, url, pageLoaded);
            if (TextUtils.isEmpty(realUrl)) {
                return true;
            } else {
                url = realUrl;
            }
        }

        // A trusted URL notifies the CLWebView with the uri parsed from the incoming url, then
        // gets the cookie list synced before loading.
        if (WebUtils.isTrustedUrl(url)) {
            if (view instanceof CLWebView) {
                ((CLWebView) view).onTrustedUriLoad(uri);
            }
            WebUtils.syncCookies(view, cookies);
        }

        // super returns false, leaving the WebView to load the request.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Cookies are synced again here for trusted URLs, because a load started through loadUrl does
     * not pass through shouldOverrideUrlLoading.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        Logger.debug("onPageStarted: " + url);

        if (view instanceof CLWebView) {
            ((CLWebView) view).updatePageState(view);
        }

        if (WebUtils.isTrustedUrl(url)) {
            WebUtils.syncCookies(view, cookies);
        }

        if (bridgeListener != null) {
            bridgeListener.onPageStarted(view, url, favicon);
        }

        // super is called last, after the listener.
        super.onPageStarted(view, url, favicon);
    }

    /**
     * The listener's response wins; otherwise super returns null and the WebView loads the
     * resource normally.
     */
    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (bridgeListener != null) {
            WebResourceResponse response = bridgeListener.shouldInterceptRequest(view, url);
            if (response != null) {
                return response;
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Legacy overload: super runs first, then the listener with the same arguments.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (bridgeListener != null) {
            bridgeListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Neither proceed nor cancel is called here, and super is not called; the handler's outcome is
     * left to the listener.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (bridgeListener != null) {
            bridgeListener.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * On API 21 and later, super forwards to the string overload above, so one request can reach
     * the listener twice: once as a request and once as a URL string.
     */
    @SuppressWarnings("NullableProblems")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        if (bridgeListener != null) {
            WebResourceResponse response = bridgeListener.shouldInterceptRequest(view, request);
            if (response != null) {
                return response;
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Replaces the cookies synced into trusted pages.
     */
    public void setCookies(List<HttpCookie> cookies) {
        // Takes effect at the next sync in onPageStarted or shouldOverrideUrlLoading and at the
        // next token check; cookies already synced are not removed here.
        this.cookies = cookies;
    }

    /**
     * Package-private and final so the fetch and save posters can reply through it; a null view,
     * or one that is not a CLWebView, drops the result silently.
     */
    final void sendCallback(WebView view, JsResult result) {
        if (view != null && view instanceof CLWebView) {
            ((CLWebView) view).sendJsResult(result);
        }
    }
}
