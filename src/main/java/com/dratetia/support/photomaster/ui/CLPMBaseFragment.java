/*
 * Base fragment that can listen for local broadcasts. In onCreate, shouldRegisterReceiver lets a
 * subclass fill the shared IntentFilter. If it returns true, the receiver is registered with the
 * activity's LocalBroadcastManager and forwards each matching intent to handleBroadcast until
 * onDestroy unregisters it.
 */
package com.dratetia.support.photomaster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CLPMBaseFragment extends Fragment {

    protected LocalBroadcastManager broadcastManager;
    private IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Subclasses add their actions to the passed filter and return true; the default false
        // registers nothing.
        if (shouldRegisterReceiver(intentFilter)) {
            broadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters in every case, including when shouldRegisterReceiver returned false and
        // nothing was registered.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    protected void handleBroadcast(Intent intent) {
    }

    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        return false;
    }
}
