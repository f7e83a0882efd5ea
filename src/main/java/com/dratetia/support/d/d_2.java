package com.dratetia.support.d;

/**
 * The one holder of the SDK settings (e_2): {@code d_2.e()} is the instance, {@code a(config)}
 * installs the settings; the first install is kept, as a repeated start does not reset them.
 */
public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private e_2 config;

    public static d_2 e() {
        return INSTANCE;
    }

    public synchronized void a(e_2 config) {
        if (this.config == null) {
            this.config = config;
        }
    }

    public synchronized e_2 getConfig() {
        return config;
    }

    public synchronized boolean isInitialized() {
        return config != null;
    }
}
