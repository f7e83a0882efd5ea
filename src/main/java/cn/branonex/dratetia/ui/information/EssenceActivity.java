/*
 * Activity that fills its container with an InformationListFragment created with argument 1,
 * replacing any fragment already there, and gives the base title bar its title.
 */
package cn.branonex.dratetia.ui.information;

import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

public class EssenceActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_essence;
	}

	@Override
	protected void initViews() {
		// 装载content
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container,
				InformationListFragment.newInstance(1));
		transaction.commit();

		// commit is asynchronous, so the fragment attaches after this title setup has run.
		initTitleBar();
	}

	@Override
	public void onClick(View view) {

	}

	private void initTitleBar() {
		initBaseTitle();
		getTitleBar().setTitle("精选");
	}
}
