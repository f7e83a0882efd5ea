package cn.branonex.dratetia.ui.profile;

import android.view.View;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.net.http.client.callback.JsonHttpCallback;

/**
 * The answer to the rule page's request: once the rule came, the page's button leads to the
 * owner authentication of the car it was opened for; a result of OK from there closes the page.
 */
class AuthCallback extends JsonHttpCallback<JsonBaseResult> {

    private final VIPUserAuthRuleActivity activity;

    AuthCallback(VIPUserAuthRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JsonBaseResult result) {
        if (result == null || result.getCode() != 1) {
            return;
        }
        activity.commitText.setText("去认证");
        activity.commitButton.setVisibility(View.VISIBLE);
        activity.commitButton.setOnClickListener(v -> VIPUserAuthActivity.startForResult(activity, "",
                activity.carId, activity.carName, "", "", 1));
    }

    @Override
    public void onFinish() {
        activity.loadingView.setVisibility(View.GONE);
    }
}
