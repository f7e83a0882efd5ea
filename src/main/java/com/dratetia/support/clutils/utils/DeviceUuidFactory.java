/*
 * Creates the install id once per process and hands the same UUID to every caller. It reuses an id
 * saved in preferences, or else derives one from ANDROID_ID or picks a random one, and saves it so
 * later launches read it back.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One id for this install: made from ANDROID_ID (or at random when that is missing or the known
 * faulty value) and kept in the app's preferences.
 */
public class DeviceUuidFactory {

    private static final String PREFS = "device_id.xml";
    private static final String KEY = "device_id";
    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    private static volatile DeviceUuidFactory instance;

    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored != null) {
            // A stored id always wins, so the id stays the same across launches.
            uuid = UUID.fromString(stored);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Null, empty, or equal to the one excluded value falls back to a random UUID.
            if (androidId != null && androidId.length() > 0 && !"9774d56d682e549c".equals(androidId)) {
                // A name-based UUID, so the same ANDROID_ID always yields the same id.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            } else {
                uuid = UUID.randomUUID();
            }
            prefs.edit().putString(KEY, uuid.toString()).apply();
        }
    }

    public static DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceUuidFactory.class) {
                if (instance == null) {
                    // The application context, so the singleton holds no activity.
                    instance = new DeviceUuidFactory(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
