/*
 * Persists the auth cookie's value and expiry in a private preference file and rebuilds a Cookie
 * from them on load. Writes use commit, so they finish before the call returns.
 */
package com.dratetia.support.cldata.cookie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.Cookie;

@SuppressLint("ApplySharedPref")
public class CookieStore {
    private final SharedPreferences preferences;

    public CookieStore(Context context) {
        this(context.getSharedPreferences("dratetia_auth_cookie_pref", Context.MODE_PRIVATE));
    }

    void saveCookie(Cookie cookie) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("dratetia_auth_value", cookie.value());
        editor.putLong("dratetia_auth_expired", cookie.expiresAt());
        editor.commit();
    }

    public String getCookieValue() {
        return preferences.getString("dratetia_auth_value", null);
    }

    /**
     * Without a saved value there is no cookie. The name, domain, path and flags are fixed here; a
     * missing expiry reads as 0, which CookieManager2.hasValidCookie treats as expired.
     */
    Cookie loadCookie() {
        String value = preferences.getString("dratetia_auth_value", null);
        long expiredMillis = preferences.getLong("dratetia_auth_expired", 0);
        if (value == null) {
            return null;
        } else {
            return new Cookie.Builder()
                    .name("dratetia_auth")
                    .domain("community.example")
                    .path("/")
                    .secure()
                    .httpOnly()
                    .value(value)
                    .expiresAt(expiredMillis)
                    .build();
        }
    }

    private CookieStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Clears every key in this preference file, not only the two that saveCookie writes.
     */
    public void clearCookie() {
        preferences.edit()
                .clear()
                .commit();
    }

    /** {@link #clearCookie()} under the name the session code calls. */
    public void clear() {
        clearCookie();
    }
}
