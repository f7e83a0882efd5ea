/*
 * Supplies Glide with a stream loader for string urls. Each fetcher it creates runs a blocking
 * OkHttp call on the shared client, passes the raw response to the listener set on the loader, and
 * then returns the body stream. The listener field is read when loadData runs, so it has to be set
 * before Glide starts the load. cleanup closes the response and cancel cancels the call; both
 * fields stay null until loadData begins.
 */
package cn.branonex.baojia.utils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.dratetia.support.cldata.HostOverride;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image url for Glide over OkHttp and hands each response to the listener before its body
 * is read (the captcha dialog takes the cookie that came with the image from it).
 */
public class ResponseCallback implements StreamModelLoader<String> {

    public interface OnResponseListener {
        void onResponse(Response response);
    }

    /**
     * One client serves every fetcher, so all loads share its connection pool and the HostOverride
     * interceptor.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(HostOverride.interceptor())
            .build();

    private OnResponseListener onResponseListener;

    public void setOnResponseListener(OnResponseListener listener) {
        this.onResponseListener = listener;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String url, int width, int height) {
        return new DataFetcher<InputStream>() {
            private Call call;
            private Response response;

            @Override
            public InputStream loadData(Priority priority) throws IOException {
                // The call and the response are kept in fields so that cancel and cleanup, which
                // Glide calls separately, can reach them.
                call = CLIENT.newCall(new Request.Builder().url(url).build());
                response = call.execute();
                // The listener sees the response even when it failed, before the status check
                // below throws. It must not read the body, because an OkHttp body can be read only
                // once and the stream is taken from it afterwards.
                if (onResponseListener != null) {
                    onResponseListener.onResponse(response);
                }
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("image request failed: " + response.code());
                }
                // The stream stays open until cleanup closes the response.
                return response.body().byteStream();
            }

            @Override
            public void cleanup() {
                if (response != null) {
                    response.close();
                }
            }

            @Override
            public String getId() {
                // Glide keys its caches by this id, so two loads of the same url count as one
                // image.
                return url;
            }

            @Override
            public void cancel() {
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }
}
