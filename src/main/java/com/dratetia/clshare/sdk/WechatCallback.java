/*
 * Receives the intents WeChat sends back and passes the answer to the share in progress. onCreate
 * and onNewIntent both call handle, which lets the current WechatSDK's IWXAPI parse the intent and
 * call back onReq or onResp here. Each of those callbacks finishes the screen.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.clshare.core.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat opens with its answer (the app's wxapi.WXEntryActivity extends it): the answer
 * goes to the WechatSDK of the current share, and the screen closes.
 */
public class WechatCallback extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent when the existing screen is
        // reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WechatSDK sdk = currentSdk();
        // Closes at once when no WeChat share is current or handleIntent rejects the intent;
        // otherwise the screen stays open until a callback finishes it.
        if (sdk == null || !sdk.getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    private static WechatSDK currentSdk() {
        ShareSDK sdk = ShareManager.getInstance().getCurrentSdk();
        return sdk instanceof WechatSDK ? (WechatSDK) sdk : null;
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not handled here; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatSDK sdk = currentSdk();
        if (sdk != null) {
            sdk.onResp(resp);
        }
        finish();
    }
}
