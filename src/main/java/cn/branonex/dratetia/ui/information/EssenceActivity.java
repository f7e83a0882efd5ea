package cn.branonex.dratetia.ui.information;

import android.support.v4.app.z;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

/**
 * Hosts InformationListFragment.newInstance(1) in R.id.container under the title 精选.
 */
public class EssenceActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_essence;
	}

	@Override
	protected void initViews() {
		// 装载content
		z transaction = this.e().a();
		transaction.b(R.id.container,
				InformationListFragment.newInstance(1));
		transaction.b();

		initTitleBar();
	}

	@Override
	public void onClick(View view) {

	}

	private void initTitleBar() {
		setupTitleBar();
		getTitleBar().setTitle("精选");
	}
}
