/*
 * Runs the settings screen: bindViews attaches this activity as the click listener of most rows,
 * and onClick routes each tap to a sub-screen, a dialog, logout or cache clearing. Logout calls
 * LoginApi.logout and, on code 1, clears all caches, hides the account rows, sends a local
 * broadcast, posts LoginEvent(3) and finishes; onEvent hides the same rows when that event
 * arrives. Cache size reading and cache clearing run on AsyncTask.THREAD_POOL_EXECUTOR and pass
 * their text updates to CacheHolder.cache, skipping them once the activity is finishing. onResume
 * labels the security level from the integer that SecurityAccountActivity saves in UserPrefs.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.PushHelper;
import cn.branonex.dratetia.cache.CacheManager;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.profile.BlackMemberListActivity;
import cn.branonex.dratetia.utils.CacheHolder;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.libraries.clui.text.font.FontSizeHelper;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.libraries.login.api.LoginApi;
import com.dratetia.libraries.login.event.LoginEvent;
import com.dratetia.libraries.login.model.BaseResponse;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tap targets are compared by identity in onClick, so a view added to bindViews also needs a
 * branch there.
 */
public class SettingConfigActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opens SecurityAccountActivity; hidden after logout and whenever onResume finds the user
     * logged out.
     */
    private View accountView;
    /**
     * Filled in onResume from the stored security level.
     */
    private TextView levelText;
    // 推送设置
    private View pushView;
    // 分享切换
    private View shareView;
    /**
     * Found in bindViews and wired to openMarket through a lambda rather than onClick.
     */
    private View cacheView;
    private View clearCacheView;
    private TextView cacheSizeText;
    // 黑名单
    private View blackListView;
    // 关于车轮
    private View aboutView;

    private SeekBar fontSizeSeekBar;

    private Button logoutButton;
    /**
     * Built on the first clear-cache tap and reused for later taps.
     */
    private OptionGridDialog clearCacheDialog;
    /**
     * Set in initViews and used by logout to notify other screens through a local broadcast.
     */
    private LocalBroadcastManager localBroadcastManager2;

    /**
     * Created in initViews before bindViews, since cache clearing and logout both report through
     * it.
     */
    private TipDialog loadingTips;

    /**
     * Clears the cache off the main thread, then hands the label reset and success message to
     * CacheHolder.cache; the isFinishing check drops the update if the screen is closing.
     */
    private void clearCache() {
        loadingTips.showLoading("");
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            CacheManager.clearActivityCache(this);
            CacheHolder.cache.execute(() -> {
                if(!isFinishing() && cacheSizeText != null) {
                    cacheSizeText.setText("");
                    loadingTips.showSuccess("");
                }
            });
        });
    }

    /**
     * Success requires both an HTTP success and body code 1; a non-1 code shows the server's
     * message, and a non-2xx response or transport failure shows the network error.
     */
    private void logout() {
        loadingTips.showLoading("");
        DataFactory.create(LoginApi.class)
                .logout()
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                        if (response.isSuccessful()) {
                            BaseResponse st = response.body();
                            if (st.getCode() == 1) {
                                // Caches are cleared before the broadcast and event go out, so
                                // listeners reacting to logout see the cleared state.
                                CacheManager.clearAllCaches(getApplication());
                                if (loadingTips != null) {
                                    loadingTips.showSuccess("成功退出登录");
                                }
                                if (logoutButton != null) {
                                    logoutButton.setVisibility(View.GONE);
                                }
                                if (accountView != null) {
                                    accountView.setVisibility(View.GONE);
                                }
                                if (localBroadcastManager2 != null) {
                                    localBroadcastManager2.sendBroadcast(new Intent("receiver_loginout_success"));
                                }
                                // SecurityAccountActivity finishes on this event and onEvent here
                                // hides the account rows.
                                EventBus.getDefault().post(new LoginEvent(3));
                                finish();
                            } else {
                                if (loadingTips != null) {
                                    loadingTips.showFail(st.getMsg());
                                }
                            }
                        } else {
                            loadingTips.showNetError();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                        if (loadingTips != null) {
                            loadingTips.showNetError();
                        }
                    }
                });
    }

    /**
     * Reads the cache size in the background and divides twice by 1000 before formatting with two
     * decimals; for example 2,500,000 becomes 2500.0, then 2.5, shown as "2.50".
     */
    private void refreshCacheSize() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final double size = CacheManager.getCacheSize(SettingConfigActivity.this);
            DecimalFormat df = new DecimalFormat("0.00");
            final String msg = df.format((size / 1000) / 1000.0) + "";
            CacheHolder.cache.execute(() -> {
                if(!isFinishing() && cacheSizeText != null) {
                    cacheSizeText.setText(msg);
                }
            });
        });
    }

    /**
     * Looks up and wires every row; it must run after loadingTips exists because refreshCacheSize
     * and the listeners depend on the fields set here.
     */
    private void bindViews() {
        accountView = findViewById(R.id.cl_account_settings);
        accountView.setOnClickListener(this);
        levelText = findViewById(R.id.cl_tv_account_secure_level);
        pushView = findViewById(R.id.cl_push_settings);
        pushView.setOnClickListener(this);
        shareView = findViewById(R.id.cl_share_manager);
        shareView.setOnClickListener(this);
        clearCacheView = findViewById(R.id.cl_clear_cache);
        clearCacheView.setOnClickListener(this);
        cacheSizeText = findViewById(R.id.cl_tv_cache_size);
        blackListView = findViewById(R.id.cl_black_list);
        blackListView.setOnClickListener(this);
        aboutView = findViewById(R.id.cl_about_dratetia);
        aboutView.setOnClickListener(this);

        fontSizeSeekBar = findViewById(R.id.dratetia_setting_type);
        int fontSize = FontSizeHelper.getFontSize(this);
        // The seek bar only shows the stored font size here; no change listener is attached in
        // this method.
        fontSizeSeekBar.setProgress(fontSize);

        logoutButton = findViewById(R.id.cl_exit);
        // The logout button stays visible only for a logged-in user.
        if (UserPrefs.isLoggedIn(this)) {
            logoutButton.setText("");
        } else {
            logoutButton.setVisibility(View.GONE);
        }
        logoutButton.setOnClickListener(this);
        cacheView = findViewById(R.id.cl_change_to_market);
        refreshCacheSize();

        boolean isLoggedIn = UserPrefs.isLoggedIn(this);
        // The security section is hidden for logged-out users, matching what onEvent does after
        // logout.
        findViewById(R.id.cl_llyt_security).setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        cacheView.setOnClickListener(v -> openMarket(v.getContext()));
        TextView versionNameText = findViewById(R.id.cl_version_name);
        versionNameText.setText(ScreenUtils.getVersionName(this));
    }

    /**
     * Adds a toolbar text whose listener keeps its own tap counter: taps one to five raise
     * clickCount from 0 to 5, the sixth tap shows device and app info, copies the push device
     * token if one exists, and resets the counter, so the info appears on every sixth tap.
     */
    private void setupHiddenVersionClick() {
        setBackNavigation();
        //隐藏入口: 连续点击后显示设备信息并复制device token
        ToolbarHelper.addToolbarText(this, getToolbar2(), "", new View.OnClickListener() {
            private int clickCount = 0;
            @Override
            public void onClick(View v) {
                if(clickCount == 5) {
                    clickCount =0;
                    Toast.makeText(v.getContext(),
                            ScreenUtils.getDeviceInfo(v.getContext()) + " --- "
                            + ScreenUtils.getAppInfo(v.getContext()), Toast.LENGTH_LONG)
                            .show();

                    String token = PushHelper.getDeviceToken2(v.getContext());
                    if(!TextUtils.isEmpty(token)) {
                        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, token);
                        clipboard.setPrimaryClip(clip);
                    }
                } else {
                    clickCount++;
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        // Each branch matches the tapped view by identity against the fields set in bindViews.
        if (v == accountView) {
            Intent it = new Intent(v.getContext(), SecurityAccountActivity.class);
            startActivity(it);
        } else if (v == pushView) {
            Intent it = createIntent(SettingMessagePushActivity.class);
            startActivity(it);
        } else if (v == logoutButton) {
            AlertDialogs.create(SettingConfigActivity.this)
                    .setMessage("确定退出登录吗？")
                    .setNegativeButton("",null)
                    .setPositiveButton("",(dialog, which) -> {
                        // Login is checked again when the dialog is confirmed, so logout is
                        // skipped if the session ended while the dialog was open.
                        if (UserPrefs.isLoggedIn(SettingConfigActivity.this)) {
                            logout();
                        }
                    })
                    .show();
        } else if (v == shareView) {
            Intent it = createIntent(SettingShareManagerActivity.class);
            startActivity(it);
        } else if (v == clearCacheView) {
            // The dialog has one item, and any item click clears the cache and closes the dialog.
            if (clearCacheDialog == null) {
                List<DialogItem> items = new ArrayList<>();
                DialogItem conf = new DialogItem();
                conf.setText("");
                items.add(conf);
                clearCacheDialog = new OptionGridDialog(v.getContext(), "确定要清空缓存?", items);
                clearCacheDialog.setOnItemClickListener(new OptionGridDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        clearCache();
                        clearCacheDialog.dismiss();
                    }
                });
            }
            clearCacheDialog.show();
        } else if(v == blackListView){
            // The block list opens either right away when checkLoginWithCallback returns true or
            // later from the callback's onLoginSuccess.
            if(LoginGuard.getInstance().checkLoginWithCallback(this, new LoginGuard.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    Intent intent = new Intent(v.getContext(),BlackMemberListActivity.class);
                    startActivity(intent);
                }
            })) {
                startActivity(new Intent(v.getContext(),BlackMemberListActivity.class));
            }
        } else if (v == aboutView) {
            Intent it = new Intent(v.getContext(), AboutDrateTiaAppActivity.class);
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so its window is not left
        // attached to a destroyed activity.
        if(loadingTips != null) {
            loadingTips.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        // Mirrors the view changes logout makes, for a type 3 event posted from anywhere.
        if (event.type == 3) {
            if (logoutButton != null) {
                logoutButton.setVisibility(View.GONE);
            }
            if (accountView != null) {
                accountView.setVisibility(View.GONE);
            }
            findViewById(R.id.cl_llyt_security).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cl_activity_setting_config;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The level is re-read on each resume so a value saved by SecurityAccountActivity shows on
        // return; values other than 10, 20 or 30 clear the label.
        if (UserPrefs.isLoggedIn(this)) {
            if (UserPrefs.getIntPref(this, UserPrefs.security) == 10) {
                levelText.setText("");
                levelText.setTextColor(Color.parseColor(""));
            } else if (UserPrefs.getIntPref(this, UserPrefs.security) == 20) {
                levelText.setText("");
                levelText.setTextColor(Color.parseColor(""));
            } else if (UserPrefs.getIntPref(this, UserPrefs.security) == 30) {
                levelText.setText("");
                levelText.setTextColor(Color.parseColor(""));
            } else {
                levelText.setText(null);
            }
        } else {
            accountView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        // Order matters: loadingTips and the broadcast manager must exist before bindViews wires
        // listeners that use them.
        localBroadcastManager2 = LocalBroadcastManager.getInstance(this);
        loadingTips = new TipDialog(this);
        setupHiddenVersionClick();
        bindViews();
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("receiver_finish_activity");
        return true;
    }


    /**
     * Opens the app's store page; both the resolveActivity check and the caught
     * ActivityNotFoundException show the same toast.
     */
    private void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "没有找到软件市场", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "没有找到软件市场", Toast.LENGTH_SHORT).show();
        }
    }
}
