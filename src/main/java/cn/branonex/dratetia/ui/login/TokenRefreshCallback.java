package cn.branonex.dratetia.ui.login;

import android.app.Activity;

import account.AccountApi;
import retrofit.RetrofitError;

/** A token renewal for a screen: the screen reads the renewed session; a failure changes nothing. */
public abstract class TokenRefreshCallback implements AccountApi.TokenCallback {

    protected final Activity activity;

    public TokenRefreshCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
