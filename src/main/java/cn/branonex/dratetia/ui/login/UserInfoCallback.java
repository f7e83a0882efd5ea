/*
 * Finishes registration once the new user's info comes back. The reply is parsed into token info,
 * given the registration's is_available, and stored with the response's session headers. The user
 * is then logged in, the register-success event is recorded, and the login screens are closed. A
 * refusal or a network failure shows a tip and keeps the screen open.
 */
package cn.branonex.dratetia.ui.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import account.AccountApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.profile.JsonFillUserInfoModel;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;
import cn.branonex.dratetia.utils.UserManager;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The registered user read with the new token: saved with the registration's is_available, signed
 * in, and the login screens closed.
 */
class UserInfoCallback implements Callback<BaseResult> {

    private final FillUserInfoActivity activity;
    private final JsonFillUserInfoModel model;

    UserInfoCallback(FillUserInfoActivity activity, JsonFillUserInfoModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (!result.isSuccess()) {
            activity.tips().showTip(result.getMsg());
            return;
        }
        String json = result.toString();
        // An empty body is not parsed. A null result only closes the tip, so the user stays on the
        // screen without being logged in.
        JsonTokenInfo info = TextUtils.isEmpty(json) ? null : JSONObject.parseObject(json, JsonTokenInfo.class);
        if (info == null) {
            activity.tips().dismiss();
            return;
        }
        // is_available comes from the registration reply held in model, not from this reply.
        info.setIs_available(model.getIs_available());
        // The user cache is cleared before the new info is saved and used for login.
        AccountApi.clearUserCache();
        AccountApi.updateSession(activity.getApplicationContext(), response.getHeaders());
        UserManager.saveTokenInfo(info);
        // Login uses the token read from this reply, and it runs after saveTokenInfo has stored
        // the info.
        UserManager.login(activity, info.token, null);
        Analytics.onEvent(activity, "140_register_success");
        activity.tips().dismiss();
        Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
        // The broadcast closes the other login screens, and finish() closes this one.
        LoginFlow.finishLoginScreens(activity);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
        activity.tips().showTip("网络错误，请检查网络连接。");
    }
}
