package com.dratetia.support.clutils.utils;

import android.content.Context;

import java.util.UUID;

/**
 * The install's id (DeviceUuidFactory) under the name some callers use; a/a() are the obfuscated
 * names of getInstance/getDeviceUuid.
 */
public class DeviceIdFactory {

    private final Context context;

    private DeviceIdFactory(Context context) {
        this.context = context;
    }

    public static DeviceIdFactory getInstance(Context context) {
        return new DeviceIdFactory(context);
    }

    public static DeviceIdFactory a(Context context) {
        return getInstance(context);
    }

    public UUID getDeviceUuid() {
        return DeviceUuidFactory.getInstance(context).getDeviceUuid();
    }

    public UUID a() {
        return getDeviceUuid();
    }
}
