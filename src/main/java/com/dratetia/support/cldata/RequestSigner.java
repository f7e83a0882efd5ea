package com.dratetia.support.cldata;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Signs the requests of a host whose {@link HOST#signMethod()} is not 0: the query gets the time
 * {@value #TIME} (seconds) and {@value #SIGN}, the MD5 (hex) of
 * {@code signMethod&METHOD&path&k1=v1&k2=v2...} over every query and form parameter but the sign,
 * sorted by name and then value, names and values URL-encoded.
 */
public final class RequestSigner {
    public static final String SIGN = "sign";
    public static final String TIME = "_t";

    private RequestSigner() {
    }

    public static Request sign(Request request, int signMethod) {
        HttpUrl url = request.url().newBuilder()
                .removeAllQueryParameters(SIGN)
                .removeAllQueryParameters(TIME)
                .addQueryParameter(TIME, String.valueOf(System.currentTimeMillis() / 1000))
                .build();
        Request unsigned = request.newBuilder().url(url).build();
        String sign = signature(unsigned, signMethod);
        return unsigned.newBuilder().url(url.newBuilder().addQueryParameter(SIGN, sign).build()).build();
    }

    /** The signature of the request as it is, its own {@value #SIGN} left out. */
    public static String signature(Request request, int signMethod) {
        HttpUrl url = request.url();
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < url.querySize(); i++) {
            if (!SIGN.equals(url.queryParameterName(i))) {
                pairs.add(encode(url.queryParameterName(i)) + "=" + encode(url.queryParameterValue(i)));
            }
        }
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                pairs.add(encode(form.name(i)) + "=" + encode(form.value(i)));
            }
        }
        Collections.sort(pairs);
        StringBuilder text = new StringBuilder()
                .append(signMethod).append('&')
                .append(request.method()).append('&')
                .append(url.encodedPath());
        for (String pair : pairs) {
            text.append('&').append(pair);
        }
        return md5(text.toString());
    }

    private static String encode(String text) {
        try {
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
