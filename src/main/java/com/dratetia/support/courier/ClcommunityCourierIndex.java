/*
 * Registers CLCommunityCourierServer under "clcommunity" and six routes in the "community" group.
 * A request with module "community" and no tag therefore gets "mainArea", the first of them added,
 * unless another index added a "community" route earlier.
 */
package com.dratetia.support.courier;

import com.dratetia.libraries.clcommunity.courier.CLCommunityCourierServer;

public final class ClcommunityCourierIndex {
    static {
        CourierManager.getInstance().registerModule("clcommunity", new CLCommunityCourierServer());
        CourierManager.getInstance().addRoute(new CourierRoute("mainArea", "com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity", "community"));
        // This dialog route opens only if ChangeNickDialog is declared as an activity, because
        // buildIntent checks resolveActivity first.
        CourierManager.getInstance().addRoute(new CourierRoute("nickDialog", "com.dratetia.libraries.clcommunity.ui.send.ChangeNickDialog", "community"));
        CourierManager.getInstance().addRoute(new CourierRoute("topicPreview", "com.dratetia.libraries.clcommunity.ui.detail.ForumPreviewActivity", "community"));
        CourierManager.getInstance().addRoute(new CourierRoute("forumSingle", "com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity", "community"));
        // The drafts box is the app's (ForumDraftActivity); the community's copy (ui/draft) stays out.
        CourierManager.getInstance().addRoute(new CourierRoute("drafts", "cn.branonex.dratetia.ui.forum.ForumDraftActivity", "community"));
        CourierManager.getInstance().addRoute(new CourierRoute("classify", "com.dratetia.libraries.clcommunity.ui.chelunhui.ForumClassifyActivity", "community"));
    }
}
