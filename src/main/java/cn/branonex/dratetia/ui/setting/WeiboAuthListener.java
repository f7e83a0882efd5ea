/*
 * Handles the Weibo authorization result for the share-management screen. A bundle with a
 * non-empty "id" ticks the Weibo toggle and shows success, and anything else shows failure. An
 * error dismisses the loading tip and toasts the code. A cancel only dismisses it, which leaves
 * the toggle as the click handler restored it.
 */
package cn.branonex.dratetia.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratetia.clshare.core.ShareCallback;

class WeiboAuthListener implements ShareCallback {

    final SettingShareManagerActivity activity;

    WeiboAuthListener(SettingShareManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle authBundle) {
        if (authBundle != null && !TextUtils.isEmpty(authBundle.getString("id"))) {
            activity.weiboToggle.setChecked(true);
            activity.tipsHelper.showSuccess("授权成功");
        } else {
            activity.tipsHelper.showError("授权失败");
        }
    }

    @Override
    public void onError(int error_code, String detail_info) {
        activity.tipsHelper.dismiss();
        Toast.makeText(activity.activity, "授权出错,错误码：" + error_code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        activity.tipsHelper.dismiss();
    }
}
