/*
 * Handles the reply to the fill-info screen's registration. On success it parses the new user with
 * fastjson, marks the screen submitted, stores the response's session headers and passes the token
 * and model to saveUserInfo.
 */
package cn.branonex.dratetia.ui.login;

import com.alibaba.fastjson.JSONObject;

import account.AccountApi;
import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.profile.JsonFillUserInfoModel;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The registration's answer: its session is kept and the new user is read with its token. */
class RegisterCallback implements Callback<BaseResult> {

    private final FillUserInfoActivity activity;

    RegisterCallback(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        // A refusal shows the server's message in the tip view and stops here.
        if (!result.isSuccess()) {
            activity.tips().showTip(result.getMsg());
            return;
        }
        JsonFillUserInfoModel model = JSONObject.parseObject(result.toString(), JsonFillUserInfoModel.class);
        // A success without data only closes the tip. The screen is not marked submitted and
        // nothing is saved.
        if (model == null || model.getData() == null) {
            activity.tips().dismiss();
            return;
        }
        // submitted is set before the session update and saveUserInfo, so it is already true when
        // saving begins.
        activity.submitted = true;
        AccountApi.updateSession(activity.getApplicationContext(), response.getHeaders());
        activity.saveUserInfo(model.getData().getAc_token(), model);
    }

    @Override
    public void failure(RetrofitError error) {
        activity.tips().showTip("网络错误，请检查网络连接。");
    }
}
