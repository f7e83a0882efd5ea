/*
 * Hosts the message list only while a user is logged in. On view creation it adds a fresh
 * FragmentMessage to its container if the user is already logged in. A local broadcast receiver
 * swaps one in on login and removes it on logout. The inflated root is cached and detached in
 * onDestroyView for reuse, and the receiver is unregistered in onDestroy.
 */
package cn.branonex.dratetia.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.google.android.material.R;

public class FragmentMessageContainer extends Fragment {

    private View rootView;
    private LocalBroadcastManager broadcastManager;

    private void registerReceivers() {
        // 注册广播
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("receiver_login_success");
        intentFilter.addAction("receiver_loginout_success");
        broadcastManager.registerReceiver(loginReceiver, intentFilter);

        // R.id.container resolves through the material library's R imported above, while the
        // layout comes from the app's own R. commitAllowingStateLoss lets the transaction go
        // through even after state was saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (UserPrefs.isLoggedIn(getActivity())) {
            transaction.replace(R.id.container, FragmentMessage.newInstance());
            transaction.commitAllowingStateLoss();
        }
    }


    public FragmentMessageContainer() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(cn.branonex.dratetia.R.layout.fragment_message_container, null);
            registerReceivers();
        }
        return rootView;
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("receiver_login_success".equals(intent.getAction())) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Each login replaces whatever child is present with a new instance, so its data
                // is loaded from scratch.
                transaction.replace(R.id.container, FragmentMessage.newInstance());
                transaction.commitAllowingStateLoss();
            } else if ("receiver_loginout_success".equals(intent.getAction())) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // On logout a child is removed only if one exists; otherwise nothing is committed.
                Fragment f = getChildFragmentManager().findFragmentById(R.id.container);
                if (f != null) {
                    transaction.remove(f);
                    transaction.commitAllowingStateLoss();
                }
            }

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(loginReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }
}
