package com.dratetia.support.courier.api;

import com.dratetia.support.courier.CourierData;

/**
 * The answer a module server gives back to its caller: servers call onResult, callers override
 * onReceive.
 */
public abstract class CourierCallback {

    public void onResult(CourierData data) {
        onReceive(data);
    }

    public abstract void onReceive(CourierData data);
}
