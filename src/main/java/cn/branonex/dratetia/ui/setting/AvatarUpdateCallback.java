/*
 * Receives the backend's result for an avatar change. On code 1 it writes the new avatar into the
 * screen's UserInfo, saves that user to prefs and shows the image with ImageLoader; otherwise it
 * shows the server's message.
 */
package cn.branonex.dratetia.ui.setting;

import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

/** The backend's answer to a new avatar: on success the edit screen and the stored user show it. */
class AvatarUpdateCallback extends JsonHttpCallback<JsonBaseResult> {

    private final ProfileEditPersonInfoActivity activity;
    private final String avatar;

    /**
     * The avatar is domain plus id, with a null domain treated as empty; for example, domain ""
     * and id "abc" give "abc".
     */
    AvatarUpdateCallback(ProfileEditPersonInfoActivity activity, String domain, String avatarId) {
        this.activity = activity;
        this.avatar = (domain == null ? "" : domain) + avatarId;
    }

    @Override
    public void onSuccess(JsonBaseResult result) {
        // Only code 1 counts as success; other codes show getMsg, and a null result does nothing.
        if (result != null && result.getCode() == 1) {
            activity.userInfo.setAvatar(avatar);
            // Saving right after setAvatar keeps the stored user in step with what the screen
            // shows.
            UserPrefs.saveUserInfo(activity, activity.userInfo);
            ImageLoader.getInstance().displayImage(avatar, activity.avatarView, activity.avatarOptions);
        } else if (result != null) {
            cn.branonex.dratetia.utils.ToastUtils.show(activity, result.getMsg());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        // Reached on a transport or HTTP failure.
        cn.branonex.dratetia.utils.ToastUtils.show(activity, "网络不给力");
    }
}
