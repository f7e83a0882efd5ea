/*
 * Hosts a page with a toolbar whose settings item logs two tracking events and opens
 * SettingConfigActivity, a top OperationView paused and resumed with the activity, and a
 * FragmentMine2 placed in the container. It registers for the logout-success broadcast sent by
 * DeleteAccountActivity and closes when that broadcast arrives.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dratetia.support.cloperationview.OperationView;
import com.google.android.material.R;

public class MyActivity extends BaseActivity {
	private OperationView operationView;

	@Override
	protected int getLayoutId() {
		return cn.branonex.dratetia.R.layout.activity_fragment_my;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null check covers the case where findViewById found no view with that id.
		if (operationView != null) {
			operationView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (operationView != null) {
			operationView.resume();
		}
	}

	@Override
	protected void initViews() {
		toolbar.setTitle("我的");
		toolbar.inflateMenuItems(cn.branonex.dratetia.R.menu.my_menu);
		toolbar.setOnMenuItemClickListener(item -> {
			switch (item.getItemId()) {
				case  cn.branonex.dratetia.R.id.action_setting:
					EventTracker.logEventWithValueDebug(this, "326_wode_click","设置");
					EventTracker.logEventWithValueDebug(this, "355_wode","设置");
					Intent intent = new Intent(this, SettingConfigActivity.class);
					startActivity(intent);
					break;
			}
			// Returns false for every item, including the handled settings item.
			return false;
		});
		operationView = (OperationView) findViewById(cn.branonex.dratetia.R.id.top_operation_view);
		setBackNavigation();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		FragmentMine2 fragment = FragmentMine2.newInstance();
		// replace drops any fragment already in the container; the container id comes from the
		// Material library's R class imported above, not from the app's R.
		ft.replace(R.id.container, fragment);
		ft.commit();
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Adds the logout-success action to the shared filter; handleBroadcast below compares against
	 * the same string.
	 */
	@Override
	protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
		intentFilter.addAction("receiver_loginout_success");
		return true;
	}

	@Override
	protected void handleBroadcast(Intent intent) {
		if ("receiver_loginout_success".equals(intent.getAction())) {
			finish();
		}
	}
}
