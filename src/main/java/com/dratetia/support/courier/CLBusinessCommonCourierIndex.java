/*
 * Loaded for the module name "CLBusinessCommon", which capitalize leaves unchanged. It registers
 * CLBusinessCommonCourier and two routes with an empty group, so both are found by class name or
 * by tag alone.
 */
package com.dratetia.support.courier;

import cn.branonex.clbussinesscommon.courier.CLBusinessCommonCourier;

public final class CLBusinessCommonCourierIndex {
    static {
        CourierManager.getInstance().registerModule("CLBusinessCommon", new CLBusinessCommonCourier());
        CourierManager.getInstance().addRoute(new CourierRoute("NavigationMap", "cn.branonex.clbussinesscommon.ui.guide.ClNavigationMapActivity", ""));
        CourierManager.getInstance().addRoute(new CourierRoute("ClPayOrder", "cn.branonex.clbussinesscommon.ui.order.ClPayOrderActivity", ""));
    }
}
