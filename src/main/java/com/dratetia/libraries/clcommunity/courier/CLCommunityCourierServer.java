package com.dratetia.libraries.clcommunity.courier;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.api.CourierModule;

/**
 * The "clcommunity" module's server; its screens are reached through the routes of
 * ClcommunityCourierIndex.
 */
@CourierExported("clcommunity")
public class CLCommunityCourierServer implements CourierModule {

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
        return false;
    }

    /**
     * The form ClcommunityCourierClient calls; the options are not needed to decline.
     */
    public boolean handleScheme(Context context, Uri uri, Bundle options) {
        return handleScheme(context, uri);
    }
}
