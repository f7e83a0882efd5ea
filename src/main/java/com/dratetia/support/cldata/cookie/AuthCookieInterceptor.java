package com.dratetia.support.cldata.cookie;

import android.content.Context;

import java.io.IOException;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Carries the login cookie ({@link CookieManager2}) on the requests to the auth domains and takes
 * it from their answers. The data layer's client has it ({@code CLData.client()}); it sees the URLs
 * the code asked for, also while the backend setting sends them elsewhere.
 */
public class AuthCookieInterceptor implements Interceptor {
    private final CookieManager2 manager;

    public AuthCookieInterceptor(Context context) {
        this(new CookieManager2(context));
    }

    public AuthCookieInterceptor(CookieManager2 manager) {
        this.manager = manager;
    }

    public CookieManager2 getManager() {
        return manager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Cookie cookie = manager.getCookie(request.url());
        if (cookie != null) {
            request = request.newBuilder().addHeader("Cookie", cookie.name() + "=" + cookie.value()).build();
        }
        Response response = chain.proceed(request);
        // the answer is matched against the URL asked for, not the one the backend setting chose
        manager.saveFromResponse(response.newBuilder().request(request).build());
        return response;
    }
}
