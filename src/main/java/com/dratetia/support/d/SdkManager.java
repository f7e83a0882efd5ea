package com.dratetia.support.d;

/**
 * The one holder of the SDK settings (SdkConfig): {@code SdkManager.getInstance()} is the instance,
 * {@code init(config)} installs the settings; the first install is kept, as a repeated start does
 * not reset them.
 */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private SdkConfig config;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(SdkConfig config) {
        if (this.config == null) {
            this.config = config;
        }
    }

    public synchronized SdkConfig getConfig() {
        return config;
    }

    public synchronized boolean isInitialized() {
        return config != null;
    }
}
