package com.dratetia.support.courier;

import com.dratetia.libraries.clforum.courier.ForumCourierServer;

/**
 * CourierManager.loadIndexes loads this class for module name "clForum". The module has no routes;
 * ClForumCourierClient reaches its server through getClient.
 */
public final class ClForumCourierIndex {
    static {
        CourierManager.getInstance().registerModule("clForum", new ForumCourierServer());
    }
}
