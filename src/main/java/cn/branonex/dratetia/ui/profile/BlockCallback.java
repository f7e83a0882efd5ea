/*
 * Handles the backend's answer to a block sent from the profile timeline page. A code other than 1
 * only shows the server's message. Code 1 updates the shown user in place and redraws the page. A
 * transport failure reloads the user quietly so the page matches the server again.
 */
package cn.branonex.dratetia.ui.profile;

import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.utils.ToastUtils;

/** A block the backend took marks the user shown as blocked and no longer followed. */
class BlockCallback extends JsonHttpCallback<JsonBaseResult> {

    private final ProfileTimelineActivity activity;
    private final String userId;

    BlockCallback(ProfileTimelineActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onSuccess(JsonBaseResult result) {
        if (result.getCode() != 1) {
            ToastUtils.show(activity, result.getMsg());
            return;
        }
        // Only the user this block was sent for is touched, so an answer that arrives after the
        // page holds another user changes nothing.
        if (activity.userInfo != null && userId.equals(activity.userInfo.getUid())) {
            activity.userInfo.setIs_ignore(1);
            activity.userInfo.setIs_following(0);
            activity.showUserInfo(activity.userInfo);
        }
        ToastUtils.show(activity, "已拉黑");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        ToastUtils.show(activity, "网络异常");
        // The false flag asks for a quiet reload, so this failure shows only the one toast above.
        activity.loadUserInfo(false);
    }
}
