/*
 * Base fragment that lets subclasses receive local broadcasts. In onCreate it hands a shared
 * IntentFilter to shouldRegisterReceiver. If the subclass returns true, one receiver is registered
 * with the activity's LocalBroadcastManager, and that receiver forwards each matching intent to
 * onIntentReceived. onDestroy unregisters the receiver.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

/**
 * @description: BaseFragment
 */

public abstract class ClBaseFragment extends Fragment {

	/**
	 * Starts empty and is filled only by a subclass inside shouldRegisterReceiver before
	 * registration.
	 */
	private IntentFilter intentFilter = new IntentFilter();

	public ClBaseFragment() {
		new Gson();
		new Handler();
	}

    /**
     * Subclasses override this to add actions to the given filter and return true; the default
     * false leaves the fragment unregistered.
     */
    protected boolean shouldRegisterReceiver(IntentFilter intentFilter){return false;}
    protected LocalBroadcastManager localBroadcastManager;


    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        new WeakReference<Activity>(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//## 注册广播接收
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		if(shouldRegisterReceiver(intentFilter)){
			localBroadcastManager.registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//## 反注册广播接收
		localBroadcastManager.unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			onIntentReceived(intent);
		}
	};

	/**
	 * Default does nothing; subclasses override it to handle the intents their filter matched.
	 */
	protected void onIntentReceived(Intent intent) {}

}
