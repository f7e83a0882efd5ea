/*
 * Receives WeChat Pay's answer on the screen WeChat opens, turns its error code into a PayManager
 * report and closes; PayManager passes it to the PayClient set by begin, and checks a success with
 * the pay server first.
 */
package com.dratetia.clpay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens with the answer of WeChat Pay (the app's wxapi.WXPayEntryActivity
 * extends it): the answer goes to PayManager, and the screen closes.
 */
public class WechatPayCallback extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WXAPI is built with the WeChat app id that ClPayManager holds; handleIntent returns
        // false when the intent carries no WeChat answer, and the screen then closes without
        // reporting anything.
        api = WXAPIFactory.createWXAPI(this, ClPayManager.getInstance().getWechatAppId());
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent on the newest answer when WeChat reopens a screen that is
        // still running.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        PayManager manager = new PayManager();
        // Only ERR_OK and ERR_USER_CANCEL get their own report; every other code counts as a
        // failure (PayStatus.FAILED).
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            manager.notifySuccess(PayChannel.WECHAT);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            manager.notifyCancel(PayChannel.WECHAT);
        } else {
            manager.notifyError(PayChannel.WECHAT);
        }
        finish();
    }
}
