/*
 * Carries named values through courier calls such as postSelectCarData. Builder.put stores a value
 * only when the name is non-empty, the value is non-null and the name has not been added yet;
 * anything else is logged and ignored. get returns null, with a log line, for an empty name or a
 * name that was never added.
 */
package com.dratetia.support.courier;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class CourierData {

    /**
     * Logs under CourierManager's simple name, not under this class's name.
     */
    private static final String TAG = CourierManager.class.getSimpleName();
    private final Map<String, Object> data;

    private static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "invalid data name!");
            return false;
        }
        return true;
    }

    private CourierData(Builder builder) {
        this.data = builder.data;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        if (!isValidName(name)) {
            return null;
        }

        // Because put refuses null values, a null from get means the name was empty or never
        // added, or the cast was caught.
        if (!data.containsKey(name)) {
            Log.e(TAG, "there is no data with name: " + name);
            return null;
        }

        try {
            return (T) data.get(name);
        } catch (ClassCastException e) {
            Log.e(TAG, "unsupported cast when get data with name: " + name);
            return null;
        }
    }

    public static class Builder {
        private Map<String, Object> data = new HashMap<>();

        public Builder() {

        }

        public Builder put(String name, Object value) {
            if (!isValidName(name)) {
                return this;
            }

            if (value == null) {
                Log.e(TAG, "data must not be null!");
                return this;
            }

            // The first value wins: putting "id" twice keeps the first value and logs a warning.
            if (data.containsKey(name)) {
                Log.w(TAG, name + " has been added! ignore the new one!");
                return this;
            }

            data.put(name, value);

            return this;
        }

        public CourierData build() {
            return new CourierData(this);
        }

    }
}
