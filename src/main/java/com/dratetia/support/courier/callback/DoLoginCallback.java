package com.dratetia.support.courier.callback;

import com.dratetia.support.courier.CourierData;
import com.dratetia.support.courier.LoginResult;
import com.dratetia.support.courier.api.CourierCallback;

/**
 * A CourierCallback for AppCourierClient.doLogin that hands the login's state on as a LoginResult.
 */
public abstract class DoLoginCallback extends CourierCallback {

    @Override
    public void onReceive(CourierData data) {
        Object state = data == null ? null : data.get("state");
        onLogin(new LoginResult(state instanceof String ? (String) state : null));
    }

    public abstract void onLogin(LoginResult result);
}
