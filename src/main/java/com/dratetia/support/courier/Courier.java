package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.api.CourierService;

/**
 * The courier under the short name some modules use: clients, the app's constants and opening
 * routes, all answered by CourierManager.
 */
public final class Courier {

    private static final Courier instance = new Courier();

    private Courier() {
    }

    public static Courier getInstance() {
        return instance;
    }

    public <T extends CourierService> T create(Class<T> clazz) {
        return CourierManager.getInstance().getClient(clazz);
    }

    public AppConfig getAppConstant() {
        return CourierManager.getInstance().getConfig();
    }

    public boolean start(Context context, CourierRequest request) {
        return CourierManager.getInstance().open(context, request);
    }
}
