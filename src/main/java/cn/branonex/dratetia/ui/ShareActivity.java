package cn.branonex.dratetia.ui;

import android.content.Intent;

import com.dratetia.clshare.api.ClShareManager;

/**
 * 分享基础Activity: a screen that shares; the share SDKs' results come back through it.
 */
public abstract class ShareActivity extends BaseActivity {

    protected cn.branonex.dratetia.common.share.ShareHelper shareHelper;

    @Override
    public void onResume() {
        super.onResume();
        ClShareManager.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享回调处理
        ClShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
