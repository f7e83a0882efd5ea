/*
 * Titles the page by comparing the "profile_user_id" extra with the logged-in uid, then places a
 * FragmentUserAll for that user into the container to show their topics.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.personalcenter.FragmentUserAll;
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
		String userId = getIntent().getStringExtra("profile_user_id");

		setBackNavigation();
		if (AccountUtils.getUid(this).equals(userId)) {
			// 我的话题
			getToolbar().setTitle("我的话题");
		} else {
			// 他的话题
			getToolbar().setTitle("TA的话题");
		}

		// replace swaps out any fragment already in the container, so the page always holds only
		// this user's topic list.
		FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
		fragTran.replace(R.id.container, FragmentUserAll.Companion.newInstance(userId));
		fragTran.commit();
	}

	@Override
	public void onClick(View v) {

	}
}
