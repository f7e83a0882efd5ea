/*
 * Callback for the auth cookie value; an empty string means cleared.
 */
package com.dratetia.support.cldata.cookie;

public interface CookieListener {
    void onCookieChanged(String cookieValue);
}
