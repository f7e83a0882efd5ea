package cn.branonex.dratetia.extra.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 通过 OkHttp 加载图片数据
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory callFactory;

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * This client is shared by every Factory built with the no-argument constructor. The
         * volatile field and double-checked lock create exactly one client even when the first
         * calls are concurrent.
         */
        private static volatile Call.Factory client;
        private Call.Factory callFactory;

        private static Call.Factory getDefaultClient() {
            if (client == null) {
                synchronized (Factory.class) {
                    if (client == null) {
                        client = new OkHttpClient();
                    }
                }
            }
            return client;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getDefaultClient());
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // Every loader made by this factory shares the same callFactory, so they also share
            // its connections and settings.
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(Call.Factory client) {
            this.callFactory = client;
        }
    }

    /**
     * Constructor for a loader that uses the provided {@link Call.Factory}
     * to obtain {@link InputStream}s.
     *
     * @param callFactory The client to use.
     */
    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // width and height are ignored, so the whole response is fetched whatever the target size
        // is.
        return new OkHttpFetcher(callFactory, model);
    }
}
