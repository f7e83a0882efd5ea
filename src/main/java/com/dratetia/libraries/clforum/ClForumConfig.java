package com.dratetia.libraries.clforum;

import android.content.Context;

import com.dratetia.support.courier.CourierManager;

/**
 * The forum module's settings, filled by ForumCourierServer.onApplication: the forum id and the
 * server environment (2 test, 1 pre-publish, 0 release). Its context is the one the courier was
 * started with.
 */
public final class ClForumConfig {

    public static String forumStringId;
    public static int environment;

    private static final ClForumConfig instance = new ClForumConfig();

    private ClForumConfig() {
    }

    public static ClForumConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return CourierManager.getInstance().getConfig().getAppContext();
    }
}
