/*
 * Shows a rule page in a WebView under a fixed toolbar title, reading a type code, a car id and a
 * car name from the launching Intent. When the type code is nonzero it also calls
 * RequestManager.fetchAuthRule, with the result going to an AuthCallback bound to this activity.
 * The WebView is set up and loaded in initViews and torn down in onDestroy.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import network.RequestManager;

public class VIPUserAuthRuleActivity extends BaseActivity {

	String carId;
	String carName;
	int loadType;
	private WebView webView;
	View loadingView;
	View commitButton;
	TextView commitText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_vip_user_auth_rule;
	}

	@Override
	protected void initViews() {
		// A missing type extra defaults to 0, which skips the auth-rule request below; a missing
		// car id or car name is null.
		loadType = getIntent().getIntExtra("extra_type", 0);
		carId = getIntent().getStringExtra("extra_car_id");
		carName = getIntent().getStringExtra("extra_car_name");
		initTitle();
		initWebView();
		if (loadType != 0) {
			requestAuthRule();
		}
	}

	private void requestAuthRule() {
		RequestManager.fetchAuthRule(new AuthCallback(this));
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView);
		loadingView = findViewById(R.id.dratetia_loading_view);
		commitButton = findViewById(R.id.commit_btn);
		commitText = (TextView) findViewById(R.id.commit_tv);

		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// removeJavascriptInterface exists only from API 11, so older releases skip this call.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		WebChromeHandler webChromeClient = new WebChromeHandler(this);
		webView.setWebChromeClient(webChromeClient);
		webView.loadUrl("http://picture.vendor.example/play30301/rzcztq.html");
	}

	private void initTitle() {
		getToolbar2().setTitle("认证车主特权");
		setBackNavigation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from a launched activity, whatever its request code, is passed to this
		// screen's caller and closes it; other results are ignored.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Loading a blank page first stops the current page; any exception during teardown is
		// swallowed so super.onDestroy still runs.
		try {
			webView.loadUrl("about:blank");
			webView.removeAllViews();
			webView.destroy();
			webView.clearHistory();
			webView.clearCache(true);
			webView = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}
}
