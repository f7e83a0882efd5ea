package cn.branonex.dratetia.extra.glide;

import cn.branonex.dratetia.app.AppInitializer;
import com.dratetia.support.clutils.utils.ScreenUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches an {@link InputStream} using the Http
 * {@link Call} library.
 */
public class OkHttpFetcher implements DataFetcher<InputStream> {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;

    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * cancel() can run on another thread than loadData(priority), so the field is volatile and is read
     * once into a local.
     */
    private volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public void cancel() {
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public String getId() {
        return glideUrl.getCacheKey();
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        requestBuilder.addHeader("User-Agent", ScreenUtils.getUserAgent(AppInitializer.getContext()));
        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        // execute() blocks the calling thread until the response arrives or the call is cancelled.
        Response response = call.execute();
        // The body is stored before the success check, so cleanup() can still close it after the
        // IOException is thrown.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        // contentLength is -1 when the server sends no length.
        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        // A failure while closing the stream is ignored, so the response body below is still
        // closed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }
}
