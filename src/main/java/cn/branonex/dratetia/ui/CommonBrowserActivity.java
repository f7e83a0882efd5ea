/*
 * Screen that hosts a CommonBrowserFragment built from the launching intent's extras. Its static
 * helpers put a URL under "news_url" and start the screen. launchActivity does nothing for a null
 * context, a null intent or an empty URL. Links that do not start with http are first given to
 * LinkUtils when the context is an Activity, and the browser starts only if LinkUtils did not open
 * them. The fragment also serves as the back-key listener, so it sees the back key before the
 * activity does.
 */
package cn.branonex.dratetia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.LinkUtils;

public class CommonBrowserActivity extends BaseActivity {
    private ActivityListener backListener;

    /**
     * Both start helpers build the same intent and go through launchActivity.
     */
    public static void startBrowser(Context context, String url) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", url);
        launchActivity(context, intent);
    }

    public static void openNewsUrl(Context context, String url) {
        Intent n = new Intent(context, CommonBrowserActivity.class);
        n.putExtra("news_url", url);
        launchActivity(context, n);
    }

    // Lets the hosted fragment consume the back key first
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first event of a press reaches the listener, not key repeats. A true return
        // from the listener consumes the key.
        if (event.getKeyCode() == 4 && event.getAction() == 0 && event.getRepeatCount() == 0 && this.backListener != null && this.backListener.onBackPressed()) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_browser;
    }

    @Override
    public void initViews() {
        Bundle bundle = this.getIntent().getExtras();
        CommonBrowserFragment fragment = CommonBrowserFragment.newInstance(bundle);
        this.backListener = fragment;
        // Commits at once, so the fragment is in place when initViews returns. It does not throw
        // if the activity state was already saved.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.common_browser_content, fragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
    }

    public static void launchActivity(Context context, Intent intent) {
        if (context != null && intent != null) {
            String extra = intent.getStringExtra("news_url");
            if (!TextUtils.isEmpty(extra)) {
                // A context that is not an Activity gets an extra flag on the intent before it is
                // started.
                boolean isActivity = context instanceof Activity;
                if (!isActivity) {
                    intent.addFlags(268435456);
                }

                // Non-http links are first offered to LinkUtils; the browser opens only if it did not handle them
                boolean shouldStart = true;
                // A non-Activity context skips LinkUtils and starts the browser with the link as
                // given.
                if (!extra.startsWith("http") && !extra.startsWith("https") && isActivity) {
                    shouldStart = !LinkUtils.openLink((Activity) context, extra);
                }

                if (shouldStart) {
                    context.startActivity(intent);
                }
            }
        }
    }

    interface ActivityListener {
        boolean onBackPressed();
    }
}
