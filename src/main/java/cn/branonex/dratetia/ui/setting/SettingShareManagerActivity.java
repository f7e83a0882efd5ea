/*
 * Lets the user switch sharing authorization on and off for platform 2, which uses the Weibo
 * listener, and platform 1, which uses the QQ listener. Each toggle is set from
 * ShareManager.isInstalled when the views are set up and again on each resume. Turning a toggle on
 * starts doAuth2 with a listener that ticks it only on success. Turning it off calls clearAuth.
 * The listeners reach back into the package-private toggle, activity and tipsHelper fields, so
 * initViews must have set them before any click.
 */
package cn.branonex.dratetia.ui.setting;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ToggleButton;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.ShareActivity;

import com.dratetia.clshare.core.ShareManager;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;

public class SettingShareManagerActivity extends ShareActivity {

    ToggleButton weiboToggle;
    ToggleButton qqToggle;
    Activity activity;
    TipDialog tipsHelper;

    public SettingShareManagerActivity() {
        new Handler();
    }

    public void onResume() {
        super.onResume();
        // The toggles stay null until initViews finds them, and this check avoids touching them
        // before then.
        if (weiboToggle != null && qqToggle != null) {
            boolean weiboExist = ShareManager.getInstance().isInstalled(this, 2);
            boolean qqExist = ShareManager.getInstance().isInstalled(this, 1);
            weiboToggle.setChecked(weiboExist);
            qqToggle.setChecked(qqExist);
        }
    }

    @Override
    protected void initViews() {
        activity = SettingShareManagerActivity.this;
        tipsHelper = new TipDialog(this);

        setBackNavigation();
        getToolbar2().setTitle("分享管理");

        weiboToggle = findViewById(R.id.setting_share_weibo_toggle);
        qqToggle = findViewById(R.id.setting_share_qq_toggle);

        boolean weiboExist = ShareManager.getInstance().isInstalled(this, 2);
        boolean qqExist = ShareManager.getInstance().isInstalled(this, 1);

        weiboToggle.setChecked(weiboExist);
        qqToggle.setChecked(qqExist);

        // The click has already flipped the toggle; restore it until authorization succeeds
        weiboToggle.setOnClickListener(v -> {
            // isChecked is the state the user asked for: true means authorize, false means revoke.
            boolean isChecked = weiboToggle.isChecked();
            weiboToggle.setChecked(!isChecked);
            if (isChecked) {
                tipsHelper.showLoading("授权中...");
                ShareManager.getInstance().doAuth2(activity, 2, new WeiboAuthListener(SettingShareManagerActivity.this));
            } else {
                ShareManager.getInstance().clearAuth(activity, 2);
                tipsHelper.showSuccess("解除成功");
                // The restore step turned the toggle back on, and revoking needs no callback, so
                // it is switched off here directly.
                weiboToggle.setChecked(false);
            }
        });
        qqToggle.setOnClickListener(v -> {
            boolean isChecked = qqToggle.isChecked();
            qqToggle.setChecked(!isChecked);
            if (isChecked) {
                tipsHelper.showLoading("授权中...");
                ShareManager.getInstance().doAuth2(activity, 1, new QqAuthListener(SettingShareManagerActivity.this));
            } else {
                ShareManager.getInstance().clearAuth(activity, 1);
                tipsHelper.showSuccess("解除成功");
                qqToggle.setChecked(false);
            }
        });
    }

    /**
     * Toggle clicks go through the per-toggle listeners set in initViews, not through this method.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity_about_us;
    }
}
