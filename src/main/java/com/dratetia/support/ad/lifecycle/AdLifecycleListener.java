package com.dratetia.support.ad.lifecycle;

/**
 * The lifecycle of the screen an ad view sits on, as LifecycleBinder passes it on; onRefresh is
 * a reload asked by the screen.
 */
public interface AdLifecycleListener {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRefresh();
}
