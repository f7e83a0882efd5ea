/*
 * isAdLink only checks for the parameter; resolve sends the link on the shared OkHttp client and
 * parses the body with the shared Gson into OpenResult. The link data is handed on only when ret
 * is 0 and data is present. Each path, including a link OkHttp cannot build, ends in one callback
 * posted to the main handler.
 */
package com.dratetia.support.clad.data;

import android.net.Uri;

import com.dratetia.support.clad.model.OpenResult;

import java.io.IOException;

import http.HttpHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Resolves a GDT click link (one carrying the qz_gdt parameter) to the real destination and the
 * click id, by requesting it; the answer arrives on the main thread.
 */
public final class AdLinkResolver {

    public interface ResolveCallback {
        void onResolved(OpenResult.LinkData data);

        void onFailed();
    }

    /** The callback under the name the ad manager uses. */
    public interface LinkCallback extends ResolveCallback {
    }

    private AdLinkResolver() {
    }

    public static boolean isAdLink(String url) {
        if (url == null) {
            return false;
        }
        // getQueryParameter throws on opaque URIs such as "mailto:x", so the hierarchical check
        // must come first.
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() && uri.getQueryParameter("qz_gdt") != null;
    }

    public static void resolve(String url, final ResolveCallback callback) {
        Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException for a string that is not an http or
            // https URL.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // Posted rather than called directly, so the failure arrives on the main thread like
            // every other answer.
            post(() -> callback.onFailed());
            return;
        }
        HttpHelper.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callback::onFailed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OpenResult result = null;
                // Try-with-resources closes the body on every path; body.string() reads it once.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        result = HttpHelper.getGson().fromJson(body.string(), OpenResult.class);
                    }
                } catch (RuntimeException | IOException e) {
                    // A read error or JSON that does not parse counts as a failure, the same as a
                    // non-2xx response.
                    result = null;
                }
                final OpenResult answer = result;
                // {"ret":0,"data":null} and any non-zero ret both lead to onFailed.
                if (answer != null && answer.ret == 0 && answer.data != null) {
                    post(() -> callback.onResolved(answer.data));
                } else {
                    post(callback::onFailed);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        com.dratetia.support.ad.utils.ContextUtils.getMainHandler().post(runnable);
    }
}
