/*
 * Handles the binding API's response. Code 1 dismisses the loading dialog and queries the binding
 * again, and WxBindUserInfoCallback takes that answer, reaching the original JsResult through this
 * object. Any other code shows the server's message as a failure, and an empty body only dismisses
 * the dialog.
 */
package cn.branonex.dratetia.ui;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.JsonBaseResult;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.cache.CacheCallback;
import retrofit2.Call;
import retrofit2.Response;

class WxBindTokenCallback extends CacheCallback<JsonBaseResult> {
    final WxAuthListener authListener;

    WxBindTokenCallback(WxAuthListener authListener) {
        this.authListener = authListener;
    }

    @Override
    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
        JsonBaseResult jsonResult = response.body();
        if (jsonResult == null) {
            authListener.bridge.loadingDialog.dismiss();
            return;
        }
        if (jsonResult.getCode() == 1) {
            authListener.bridge.loadingDialog.dismiss();

            DataFactory.a(CommunityApi.class)
                    .getWechatBind("YOUR_WECHAT_APP_ID")
                    .enqueue(new WxBindUserInfoCallback(this));
        } else {
            authListener.bridge.loadingDialog.showFailure(jsonResult.getMsg());
        }
    }
}
