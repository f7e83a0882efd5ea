/*
 * Base screen that, in onCreate, sets the layout, creates one shared loading dialog, finds the
 * toolbar, optionally registers a local broadcast receiver and then runs the subclass set-up
 * hooks. The broadcast and filter hooks each form a chain in which every method calls the next
 * under another name. Each chain ends in an empty or false default, so a subclass can override any
 * link. The receiver finishes the screen on two fixed actions and sends every other action down
 * the handleBroadcast chain. It is registered only when the filter chain returns true, and it is
 * unregistered in onDestroy.
 */
package cn.branonex.dratetia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.RomUtils;

import cn.branonex.dratetia.ui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.clutils.utils.Logger;

import cn.branonex.stats.PageTracker;

public abstract class BaseActivity extends NoStatusBarActivity implements View.OnClickListener {

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper, which is
     * the main thread for a normally started activity.
     */
    protected Handler handler = new Handler();
    /**
     * Obtained in onCreate and null before then, which is why onDestroy checks it.
     */
    protected LocalBroadcastManager localBroadcastManager;
    /** The same manager as localBroadcastManager, under the name other screens use. */
    protected LocalBroadcastManager broadcastManager;
    /**
     * Looked up by R.id.toollbar in onCreate. It is null when hasToolbar returns false or the
     * layout has no such view.
     */
    protected ClToolbar toolbar;
    protected TipDialog tips;
    /** The same dialog as tips, under the names other screens use. */
    protected TipDialog tipDialog;
    /** The same dialog again, under the names the group, car-club, member-list, discovery and nearby screens use. */
    protected TipDialog progressDialog, progressTips, progressHelper, tipsDialog, tipHelper, toaster, loadingDialog, errorTips;
    /**
     * In onCreate this holds the same LoadingTips instance as every TipDialog field.
     */
    protected LoadingTips loadingTips;

    /**
     * Filled by the registration hook chain in onCreate. It stays empty unless a subclass adds
     * actions.
     */
    private IntentFilter filter = new IntentFilter();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions end the screen without reaching the hooks. TextUtils.equals accepts a
            // null action, which simply falls through to handleBroadcast.
            if (TextUtils.equals(intent.getAction(), "receiver_finish_activity") || TextUtils.equals(intent.getAction(), "action_restart")) {
                finish();
            } else {
                handleBroadcast(intent);
            }
        }
    };

    /**
     * Start of the broadcast chain, which ends at the empty onReceiveAction. An override of any
     * link replaces the links after it unless the override calls super.
     */
    protected void handleBroadcast(Intent intent) {
        onReceiveBroadcast(intent);
    }

    /** The other name screens give handleBroadcast. */
    protected void onReceiveBroadcast(Intent intent) {
        onReceive(intent);
    }

    /** The other name screens give onReceiveBroadcast. */
    protected void onReceive(Intent intent) {
        handleReceiver(intent);
    }

    /** The other name screens give onReceive. */
    protected void handleReceiver(Intent intent) {
        onBroadcastReceived(intent);
    }

    /** The other name screens give handleReceiver. */
    protected void onBroadcastReceived(Intent intent) {
        onReceiveAction(intent);
    }

    /** The other name screens give onBroadcastReceived. */
    protected void onReceiveAction(Intent intent) {
    }

    /**
     * Start of the registration chain. The boolean at its end decides whether onCreate registers
     * the receiver. The default is false, so by default nothing is registered.
     */
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        return addFilterActions(filter);
    }

    /** The other name screens give shouldRegisterReceiver: add the actions, true to listen. */
    protected boolean addFilterActions(IntentFilter filter) {
        return registerReceiverActions(filter);
    }

    /** The other name screens give addFilterActions. */
    protected boolean registerReceiverActions(IntentFilter filter) {
        return addReceiverActions(filter);
    }

    /** The other name screens give registerReceiverActions. */
    protected boolean addReceiverActions(IntentFilter filter) {
        return addFilters(filter);
    }

    /** The other name screens give addReceiverActions. */
    protected boolean addFilters(IntentFilter filter) {
        return addBroadcastActions(filter);
    }

    /** The other name screens give addFilters. */
    protected boolean addBroadcastActions(IntentFilter filter) {
        return registerActions(filter);
    }

    /** The other name screens give addBroadcastActions. */
    protected boolean registerActions(IntentFilter filter) {
        return false;
    }

    /** False takes the shadow off the screen's toolbar. */
    protected boolean isToolbarShadowEnabled() {
        return true;
    }

    /** The other name screens give usesNoStatusBar. */
    protected boolean isNoStatusBarEnabled() {
        return super.usesNoStatusBar();
    }

    /**
     * Routed through isNoStatusBarEnabled. That method calls super.usesNoStatusBar rather than
     * this one, so the two never call each other endlessly.
     */
    @Override
    protected boolean usesNoStatusBar() {
        return isNoStatusBarEnabled();
    }

    /** A page without the toolbar returns false. */
    protected boolean hasToolbar() {
        return true;
    }

    /**
     * A return of 0 skips setContentView.
     */
    protected abstract int getLayoutId();

    /**
     * First set-up hook. It runs after the layout, loading dialog, toolbar and receiver are in
     * place.
     */
    protected void initViews() {
    }

    /**
     * The screens name their set-up step initViews, initView, init or initData; each runs once,
     * after the layout is set, in this order.
     */
    protected void initView() {
    }

    protected void init() {
    }

    protected void initData() {
    }

    /**
     * Receives the onCreate bundle, which is null on a fresh start.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    protected void initialize() {
    }

    @Override
    public void finish() {
        // The activity finishes first, and then the VoiceManager instance for the base context is
        // released. The toolbar button, the back key and the finishing broadcast all pass through
        // here.
        super.finish();
        VoiceManager.Companion.getInstance(getBaseContext()).release();
    }

    @Override
    public void onBackPressed() {
        // When RomUtils.isOppoLegacy is true, the back key calls finish directly instead of the
        // default back handling.
        if (RomUtils.isOppoLegacy()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    protected void beforeCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so only the bundle is available and nothing set further down
        // exists yet.
        beforeCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        Logger.log(getClass().getSimpleName());
        int id = getLayoutId();
        if (id != 0) {
            setContentView(id);
        }
        // One LoadingTips is created and stored in every dialog field, so cancelling tips in
        // onDestroy cancels the dialog that every alias refers to.
        tips = tipDialog = progressDialog = progressTips = progressHelper = tipsDialog = tipHelper = toaster = loadingDialog = errorTips = loadingTips = new LoadingTips(this);

        toolbar = hasToolbar() ? findViewById(R.id.toollbar) : null;
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> finish());
            // An elevation of 0 removes the toolbar shadow.
            if (!isToolbarShadowEnabled()) {
                toolbar.setElevation(0f);
            }
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager = localBroadcastManager;
        // shouldRegisterReceiver both fills filter and decides whether to register. The same
        // receiver object is unregistered in onDestroy.
        if (shouldRegisterReceiver(filter)) {
            localBroadcastManager.registerReceiver(receiver, filter);
        }
        initViews();
        initView();
        init();
        initData();
        // Both initData overloads run, the no-argument one first, and initialize comes last.
        initData(savedInstanceState);
        initialize();
    }

    @Override
    protected void onDestroy() {
        // The cancel call is guarded so that an exception from the dialog cannot skip the
        // unregister and super.onDestroy that follow.
        try {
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
        // The keyboard is hidden before super.onPause, using whatever view getFocusedView returns.
        hideKeyboard();
        super.onPause();
        // PageTracker is told of the pause after the activity's own pause. In onResume it is told
        // of the resume after super.onResume.
        PageTracker.onPagePause(this);
        VoiceManager.Companion.getInstance(getBaseContext()).pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageResume(this);
    }

    /**
     * Requires toolbar to be non-null. This replaces any navigation listener set earlier.
     */
    protected void setBackNavigation() {
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    public void showKeyBoard(View view) {
        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        systemService.showSoftInput(view, 0);
    }

    /**
     * Override point that chooses which view hideKeyboard uses. The default is the window's
     * current focus, which may be null.
     */
    protected View getFocusedView() {
        return getCurrentFocus();
    }

    /**
     * All four getters return the same toolbar field.
     */
    public ClToolbar getToolbar2() {
        return toolbar;
    }

    public ClToolbar getToolbar() {
        return toolbar;
    }

    public ClToolbar getTitleBar() {
        return toolbar;
    }

    public ClToolbar getTitleLayout() {
        return toolbar;
    }

    protected void initBaseTitle() {
        setBackNavigation();
    }

    /** Sets the toolbar's back navigation and gives its button. */
    protected View showBackButton() {
        setBackNavigation();
        // If the inner toolbar has no navigation icon, the back icon is set, and then its children
        // are scanned for the first ImageButton. Null is returned if there is none.
        android.support.v7.widget.Toolbar bar = toolbar.getOrignalToolbar();
        if (bar.getNavigationIcon() == null) {
            bar.setNavigationIcon(R.drawable.core_theme_ic_back);
        }
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                return bar.getChildAt(i);
            }
        }
        return null;
    }

    protected void enableBackNavigation() {
        setBackNavigation();
    }

    protected void initNavigation() {
        setBackNavigation();
    }

    protected void hideKeyboard() {
        View currentFocus = this.getFocusedView();
        // Nothing happens when there is no view to take the window token from.
        if (currentFocus != null) {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    protected void toggleKeyboard() {
        InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Shows the keyboard if it is hidden. If it is showing, it is hidden only when it was
        // shown implicitly.
        systemService.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public Intent createIntent(Class<?> clazz) {
        return new Intent(this, clazz);
    }
}
