package com.dratetia.support.courier.api;

import android.content.Context;
import android.net.Uri;

/**
 * A module server: registered by its index class, told of the application's life and asked to
 * handle scheme URIs.
 */
public interface CourierModule {

    void onApplication(String processName);

    void onAppStart();

    void onAppExit();

    boolean handleScheme(Context context, Uri uri);
}
