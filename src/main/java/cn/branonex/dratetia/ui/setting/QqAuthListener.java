/*
 * Handles the result of the QQ authorization started by the share-management screen and reports it
 * through that activity's tip dialog. A bundle with a non-empty "openid" ticks the QQ toggle and
 * shows success; a null bundle or an empty openid shows failure. An error dismisses the loading
 * tip and toasts the code. A cancel only dismisses the tip.
 */
package cn.branonex.dratetia.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratetia.clshare.core.ShareCallback;

class QqAuthListener implements ShareCallback {

    final SettingShareManagerActivity activity;

    QqAuthListener(SettingShareManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle response) {
        if (response != null && !TextUtils.isEmpty(response.getString("openid"))) {
            activity.qqToggle.setChecked(true);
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
