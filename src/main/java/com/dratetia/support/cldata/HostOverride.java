package com.dratetia.support.cldata;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The setting that points every host the code names at one backend (the stand-in server of the
 * runs and tests): the system property {@value #PROPERTY}, a base URL such as
 * {@code http://127.0.0.1:8765}. While it is set, {@code https://api.example/a/b?c=1} is sent to
 * {@code http://127.0.0.1:8765/api.example/a/b?c=1}; while it is not, every URL stays as it is.
 */
public final class HostOverride {
    public static final String PROPERTY = "dratetia.backend";

    private HostOverride() {
    }

    /** The backend every host goes to, or null when the setting is off. */
    public static HttpUrl backend() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return HttpUrl.get(value.trim());
    }

    /** The URL the request goes to under the setting. */
    public static HttpUrl rewrite(HttpUrl url) {
        HttpUrl backend = backend();
        if (backend == null || isBackend(backend, url)) {
            return url;
        }
        return url.newBuilder()
                .scheme(backend.scheme())
                .host(backend.host())
                .port(backend.port())
                .encodedPath("/" + url.host() + url.encodedPath())
                .build();
    }

    /** {@link #rewrite(HttpUrl)} for a URL in a string; one that isn't http(s) stays as it is. */
    public static String rewrite(String url) {
        HttpUrl parsed = url != null ? HttpUrl.parse(url) : null;
        return parsed != null ? rewrite(parsed).toString() : url;
    }

    /**
     * The URL the code asked for, from one rewritten by the setting (the scheme is https); any
     * other URL stays as it is.
     */
    public static HttpUrl original(HttpUrl url) {
        HttpUrl backend = backend();
        if (backend == null || !isBackend(backend, url) || url.pathSize() < 2) {
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder()
                .scheme("https")
                .host(url.pathSegments().get(0))
                .port(443)
                .removePathSegment(0);
        return builder.build();
    }

    private static boolean isBackend(HttpUrl backend, HttpUrl url) {
        return backend.host().equals(url.host()) && backend.port() == url.port();
    }

    /** The last interceptor of the client: sends each request where the setting says. */
    public static Interceptor interceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = rewrite(request.url());
                if (url != request.url()) {
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        };
    }
}
