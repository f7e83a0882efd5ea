/*
 * Registers BaojiaCourierServer under "clbaojia" with three routes in an empty group.
 */
package com.dratetia.support.courier;

import cn.branonex.baojia.courier.BaojiaCourierServer;

public final class ClbaojiaCourierIndex {
    static {
        CourierManager.getInstance().registerModule("clbaojia", new BaojiaCourierServer());
        // All three routes share BaojiaContainerActivity, so routesByName keeps only
        // "baojia:SearchCar"; the other two are reached by their tags.
        CourierManager.getInstance().addRoute(new CourierRoute("baojia:CarConfigCompare", "cn.branonex.baojia.ui.BaojiaContainerActivity", ""));
        CourierManager.getInstance().addRoute(new CourierRoute("baojia:VoteSelectCar", "cn.branonex.baojia.ui.BaojiaContainerActivity", ""));
        CourierManager.getInstance().addRoute(new CourierRoute("baojia:SearchCar", "cn.branonex.baojia.ui.BaojiaContainerActivity", ""));
    }
}
