package cn.branonex.dratetia.extra.glide;

import cn.branonex.dratetia.app.AppInitializer;
import com.dratetia.support.clutils.utils.ScreenUtils;

import g.b.a.k;
import g.b.a.p.h.c;
import g.b.a.p.j.d_2;
import g.b.a.u.b;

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
public class OkHttpFetcher implements c<InputStream> {
    private final Call.Factory callFactory;
    private final d_2 glideUrl;

    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * cancel() can run on another thread than a(priority), so the field is volatile and is read
     * once into a local.
     */
    private volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, d_2 glideUrl) {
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
        return glideUrl.a();
    }

    @Override
    public InputStream a(k priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.c());
        requestBuilder.addHeader("User-Agent", ScreenUtils.getUserAgent(AppInitializer.getContext()));
        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        // execute() blocks the calling thread until the response arrives or the call is cancelled.
        Response response = call.execute();
        // The body is stored before the success check, so a() can still close it after the
        // IOException is thrown.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        // contentLength is -1 when the server sends no length.
        long contentLength = responseBody.contentLength();
        stream = b.a(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void a() {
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
