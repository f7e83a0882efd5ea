/*
 * Shows the phone number passed in the "phone_num" extra, and sends both exits, the toolbar back
 * icon and the system back key, through notifyAndFinish so the same broadcasts go out either way.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

public class BindPhoneSuccessActivity extends BaseActivity {
	
	private TextView phoneNumView;
	private String phoneNum;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_phone_success;
	}

	@Override
	protected void initViews() {
		getToolbar2().setTitle("绑定成功");
		getToolbar2().setNavigationIcon(R.drawable.selector_generic_back_btn);
		getToolbar2().setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyAndFinish();
			}
		});
		phoneNumView = (TextView) findViewById(R.id.phone_num);
		
		// A missing extra gives null, which TextView.setText shows as empty text.
		phoneNum = getIntent().getStringExtra("phone_num");
		phoneNumView.setText(phoneNum);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		notifyAndFinish();
	}
	
	/**
	 * Sends the security-level update before the finish-activity broadcast, both local to this
	 * app's process, then closes this screen.
	 */
	private void notifyAndFinish() {
		LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(
                        new Intent("receiver_update_security_level"));
		LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("receiver_finish_activity"));
		finish();
	}

}
