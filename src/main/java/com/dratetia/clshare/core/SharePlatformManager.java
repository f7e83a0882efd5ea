package com.dratetia.clshare.core;

/**
 * The platform share entry under the name the app's share managers use: the one ShareManager.
 */
public final class SharePlatformManager {

    private SharePlatformManager() {
    }

    public static ShareManager getInstance() {
        return ShareManager.getInstance();
    }
}
