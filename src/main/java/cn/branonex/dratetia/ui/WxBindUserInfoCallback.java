/*
 * Last step of WeChat binding: answers the page's JsResult, reached through the token callback and
 * its auth listener. Code 1 with data replies 1 with uid, oauthid and unionid. Code 1 without data
 * calls startWeixinLogin again, so the whole chain can repeat. A missing body, a missing code or
 * any other code posts the result with whatever it already holds.
 */
package cn.branonex.dratetia.ui;

import com.dratetia.support.cldata.cache.CacheCallback;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Response;

class WxBindUserInfoCallback extends CacheCallback<JsonObject> {
    final WxBindTokenCallback tokenCallback;

    WxBindUserInfoCallback(WxBindTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject object = response.body();
        if (object != null && object.has("code")) {
            if (object.get("code").getAsInt() == 1) {
                if (object.has("code")) {
                    if (object.get("code").getAsInt() == 1) {
                        if (object.has("data")) {
                            JsonObject data = object.getAsJsonObject("data");
                            tokenCallback.authListener.result.setResult(1);
                            tokenCallback.authListener.result.putString("uid", data.get("uid").getAsString());
                            tokenCallback.authListener.result.putString("oauthid", data.get("oauthid").getAsString());
                            tokenCallback.authListener.result.putString("unionid", data.get("unionid").getAsString());
                            tokenCallback.authListener.bridge.postCallback(tokenCallback.authListener.result);
                        } else {
                            tokenCallback.authListener.bridge.startWeixinLogin(tokenCallback.authListener.result);
                        }
                    }
                }
            } else {
                tokenCallback.authListener.bridge.postCallback(tokenCallback.authListener.result);
            }
        } else {
            tokenCallback.authListener.bridge.postCallback(tokenCallback.authListener.result);
        }
    }
}
