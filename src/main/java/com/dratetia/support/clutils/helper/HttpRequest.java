/*
 * Sends a GET lazily: the first isSuccessful or getBody call connects, reads status and body, and
 * caches both, so later calls reuse them without a new request.
 */
package com.dratetia.support.clutils.helper;

import com.dratetia.support.clutils.utils.ResponseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request: made by create, sent by the first isSuccessful/getBody call.
 */
public class HttpRequest {

    private final String url;
    private int connectTimeout = 15_000;
    private int readTimeout = 15_000;
    private boolean done;
    private int code;
    private String body;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest create(String url) {
        return new HttpRequest(url);
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    private void send() throws IOException {
        if (done) {
            return;
        }
        // Set before connecting, so a failed send is not retried: later calls see code 0 and a
        // null body.
        done = true;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts are applied only here, so setters called after the first send have no
            // effect.
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            code = connection.getResponseCode();
            // Status 400 and up read the error stream, which may be null; then the body stays
            // null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = in == null ? null : ResponseUtils.readString(in, "utf-8");
        } finally {
            connection.disconnect();
        }
    }

    /** True for a 2xx answer. */
    public boolean isSuccessful() throws IOException {
        send();
        return code >= 200 && code < 300;
    }

    public String getBody() throws IOException {
        send();
        return body;
    }
}
