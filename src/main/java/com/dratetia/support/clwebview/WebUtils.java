/*
 * Static helpers for the WebView layer. They check whether a URL's host belongs to a fixed set of
 * three domains, match bridge URLs against a list of allowed host and action pairs, and copy
 * cookies onto those domains. They also remove query parameters from a Uri and locate the cache
 * directory through FileUtils. The methods share no state.
 */
package com.dratetia.support.clwebview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.dratetia.support.clutils.utils.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebUtils {

    /**
     * Accepts a host equal to one of the three domains, ignoring case, or ending with a dot plus
     * one of them, so a.first-site.example matches while xfirst-site.example does not; a null uri
     * or empty host gives false.
     */
    public static boolean isTrustedHost(Uri uri) {
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return host.toLowerCase().endsWith(".first-site.example")
                || host.toLowerCase().endsWith(".second-site.example")
                || host.toLowerCase().endsWith(".third-site.example")
                || host.equalsIgnoreCase("first-site.example")
                || host.equalsIgnoreCase("second-site.example")
                || host.equalsIgnoreCase("third-site.example");
    }

    public static boolean isJsBridgeUrl(Uri uri) {
        String type = uri.getHost();
        String action = uri.getLastPathSegment();

        boolean isAllow = false;
        if ("app".equals(type)) {
            if ("pay".equals(action)) {
                isAllow = true;
            } else if ("closeWebView".equals(action)) {
                isAllow = true;
            }
        } else if ("openApi".equals(type)) {
            // A URI with no path has a null last segment and is refused.
            if (action != null){
                switch (action){
                    case "isLogin":
                    case "login":
                    case "authorize":
                        /**获取open_id*/
                    case "getOpenID":
                    case "postCheckUrl":
                    case "encourageVideoCheck":
                    case "encourageVideoPlay":
                        isAllow = true;
                        break;
                    case "bannerAdCheck":
                    case "bannerAdShow":
                    case "bannerAdHide":
                        isAllow = true;
                        break;
                    case "closeWebView":
                        isAllow = true;
                        break;
                    case "isAppInstalled":
                    case "downloadAndInstallApp":
                    case "openApp":
                        isAllow = true;
                        break;
                    /**openWithBrowser*/
                    case "openWithBrowser":
                        isAllow = true;
                        break;
                    case "webAdPreLoad":
                    case "webAdShowAds":
                    case "webAdCloseAds":
                        isAllow = true;
                        break;
                }
            }
        } else if ("ui".equals(type)) {
            if ("setTitle".equals(action) || "setTitleBarMenu".equals(action)) {
                isAllow = true;
            }
        }  else if ("temp".equals(type)) {
            if ("parameter".equals(action)) {
                isAllow = true;
            }
        }

        return isAllow;
    }

    /**
     * Null or empty text gives false; otherwise the parsed host is checked as in isTrustedHost.
     */
    public static boolean isTrustedUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        Uri uri = Uri.parse(urlString);
        return isTrustedHost(uri);
    }

    /**
     * Does nothing when webView or cookies is null. Each cookie is written as name=value with a
     * domain attribute for all three domains, so their subdomains receive it too. The cookie's
     * other attributes, such as path and expiry, are not copied, which makes each one a session
     * cookie.
     */
    public static void syncCookies(WebView webView, List<HttpCookie> cookies) {
        if (webView != null && cookies != null) {
            // CookieSyncManager needs createInstance before getInstance, and the final sync
            // flushes the written cookies.
            CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.acceptCookie();
            for (HttpCookie c : cookies) {
                cookieManager.setCookie(".first-site.example", c.getName() + "=" + c.getValue() + ";domain=.first-site.example");
                cookieManager.setCookie(".second-site.example", c.getName() + "=" + c.getValue() + ";domain=.second-site.example");
                cookieManager.setCookie(".third-site.example", c.getName() + "=" + c.getValue() + ";domain=.third-site.example");
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Splits on '&' and takes the key before the first '=', keeping first-seen key order and
     * collecting repeated keys in order, so a=1&b&a=2 gives {a=[1, 2], b=[""]}. A pair with no '='
     * or starting with '=' keeps its undecoded text as the key with an empty value, and URLDecoder
     * also turns '+' into a space.
     */
    private static Map<String, List<String>> parseQuery(String query) {
        try {
            Map<String, List<String>> parameters = new LinkedHashMap<>();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                String k;
                if(idx > 0) {
                    k = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                } else {
                    k = pair;
                }
                if (!parameters.containsKey(k)) {
                    parameters.put(k, new ArrayList<String>());
                }
                String v = (idx > 0 && pair.length() > idx + 1) ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : "";
                parameters.get(k).add(v);
            }
            return parameters;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static File getCacheDir(Context context) {
        return FileUtils.getCacheDir(context);
    }

    public static Uri removeQueryParams(Uri uri, List<String> keys) {
        String query = uri.getEncodedQuery();
        if (query == null || keys == null) {
            return uri;
        }
        // Keys are matched against decoded names, and surviving values are decoded here and
        // encoded again by appendQueryParameter, so their escaping may differ from the input.
        Map<String, List<String>> params = parseQuery(query);
        for (String k : keys) {
            params.remove(k);
        }
        Uri.Builder builder = new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath())
                .fragment(uri.getFragment());
        for(Map.Entry<String, List<String>> entry : params.entrySet()) {
            String k = entry.getKey();
            List<String> values = entry.getValue();
            for(int i=0;i<values.size();i++) {
                builder.appendQueryParameter(k, values.get(i));
            }
        }
        return builder.build();
    }
}
