package com.dratetia.support.courier;

/**
 * The outcome of a login asked for through the courier: the "state" the app's server reported
 * ("success" or "cancel").
 */
public final class LoginResult {

    private final String state;

    public LoginResult(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public boolean isSuccess() {
        return "success".equals(state);
    }
}
