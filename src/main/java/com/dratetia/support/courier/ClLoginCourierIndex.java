package com.dratetia.support.courier;

import com.dratetia.libraries.login.courier.LoginCourierServer;

/**
 * loadIndexes builds the class name from "clLogin" as "ClLogin" + "CourierIndex", so the casing of
 * both names must stay in step.
 */
public final class ClLoginCourierIndex {
    static {
        CourierManager.getInstance().registerModule("clLogin", new LoginCourierServer());
        CourierManager.getInstance().addRoute(new CourierRoute("forgetPwd", "com.dratetia.libraries.login.ResetPasswordActivity", "login"));
        CourierManager.getInstance().addRoute(new CourierRoute("bindPhone", "com.dratetia.libraries.login.PhoneNumberActivity", "login"));
        CourierManager.getInstance().addRoute(new CourierRoute("passive", "com.dratetia.libraries.login.PassiveEmptyActivity", "login"));
        CourierManager.getInstance().addRoute(new CourierRoute("main", "com.dratetia.libraries.login.LoginEmptyActivity", "login"));
    }
}
