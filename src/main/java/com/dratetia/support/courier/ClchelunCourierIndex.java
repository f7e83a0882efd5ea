package com.dratetia.support.courier;

import com.dratetia.support.clchelun.courier.DratetiaCourierServer;

public final class ClchelunCourierIndex {
    static {
        // This DratetiaCourierServer comes from the clchelun package. It is a different class from
        // the one with the same simple name registered for "clinfo".
        CourierManager.getInstance().registerModule("clchelun", new DratetiaCourierServer());
        CourierManager.getInstance().addRoute(new CourierRoute("dratetia:community", "com.dratetia.support.clchelun.ui.ClDratetiaCommunityActivity", ""));
        CourierManager.getInstance().addRoute(new CourierRoute("dratetia:info", "com.dratetia.support.clchelun.ui.ClDratetiaInfoActivity", ""));
    }
}
