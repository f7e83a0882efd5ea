/*
 * Singleton that hands out CLWebView instances, reusing a pooled one when pooling is on and an
 * Application is set. Reusable views are built on a MutableContextWrapper so their base context
 * can be switched to each new caller's context. When pooling is off, a view bound directly to the
 * caller's context is created.
 */
package com.dratetia.support.clwebview;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.util.Pools;

/**
 * CLWebView池缓存<br/>
 * 可用于缓存已经初始化的CLWebView对象
 */
@MainThread
public final class CLWebViewPool {

    /**
     * Holds at most two idle views.
     */
    private Pools.SimplePool<CLWebView> pool = new Pools.SimplePool<>(2);

    private Application application;
    private boolean poolEnabled = true;
    private static CLWebViewPool instance;

    private CLWebViewPool() {
    }

    public static CLWebViewPool getInstance() {
        if (instance == null) {
            synchronized (CLWebViewPool.class) {
                if (instance == null) {
                    instance = new CLWebViewPool();
                }
            }
        }
        return instance;
    }

    @MainThread
    @NonNull
    public CLWebView obtain(@NonNull Context context) {
        CLWebView webView;
        if (poolEnabled && application != null) {
            webView = pool.acquire();
            if (webView != null) {
                Context rawContext = webView.getContext();
                // A pooled view that cannot be rebound is dropped rather than returned; each
                // recursive call removes one entry, so the recursion ends once the pool is empty
                // and a fresh view is built.
                if (rawContext instanceof MutableContextWrapper) {
                    ((MutableContextWrapper) rawContext).setBaseContext(context);
                } else {
                    // 丢弃该CLWebView，递归重新获取一个
                    return obtain(context);
                }
            } else {
                // Built over the Application and then pointed at the caller's context, so it
                // starts with the caller's context yet can be rebound on later reuse.
                MutableContextWrapper mutableContext = new MutableContextWrapper(application);
                webView = new CLWebView(mutableContext);
                mutableContext.setBaseContext(context);
            }
        } else {
            webView = new CLWebView(context);
        }
        return webView;
    }
}
