package com.dratetia.support.push;

/**
 * What the push service reports to the app: the device's registration, pass-through messages,
 * notifications that arrive and notifications the user taps. Payloads are the message content.
 */
public interface PushEventListener {
    void onRegister(int pushServerType, String registerID);

    void onMessageReceive(String content);

    void onNotificationReceive(String content);

    void onNotificationClick(String content);
}
