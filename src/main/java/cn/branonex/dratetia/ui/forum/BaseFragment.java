/*
 * Keeps a local broadcast receiver registered for the fragment's lifetime. onCreate registers it
 * through LocalBroadcastManager for "receiver_single_bar_success" plus any actions a subclass adds
 * in onFilterCreated, and onDestroy unregisters it. Every received intent is handed to
 * onReceiveIntent.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.clutils.utils.DensityUtils;

public class BaseFragment extends Fragment {

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveIntent(intent);
        }
    };
    private IntentFilter receiverFilter;
    protected LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiverFilter = new IntentFilter("receiver_single_bar_success");
        // The hook runs before registration, so actions a subclass adds here become part of the
        // registered filter.
        onFilterCreated(receiverFilter);
        localBroadcastManager.registerReceiver(broadcastReceiver, receiverFilter);
        TipDialog tipDialog = new TipDialog(getActivity());
        int currWidth = getResources().getDisplayMetrics().widthPixels;
        DensityUtils.dip2px(90.0F);

        int thirdCellWidth = DensityUtils.dip2px(1.0F);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    public void onFilterCreated(IntentFilter filter){

    }

    /**
     * Does nothing by default; subclasses override it to react to the received broadcasts.
     */
    public void onReceiveIntent(Intent intent) {
    }
}
