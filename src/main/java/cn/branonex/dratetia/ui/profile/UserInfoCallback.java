package cn.branonex.dratetia.ui.profile;

import android.view.View;

import com.net.http.client.callback.JsonHttpCallback;

import cn.branonex.dratetia.model.profile.JsonUserInfoModel;

/** The user read for the detail page: kept and shown; the loading view goes once it is answered. */
class UserInfoCallback extends JsonHttpCallback<JsonUserInfoModel> {

    private final ProfileDetailActivity activity;

    UserInfoCallback(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonUserInfoModel result) {
        if (activity.isFinishing() || result == null) {
            return;
        }
        if (result.getData() != null) {
            activity.userInfo = result.getData();
        }
        activity.renderUserInfo(result);
    }

    @Override
    public void onFinish() {
        activity.loadingView.setVisibility(View.GONE);
    }
}
