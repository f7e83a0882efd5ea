package oauth;

import android.app.Activity;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.ShareManager;

/**
 * Third-party sign-in for the login landing (platform 1 QQ, 2 Weibo, 4 WeChat), through the share
 * module's authorisation of that platform; the listener hears what the platform gave back.
 */
public final class OAuthManager {

    private static final OAuthManager INSTANCE = new OAuthManager();

    private OAuthManager() {
    }

    public static OAuthManager getInstance() {
        return INSTANCE;
    }

    public void authorize(Activity activity, int platform, ShareCallback listener) {
        ShareManager.getInstance().doAuth2(activity, platform, listener);
    }
}
