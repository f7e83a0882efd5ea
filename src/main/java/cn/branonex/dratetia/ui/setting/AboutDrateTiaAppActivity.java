/*
 * Builds the About screen: a column of setting rows, a version label and a tap counter on the logo
 * area. initViews binds the views and rows, then starts a throttled update check whose callback
 * stores any result in updateInfo. onClick reads that field to decide whether the upgrade view
 * re-checks and starts a download. The logo counter sets devModeEnabled, which the first row's
 * listener reads to offer an environment switch in debug builds.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.app.PushHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.setting.widget.SettingUiLinearLayout;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;
import cn.branonex.dratetia.utils.prefs.HttpPrefs;
import cn.branonex.dratetia.utils.ImageDownloader;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.clupdate.UpdateCallback;
import com.dratetia.support.clupdate.UpdateChecker;
import com.dratetia.support.clupdate.UpdateInfo;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.UrlBuilder;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.clutils.utils.Logger;

import java.util.ArrayList;

public class AboutDrateTiaAppActivity extends BaseActivity {

    private SettingUiLinearLayout settingLayout;
    private View upgradeView;
    private TextView versionText;
    private ImageView logoImage;
    private View easterEggView;
    /**
     * Counts taps on the logo area; taps one to five raise it to 5, and the sixth tap sees 5,
     * fires the hidden action and resets it to 0.
     */
    private int clickCount = 0;
    /**
     * Stays null until a background check reports an available update, so it gates the upgrade
     * click.
     */
    private UpdateInfo updateInfo;
    /**
     * Only ever set to true here, by the sixth logo tap; it lasts for the life of this activity.
     */
    private boolean devModeEnabled;

    // 打开应用市场
    private void openAppMarket() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // Resolving first avoids starting an intent no installed app can handle; in that case a
        // toast is shown instead.
        if (rateIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(rateIntent);
        } else {
            Toast.makeText(this, "没有找到软件市场", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkUpdate() {
        long time = CommonStatusPrefs.getLastUpdateTime(this);
        // 1000 * 60 * 10 is 600000 ms, so the check runs at most once per ten minutes across
        // openings of this screen.
        if (System.currentTimeMillis() - time > 1000 * 60 * 10) {
            // The timestamp is saved before the request is made, so a failed request still blocks
            // another check for ten minutes.
            CommonStatusPrefs.setLastUpdateTime(this, System.currentTimeMillis());
            UpdateChecker.checkUpdate(this, UrlBuilder.from(this).build().toString(), new UpdateCallback() {
                @Override
                public void onUpdateAvailable(UpdateInfo updateInfo) {
                    // Only the available case is stored; an unavailable result leaves the field as
                    // it was, null on a first check.
                    AboutDrateTiaAppActivity.this.updateInfo = updateInfo;
                }

                @Override
                public void onUpdateUnavailable(UpdateInfo updateInfo) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Runs only after an earlier check found an update, and asks again rather than reusing the
        // stored info, so the download uses the latest downloadUrl.
        if (v == upgradeView && updateInfo != null) {
            UpdateChecker.checkUpdate(this, UrlBuilder.from(this).build().toString(), new UpdateCallback() {
                @Override
                public void onUpdateAvailable(UpdateInfo updateInfo) {
                    ImageDownloader.startDownloadService(AboutDrateTiaAppActivity.this, updateInfo.downloadUrl, "升级星途社区");
                }

                @Override
                public void onPromptUpdate(Context context, UpdateInfo updateInfo) {

                }

                @Override
                public void onUpdateUnavailable(UpdateInfo updateInfo) {

                }
            });
        } else if (easterEggView == v) {
            // The branch runs on the tap that finds the count already at 5, which is the sixth
            // tap.
            if (clickCount == 5) {
                clickCount = 0;
                Toast.makeText(v.getContext(), ScreenUtils.getChannel(v.getContext()) + " --- " + ScreenUtils
                        .getVersionCode(v.getContext()), Toast.LENGTH_LONG).show();
                devModeEnabled = true;
                // The device token is copied to the clipboard only when it is non-empty.
                String deviceToken = PushHelper.getDeviceToken2(this);
                if (!TextUtils.isEmpty(deviceToken)) {
                    final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, deviceToken);
                    clipboard.setPrimaryClip(clip);
                }
            } else {
                clickCount++;
            }
        }
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        getToolbar2().setTitle("关于星途");
        settingLayout = (SettingUiLinearLayout) findViewById(R.id.utils_setting_list);
        upgradeView = findViewById(R.id.upgrade_view);
        versionText = (TextView) findViewById(R.id.about_version_text);
        logoImage = (ImageView) findViewById(R.id.about_dratetia_logo);

        easterEggView = findViewById(R.id.logo_layout);
        easterEggView.setOnClickListener(this);

        ArrayList<SettingUiLinearLayout.SettingItem> items = new ArrayList<>();
        // 25 dp is converted to pixels once and shared by every row.
        int drawableSize = DensityUtils.dip2px(25.0F);
        SettingUiLinearLayout.SettingItem helpInfoItem = new SettingUiLinearLayout.SettingItem();
        helpInfoItem.title = "新功能介绍";
        helpInfoItem.type = 0;
        helpInfoItem.drawableSize = drawableSize;
        helpInfoItem.color = 0xffa0a0a0;
        // Shows the environment picker only when the build is a debug one and the logo action has
        // fired; otherwise it opens the feature introduction page.
        helpInfoItem.clickListener = v -> {
            if (Logger.isDebug() && devModeEnabled) {
                String [] items1 = new String[] {"正式", "预发布", "测试"};
                AlertDialogs.create(v.getContext()).setItems(items1, (dialog, which) -> {
                    // Both broadcasts are sent before the new environment is saved and this screen
                    // finishes.
                    localBroadcastManager.sendBroadcast(new Intent("action_restart"));
                    localBroadcastManager.sendBroadcast(new Intent("receiver_finish_activity"));
                    CommonStatusPrefs.setBoolean(this, "is_new_user", false);
                    // which is the index of the tapped entry: 0 for the first label, 1 for the
                    // second, 2 for the third.
                    HttpPrefs.setEnv(this, which);
                    finish();
                }).show();
            } else {
                Intent it = createIntent(CommonBrowserActivity.class);
                it.putExtra("news_url", "https://pages.example/play/introduce.html");
                CommonBrowserActivity.launchActivity(this, it);
            }
        };
        items.add(helpInfoItem);

        SettingUiLinearLayout.SettingItem yabbleItem = new SettingUiLinearLayout.SettingItem();
        yabbleItem.title = "玩转星途";
        yabbleItem.type = 0;
        yabbleItem.drawableSize = drawableSize;
        yabbleItem.color = 0xffa0a0a0;
        yabbleItem.clickListener = v -> {
            // Logs the row's own title as the event value, so renaming the row changes the logged
            // value.
            EventTracker.logEventWithValue(v.getContext(), "014_more_menu_click", yabbleItem.title);
            Intent it = new Intent(v.getContext(), CommonBrowserActivity.class);
            it.putExtra("news_url", "https://pages.example/play/index.html");
            CommonBrowserActivity.launchActivity(v.getContext(), it);
        };
        items.add(yabbleItem);

        SettingUiLinearLayout.SettingItem aboutUsItem = new SettingUiLinearLayout.SettingItem();
        aboutUsItem.title = "关于我们";
        aboutUsItem.type = 0;
        aboutUsItem.drawableSize = drawableSize;
        aboutUsItem.color = 0xffa0a0a0;
        aboutUsItem.clickListener = v -> {
            // createIntent comes from the base class, while the second row builds its Intent from
            // the view's context.
            Intent it = createIntent(CommonBrowserActivity.class);
            it.putExtra("news_url", "https://pages.example/play/about.html");
            CommonBrowserActivity.launchActivity(v.getContext(), it);
        };
        items.add(aboutUsItem);

        SettingUiLinearLayout.SettingItem markItem = new SettingUiLinearLayout.SettingItem();
        markItem.title = "打分鼓励";
        markItem.type = 0;
        markItem.drawableSize = drawableSize;
        markItem.color = 0xffa0a0a0;
        // Delegates to openAppMarket, which opens this app's own market page by package name.
        markItem.clickListener = v -> openAppMarket();
        items.add(markItem);

        SettingUiLinearLayout.SettingItem registerItem = new SettingUiLinearLayout.SettingItem();
        registerItem.title = "注册协议";
        registerItem.type = 0;
        registerItem.drawableSize = drawableSize;
        registerItem.color = 0xffa0a0a0;
        // These URLs come from string resources rather than being written inline like the others.
        registerItem.clickListener = v -> CommonBrowserActivity.startBrowser(v.getContext(), getString(R.string.reg_protocol_url));
        items.add(registerItem);

        SettingUiLinearLayout.SettingItem privateItem = new SettingUiLinearLayout.SettingItem();
        privateItem.title = "隐私政策";
        privateItem.type = 0;
        privateItem.drawableSize = drawableSize;
        privateItem.color = 0xffa0a0a0;
        privateItem.clickListener = v -> CommonBrowserActivity.startBrowser(v.getContext(), getString(R.string.private_policy_url));
        items.add(privateItem);

        // item layout resource
        settingLayout.bindItems(items, R.layout.item_about_setting);

        // A value of 0 is a fully transparent colour, which clears any background the layout set.
        versionText.setBackgroundColor(0);
        versionText.setTextColor(0xff7d7d7d);
        // The version name fills the %s placeholder in the label.
        versionText.setText(String.format("版本%s", ScreenUtils.getVersionName(this)));

        logoImage.setVisibility(View.GONE);

        // Runs last, after every view is bound; its callback only stores the result and does not
        // touch the UI.
        checkUpdate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_dratetia_app;
    }
}
