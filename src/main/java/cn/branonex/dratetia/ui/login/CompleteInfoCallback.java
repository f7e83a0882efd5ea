/*
 * Parses a successful completion reply into a fill-info model with Gson. When that model carries a
 * non-empty ac_token, the token and model go to the login screen's completeUserInfo. Otherwise the
 * loading dialog shows the server's message.
 */
package cn.branonex.dratetia.ui.login;

import android.text.TextUtils;

import com.dratetia.support.cldata.GsonHolder;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.profile.JsonFillUserInfoModel;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The answer to completing the registration: its token signs the new user in. */
class CompleteInfoCallback implements Callback<BaseResult> {

    private final LoginActivity activity;

    CompleteInfoCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        JsonFillUserInfoModel model = null;
        if (result.isSuccess()) {
            try {
                // The body is read back as text and parsed. A RuntimeException from parsing is
                // caught, so malformed data falls through to the failure branch.
                model = GsonHolder.getGson().fromJson(result.toString(), JsonFillUserInfoModel.class);
            } catch (RuntimeException ignored) {
                model = null;
            }
        }
        // A success reply without data or with an empty ac_token is handled the same as a refusal.
        if (model != null && model.getData() != null && !TextUtils.isEmpty(model.getData().getAc_token())) {
            activity.completeUserInfo(model.getData().getAc_token(), model);
        } else {
            activity.loadingDialog.showFailure(result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        activity.loadingDialog.showNetworkError();
    }
}
