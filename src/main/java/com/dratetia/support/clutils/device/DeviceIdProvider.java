/*
 * Wraps DeviceUuidFactory: each getInstance builds a new light wrapper, but every one returns the
 * same process-wide UUID, and getUuid answers exactly as getDeviceId.
 */
package com.dratetia.support.clutils.device;

import android.content.Context;

import com.dratetia.support.clutils.utils.DeviceUuidFactory;

import java.util.UUID;

/**
 * The install's id (DeviceUuidFactory) under the name some callers use.
 */
public class DeviceIdProvider {

    private final Context context;

    private DeviceIdProvider(Context context) {
        this.context = context;
    }

    public static DeviceIdProvider getInstance(Context context) {
        return new DeviceIdProvider(context);
    }

    public UUID getDeviceId() {
        return DeviceUuidFactory.getInstance(context).getDeviceUuid();
    }

    public UUID getUuid() {
        return getDeviceId();
    }
}
