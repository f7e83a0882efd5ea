package cn.branonex.dratetia.ui.profile;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The rule page's web client: its loading view shows until the page has loaded. */
class WebChromeHandler extends WebChromeClient {

    private final VIPUserAuthRuleActivity activity;

    WebChromeHandler(VIPUserAuthRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.loadingView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
