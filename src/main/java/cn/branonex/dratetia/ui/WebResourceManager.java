/*
 * Listens for the system's memory-trim signals through the application context and clears the
 * in-memory cache of the first WebView found in the registered fragment's view tree. register
 * calls unregister first, so one instance watches at most one fragment. onLowMemory is passed on
 * as the highest trim level.
 */
package cn.branonex.dratetia.ui;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Frees the memory cache of the common browser's web view when the system runs low on memory,
 * from {@link #register} (page set up) to {@link #unregister} (page destroyed).
 */
public class WebResourceManager implements ComponentCallbacks2 {

    private Fragment fragment;
    private Context context;

    public void register(Fragment fragment) {
        // Drops any earlier registration first, so the callbacks are never registered twice on one
        // context.
        unregister();
        if (fragment.getActivity() == null) {
            return;
        }
        this.fragment = fragment;
        // The application context outlives the fragment, so the callbacks stay registered there
        // until unregister removes them.
        context = fragment.getActivity().getApplicationContext();
        context.registerComponentCallbacks(this);
    }

    public void unregister() {
        if (context != null) {
            context.unregisterComponentCallbacks(this);
        }
        context = null;
        fragment = null;
    }

    @Override
    public void onTrimMemory(int level) {
        // Levels below TRIM_MEMORY_RUNNING_LOW return early. For example,
        // TRIM_MEMORY_RUNNING_MODERATE (5) is ignored, while TRIM_MEMORY_UI_HIDDEN (20) clears the
        // cache.
        if (level < TRIM_MEMORY_RUNNING_LOW || fragment == null) {
            return;
        }
        WebView webView = findWebView(fragment.getView());
        if (webView != null) {
            // With false, only the in-memory cache is cleared and the disk files are kept.
            webView.clearCache(false);
        }
    }

    @Override
    public void onLowMemory() {
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    /**
     * Searches depth-first in child order and returns the first WebView it meets; a null view or a
     * tree without one gives null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
