package com.dratetia.support.clad.view;

/**
 * Defaults of the older ad views.
 */
public final class AdViewConfig {
    /** How long (ms) an empty slot waits before asking the server again. */
    public static final long EMPTY_PULL_TIME = 60_000L;

    private AdViewConfig() {
    }
}
