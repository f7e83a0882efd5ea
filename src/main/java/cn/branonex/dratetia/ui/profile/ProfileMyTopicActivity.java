package cn.branonex.dratetia.ui.profile;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.fragment.UserTopicFragment;
import cn.branonex.dratetia.utils.account.AccountUtils;

/**
 * 他的话题
 */
public class ProfileMyTopicActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common;
	}

	@Override
	protected void initViews() {
		// userId may be null; the equals call below then returns false and shows the other user's
		// title.
		String userId = getIntent().getStringExtra("profile_user_id");

		setToolbar();
		if (AccountUtils.getUid(this).equals(userId)) {
			// 我的话题
			getToolbar().setTitle("我的话题");
		} else {
			// 他的话题
			getToolbar().setTitle("TA的话题");
		}

		FragmentTransaction fragTran = e().a();
		fragTran.b(R.id.container, UserTopicFragment.newInstance(userId));
		fragTran.b();
	}

	@Override
	public void onClick(View v) {

	}
}
