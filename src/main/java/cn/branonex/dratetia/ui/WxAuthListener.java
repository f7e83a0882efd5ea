/*
 * Continues the WeChat binding started by WebJsBridge.startWeixinLogin. A completed authorization
 * that carries an access token sends the token, union id and open id to the binding API, and
 * WxBindTokenCallback takes the response. A missing token, a cancel or an error only shows a
 * failure on the bridge's loading dialog; the page's JsResult is not answered from here.
 */
package cn.branonex.dratetia.ui;

import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.dratetia.api.CommunityApi;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.RequestParams;
import com.dratetia.support.clwebview.JsResult;

import java.util.Map;

/**
 * 微信授权
 */
class WxAuthListener implements ShareCallback {
    /**
     * Package-private so the later callbacks in the chain can reach the bridge, its loading dialog
     * and the original JsResult through this object.
     */
    final WebJsBridge bridge;
    final JsResult result;

    WxAuthListener(WebJsBridge bridge, JsResult result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void onComplete(Bundle values) {
        if (values != null && !TextUtils.isEmpty(values.getString("access_token"))) {
            final String access_token = values.getString("access_token");
            String unionid = values.getString("unionid");
            String openid = values.getString("openid");
            Map<String, String> params = new RequestParams();
            params.put("wxappid", "YOUR_WECHAT_APP_ID");
            params.put("access_token", access_token);
            params.put("unionid", unionid);
            params.put("openid", openid);
            bridge.loadingDialog.b("正在绑定...");

            DataFactory.a(CommunityApi.class)
                    .bindWeixin(params)
                    .enqueue(new WxBindTokenCallback(this));
        } else {
            bridge.loadingDialog.showFailure("授权失败");
        }
    }

    @Override
    public void onCancel() {
        bridge.loadingDialog.showFailure("授权被取消");
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        bridge.loadingDialog.showFailure("授权出错,错误码：" + errorCode + ",请重试");
    }
}
