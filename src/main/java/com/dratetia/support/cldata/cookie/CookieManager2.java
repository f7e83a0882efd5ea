/*
 * Parses the cookies on each response and keeps only the auth cookie from auth hosts. It saves or
 * clears that cookie through CookieStore and pushes the new value to listeners, and getCookie
 * hands it back for requests to the same set of hosts. The in-memory cookie starts from what
 * CookieStore saved, so a restart keeps a valid session until it expires.
 */
package com.dratetia.support.cldata.cookie;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Holds the single "dratetia_auth" cookie for the auth domains in memory, mirrors it to CookieStore,
 * and tells every listener when it is set or cleared.
 */
public class CookieManager2 {
    /**
     * volatile so a value written by saveFromResponse is seen by threads that read it in getCookie
     * or hasValidCookie.
     */
    private volatile Cookie cookie;

    private CookieStore store;
    private final List<CookieListener> listeners = new ArrayList<>();

    public CookieManager2(Context context) {
        store = new CookieStore(context);
        cookie = store.loadCookie();
    }

    private void notifyListeners(Cookie cookie) {
        String cookieStr = cookie != null ? cookie.value() : "";
        for (CookieListener listener : listeners) {
            listener.onCookieChanged(cookieStr);
        }
    }

    /**
     * Each auth cookie in the response replaces the current one, and an empty or "deleted" value
     * clears both memory and storage; listeners are told once per matching cookie, so a response
     * that sets it twice notifies twice.
     */
    void saveFromResponse(Response response) {
        HttpUrl url = response.request().url();
        List<Cookie> cookies = Cookie.parseAll(url, response.headers());
        for (Cookie c : cookies) {
            if (isAuthDomain(url.host()) && "dratetia_auth".equals(c.name())) {
                if (StringUtils.isNotEmpty(c.value()) && !"deleted".equals(c.value())) {
                    cookie = c;
                    // 保存到本地存储
                    store.saveCookie(c);
                } else {
                    cookie = null;
                    // 清除本地
                    store.clearCookie();
                }
                // 通知
                notifyListeners(cookie);
            }
        }

        // Only cookie names are logged; the values are masked.
        if (Logger.isEnabled()) {
            Logger.log("存入 cookie : " + cookies.size());
            for (Cookie c : cookies) {
                Logger.log(c.name() + " : ***");
            }
        }
    }

    Cookie getCookie(HttpUrl url) {
        if (isAuthDomain(url.host()) && hasValidCookie()) {
            return cookie;
        }
        return null;
    }

    public boolean hasValidCookie() {
        return cookie != null && !isExpired(cookie) && StringUtils.isNotEmpty(cookie.value());
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    /**
     * Matches the three hosts exactly or any subdomain of them, ignoring case: api.news.example
     * and NEWS.EXAMPLE pass, while xnews.example and news.example.org fail.
     */
    private static boolean isAuthDomain(String domain) {
        return !TextUtils.isEmpty(domain)
                && (domain.toLowerCase().endsWith(".news.example")
                || domain.toLowerCase().endsWith(".community.example")
                || domain.toLowerCase().endsWith(".garage.example")
                || domain.equalsIgnoreCase("news.example")
                || domain.equalsIgnoreCase("community.example")
                || domain.equalsIgnoreCase("garage.example"));
    }
}
