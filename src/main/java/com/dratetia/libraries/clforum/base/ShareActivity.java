/*
 * Base activity for screens that share content. It passes resume and activity results on to the
 * ClShareManager singleton, and it releases the subclass's ShareHelper when destroyed. It also
 * offers a login check that uses the AppCourierClient obtained in the constructor.
 */
package com.dratetia.libraries.clforum.base;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.clshare.api.ClShareManager;
import com.dratetia.libraries.clforum.ClForumBaseActivity;
import com.dratetia.libraries.clforum.common.share.ShareHelper;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierFactory;

/**
 * 分享基础Activity
 */
public abstract class ShareActivity extends ClForumBaseActivity {

    protected Activity activity = this;
    protected ShareHelper shareHelper;

    AppCourierClient courierClient;

    public ShareActivity() {
        courierClient = CourierFactory.getInstance().create(AppCourierClient.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClShareManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享回调处理
        ClShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //如果未登录登录
    protected boolean checkLogin() {
        // Returns true only when the courier client exists and reports a login. When the user is
        // logged out it starts the login flow and returns false; with no client it returns false
        // without prompting.
        boolean isLogin = false;
        if (courierClient != null) {
            if (!courierClient.isLogin(this)) {
                //去登录
                courierClient.doLogin(this, "分享", true);
            } else {
                isLogin = true;
            }
        }
        return isLogin;
    }
}
