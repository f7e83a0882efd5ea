/*
 * onCreate sets the subclass layout, creates the TipDialog, registers the local receiver only if
 * configureReceiverFilter returns true, and calls init last. onDestroy undoes that registration
 * and dismisses the dialog.
 */
package com.dratetia.libraries.clforum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;

/**
 * The forum screens: the subclass gives its layout and sets itself up in init(); it may listen to
 * the app's local broadcasts (configureReceiverFilter, handleIntent); tips shows progress and
 * results.
 */
public abstract class ClForumBaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected TipDialog tips;

    private LocalBroadcastManager broadcastManager;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    };
    private boolean receiverRegistered;

    protected abstract int getLayoutId();

    protected abstract void init();

    protected boolean configureReceiverFilter(IntentFilter intentFilter) {
        return false;
    }

    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and tips exist before init runs, so init can look up views and show tips.
        setContentView(getLayoutId());
        tips = new TipDialog(this);
        IntentFilter filter = new IntentFilter();
        if (configureReceiverFilter(filter)) {
            broadcastManager = LocalBroadcastManager.getInstance(this);
            // LocalBroadcastManager delivers on the main thread, so handleIntent may touch views.
            broadcastManager.registerReceiver(receiver, filter);
            // Recorded so that onDestroy unregisters only a receiver that was actually registered.
            receiverRegistered = true;
        }
        init();
    }

    @Override
    public void onClick(View v) {
    }

    /** The title bar of a layout that has one (id toolbar). */
    protected Toolbar getToolbar() {
        // Returns null when the layout has no view with that id.
        return findViewById(R.id.toolbar);
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            broadcastManager.unregisterReceiver(receiver);
        }
        // Dismissed here so the dialog does not outlive its activity's window.
        tips.dismiss();
        super.onDestroy();
    }
}
