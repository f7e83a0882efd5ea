package com.dratetia.libraries.clinfo.courier;

import android.content.Context;
import android.net.Uri;

import com.dratetia.libraries.cllive.LiveLauncher;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.api.CourierModule;

/**
 * The "clinfo" module's server. The module has no routes and no client: the courier tells it of
 * the application's life and hands it the links no route took, of which it opens the live rooms'
 * (living/home/&lt;room&gt;, LiveLauncher).
 */
@CourierExported("clinfo")
public class DratetiaCourierServer implements CourierModule {

    @Override
    public void onApplication(String processName) {
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppExit() {
    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        return LiveLauncher.handleDeepLink(context, uri);
    }
}
