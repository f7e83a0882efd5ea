/*
 * Registers a courier module under the name "clLogin". Its lifecycle hooks do nothing and it
 * claims no URI schemes. Its one action, enterLogin, asks the CourierManager to open the route
 * with module "login" and path "main".
 */
package com.dratetia.libraries.login.courier;

import android.content.Context;
import android.net.Uri;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.api.CourierModule;

/**
 * The "clLogin" module's server: enterLogin opens the login entry ("login"/"main") that
 * ClLoginCourierIndex routes.
 */
@CourierExported("clLogin")
public class LoginCourierServer implements CourierModule {

    @Override
    public void onApplication(String processName) {
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppExit() {
    }

    /**
     * Returning false leaves every URI for other modules to handle.
     */
    @Override
    public boolean handleScheme(Context context, Uri uri) {
        return false;
    }

    /**
     * Builds a new request on each call and hands the given context straight to the manager's
     * open.
     */
    public void enterLogin(Context context) {
        CourierManager.getInstance().open(context, new CourierRequest.Builder()
                .module("login")
                .path("main")
                .build());
    }
}
