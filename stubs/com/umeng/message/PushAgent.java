// Stand-in for the Umeng push SDK's agent (com.umeng.message.PushAgent), which is not served on
// Maven Central and needs Umeng's push service: the device is never registered and has no
// registration id.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public boolean isRegistered() {
        return false;
    }

    public String getRegistrationId() {
        return null;
    }
}
