/*
 * Fragment base that registers a local broadcast receiver in onCreate when shouldRegisterReceiver
 * fills the filter and returns true. Each received intent is passed to handleBroadcast, and the
 * receiver is unregistered in onDestroy. Both hooks default to doing nothing, so a subclass must
 * opt in to receive anything.
 */
package cn.branonex.dratetia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BaseParentFragment extends Fragment {
    protected LocalBroadcastManager broadcastManager;
    private IntentFilter filter = new IntentFilter();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the host activity the fragment is attached to at onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (shouldRegisterReceiver(filter)) {
            broadcastManager.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // broadcastManager is always set in onCreate, so this runs whether or not the receiver was
        // registered.
        broadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }


    protected void handleBroadcast(Intent intent) {
    }

    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        return false;
    }
}
