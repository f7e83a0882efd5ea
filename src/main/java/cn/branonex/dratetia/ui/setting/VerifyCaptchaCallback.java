/*
 * Handles the server's reply to the bind-code check and, when no other user holds the phone,
 * chains a second request, AccountApi.bindPhone, whose own callback opens the success screen and
 * finishes the activity. It reads the phone, action type and typed code from the activity it
 * holds, so those must already be set when the reply arrives. The bound user is found by parsing
 * result.toString() again as JSON.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Intent;

import com.dratetia.support.cldata.GsonHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import account.AccountApi;
import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.utils.ToastHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The answer to the bind code's check. When the phone is bound to another user (data.user), the
 * already-bound screen takes over; else the phone is bound to this account and the success screen
 * shows it.
 */
class VerifyCaptchaCallback implements Callback<BaseResult> {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    VerifyCaptchaCallback(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        // A refused check stops here with the server's message, and no bind request goes out.
        if (!result.isSuccess()) {
            ToastHelper.show(activity, result.getMsg());
            return;
        }
        // boundUser parses the reply's text form; any parse trouble gives null, which falls
        // through to binding this account.
        UserInfo boundUser = boundUser(result.toString());
        if (boundUser != null) {
            BindPhoneActivity.start(activity, activity.phone, boundUser, activity.actionType);
            return;
        }
        // The code is read again from the input at this moment, with surrounding spaces trimmed,
        // and sent with the same phone.
        final String code = activity.contentView.codeInput.getText().toString().trim();
        AccountApi.bindPhone(activity.phone, code, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult bindResult, Response bindResponse) {
                if (bindResult.isSuccess()) {
                    Intent intent = new Intent(activity, BindPhoneSuccessActivity.class);
                    intent.putExtra("phone_num", activity.phone);
                    activity.startActivity(intent);
                    // Finishing after the start removes this form from the back stack, so back
                    // does not return to it.
                    activity.finish();
                } else {
                    ToastHelper.show(activity, bindResult.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastHelper.show(activity, "网络错误，请检查网络连接。");
            }
        });
    }

    @Override
    public void failure(RetrofitError error) {
        ToastHelper.show(activity, "网络错误，请检查网络连接。");
    }

    /**
     * Null comes back for a null body, a root that is not an object, a missing or non-object
     * "data", or a missing or non-object "user". For example, {"data":{"user":{...}}} gives a
     * UserInfo and {"data":{"user":null}} gives null.
     */
    private static UserInfo boundUser(String body) {
        if (body == null) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(body);
            JsonElement data = root.isJsonObject() ? root.getAsJsonObject().get("data") : null;
            if (data == null || !data.isJsonObject()) {
                return null;
            }
            JsonObject object = data.getAsJsonObject();
            return object.has("user") && object.get("user").isJsonObject()
                    ? GsonHolder.getGson().fromJson(object.get("user"), UserInfo.class) : null;
        } catch (RuntimeException e) {
            // Gson's parse and mapping errors are RuntimeExceptions, so a malformed body counts as
            // no bound user.
            return null;
        }
    }
}
