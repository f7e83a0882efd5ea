/*
 * Base photo screen built on CLPMPhotoActivity that follows much of BaseActivity's setup. In
 * onCreate it records its class name, sets the layout, creates a TipDialog and sets the toolbar's
 * navigation to finish. It then optionally registers a local receiver and calls initViews and
 * initData. The receiver finishes the screen on one fixed action and passes every other action to
 * handleBroadcast. It is registered only when shouldRegisterReceiver returns true and unregistered
 * in onDestroy. onPause hides the keyboard and pauses voice playback, and finish releases voice.
 */
package cn.branonex.dratetia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.clutils.utils.DeviceUtils;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.photomaster.CLPMPhotoActivity;

public abstract class PhotoActivity extends CLPMPhotoActivity implements View.OnClickListener {

    /**
     * The application context from AppInitializer.getContext, set in onCreate.
     */
    protected Context context;
    protected ClToolbar toolbar;
    protected TipDialog tips;
    /**
     * Static, and overwritten in onCreate by every PhotoActivity subclass. It holds the simple
     * class name of the one created most recently.
     */
    public static String activityName;

    protected LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter = new IntentFilter();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "receiver_finish_activity")) {
                finish();
            } else {
                handleBroadcast(intent);
            }
        }
    };

    public PhotoActivity() {
        new Handler();
    }

    protected void handleBroadcast(Intent intent) {
    }

    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Before onCreate finds the toolbar, or when there is none, the title is dropped.
        // super.setTitle is never called.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    protected abstract int getLayoutId();


    /**
     * Abstract here, unlike in BaseActivity, so every subclass must provide it.
     */
    protected abstract void initViews();

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void finish() {
        super.finish();
        VoiceManager.Companion.getInstance(getBaseContext()).release();
    }

    @Override
    public void onBackPressed() {
        // For one device brand at API level 22 or lower, the back key calls finish directly
        // instead of the default back handling.
        if (DeviceUtils.isBrand("OPPO") && Build.VERSION.SDK_INT <= 22) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    protected void beforeCreate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityName = this.getClass().getSimpleName();

        // Runs before super.onCreate. Unlike BaseActivity's version, it receives no bundle.
        beforeCreate();

        super.onCreate(savedInstanceState);
        Logger.log(getClass().getSimpleName());
        int id = getLayoutId();
        if (id != 0) {
            setContentView(id);
        }


        context = AppInitializer.getContext();

        tips = new TipDialog(this);

        // There is no hasToolbar hook here, so the toolbar is always looked up and may be null.
        toolbar = findViewById(R.id.toollbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> finish());
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (shouldRegisterReceiver(filter)) {
            localBroadcastManager.registerReceiver(receiver, filter);
        }
        initViews();
        initData(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        try {
            // The cancel call is guarded so that the unregister and super.onDestroy still run.
            if (tips != null)
                tips.cancel();
        } catch (Exception ignored) {
        }

        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        super.onPause();
        VoiceManager.Companion.getInstance(getBaseContext()).pause();
    }

    public void showKeyBoard(View view) {
        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        systemService.showSoftInput(view, 0);
    }

    /**
     * Override point that chooses which view hideKeyboard uses. The default may be null.
     */
    protected View getFocusedView() {
        return getCurrentFocus();
    }

    public ClToolbar getToolbar() {
        return toolbar;
    }

    protected void hideKeyboard() {
        View currentFocus = this.getFocusedView();
        if (currentFocus != null) {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public final boolean isFinishedOrDestroyed() {
        boolean finishing = this.isFinishing();
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            finishing = finishing || this.isDestroyed();
        }

        return finishing;
    }
}
