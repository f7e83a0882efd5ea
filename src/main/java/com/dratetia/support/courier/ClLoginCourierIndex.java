/*
 * Loaded for "clLogin", which capitalize turns into "ClLogin"; it registers LoginCourierServer and
 * four routes in the "login" group.
 */
package com.dratetia.support.courier;

import com.dratetia.libraries.login.courier.LoginCourierServer;

public final class ClLoginCourierIndex {
    static {
        CourierManager.getInstance().registerModule("clLogin", new LoginCourierServer());
        CourierManager.getInstance().addRoute(new CourierRoute("forgetPwd", "com.dratetia.libraries.login.ResetPasswordActivity", "login"));
        CourierManager.getInstance().addRoute(new CourierRoute("bindPhone", "com.dratetia.libraries.login.BindPhoneActivity", "login"));
        // "passive" and "main" both name LoginMainActivity, and addRoute keeps the later one in
        // routesByName, so a lookup by that class returns the "main" route.
        CourierManager.getInstance().addRoute(new CourierRoute("passive", "cn.branonex.dratetia.ui.login.LoginMainActivity", "login"));
        CourierManager.getInstance().addRoute(new CourierRoute("main", "cn.branonex.dratetia.ui.login.LoginMainActivity", "login"));
    }
}
