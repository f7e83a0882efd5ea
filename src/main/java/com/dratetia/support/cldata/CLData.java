package com.dratetia.support.cldata;

import android.content.Context;

import com.dratetia.support.cldata.cache.CacheCallAdapterFactory;
import com.dratetia.support.cldata.cache.CacheInterceptor;
import com.dratetia.support.cldata.cache.CacheStore;
import com.dratetia.support.cldata.cache.MainThreadExecutor;
import com.dratetia.support.cldata.cookie.AuthCookieInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The data layer: makes the Retrofit service of an interface annotated with {@link HOST}, on one
 * OkHttp client with the response cache ({@link com.dratetia.support.cldata.cache.CacheStrategy}),
 * the app's interceptors, the login cookie, the system parameters and signing, and the backend setting
 * ({@link HostOverride}). Services return {@code retrofit2.Call}; their callbacks run on the main thread.
 */
public final class CLData {
    public static final int ENV_RELEASE = 0;
    public static final int ENV_PRE = 1;
    public static final int ENV_TEST = 2;

    /** Fills the system parameters that the requests carry. */
    public interface SystemParams {
        void addTo(Map<String, String> params);
    }

    private static volatile Context context;
    private static volatile int environment = ENV_RELEASE;
    private static volatile SystemParams systemParams;
    private static final Map<String, String> dynamicHosts = new ConcurrentHashMap<>();
    private static final List<Interceptor> interceptors = new ArrayList<>();
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private static volatile OkHttpClient client;
    private static volatile CacheStore cacheStore;

    private CLData() {
    }

    /** The application context; without it the layer takes the running application's. */
    public static void init(Context context) {
        CLData.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context context() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = (Context) app;
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                // no Android application here: no cache
            }
        }
        return context;
    }

    /** Which of the {@link HOST} URLs the services use. */
    public static void setEnvironment(int env) {
        environment = env;
        services.clear();
    }

    public static int getEnvironment() {
        return environment;
    }

    /** A release URL set at run time for the hosts whose {@link HOST#dynamicHostKey()} is key. */
    public static void setDynamicHost(String key, String url) {
        if (url == null) {
            dynamicHosts.remove(key);
        } else {
            dynamicHosts.put(key, url);
        }
        services.clear();
    }

    public static void setSystemParams(SystemParams params) {
        systemParams = params;
    }

    static Map<String, String> systemParams() {
        SystemParams params = systemParams;
        if (params == null) {
            return null;
        }
        Map<String, String> map = new java.util.LinkedHashMap<>();
        params.addTo(map);
        return map;
    }

    /** An interceptor of the app, run after the cache and before the system parameters. */
    public static synchronized void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        client = null;
        services.clear();
    }

    /** The base URL of the host in the current environment. */
    public static String baseUrl(HOST host) {
        String url = "";
        if (environment == ENV_PRE) {
            url = host.preUrl();
        } else if (environment == ENV_TEST) {
            url = host.testUrl();
        } else if (!host.dynamicHostKey().isEmpty() && dynamicHosts.containsKey(host.dynamicHostKey())) {
            url = dynamicHosts.get(host.dynamicHostKey());
        }
        return url.isEmpty() ? host.releaseUrl() : url;
    }

    public static CacheStore cacheStore() {
        if (cacheStore == null) {
            Context ctx = context();
            if (ctx != null) {
                cacheStore = new CacheStore(new File(ctx.getCacheDir(), "cldata"));
            }
        }
        return cacheStore;
    }

    public static OkHttpClient client() {
        OkHttpClient current = client;
        if (current == null) {
            synchronized (CLData.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS);
                    CacheStore store = cacheStore();
                    if (store != null) {
                        builder.addInterceptor(new CacheInterceptor(store));
                    }
                    for (Interceptor interceptor : interceptors) {
                        builder.addInterceptor(interceptor);
                    }
                    Context ctx = context();
                    if (ctx != null) {
                        builder.addInterceptor(new AuthCookieInterceptor(ctx));
                    }
                    builder.addInterceptor(new HostInterceptor());
                    builder.addInterceptor(HostOverride.interceptor());
                    client = builder.build();
                }
                current = client;
            }
        }
        return current;
    }

    /** The service of the interface, made once per environment. */
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            HOST host = service.getAnnotation(HOST.class);
            if (host == null) {
                throw new IllegalArgumentException(service.getName() + " has no @HOST");
            }
            instance = new Retrofit.Builder()
                    .baseUrl(baseUrl(host))
                    .client(client())
                    .callbackExecutor(new MainThreadExecutor())
                    .addConverterFactory(new ScalarConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                    .addCallAdapterFactory(new CacheCallAdapterFactory(cacheStore()))
                    .addCallAdapterFactory(new NullCallbackCallAdapterFactory())
                    .build()
                    .create(service);
            services.put(service, instance);
        }
        return (T) instance;
    }
}
