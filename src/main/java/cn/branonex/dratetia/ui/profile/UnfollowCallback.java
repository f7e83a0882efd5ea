package cn.branonex.dratetia.ui.profile;

import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.utils.ToastUtils;

/** The page shows the unfollow at once; a refused or failed one shows why and reads the user again. */
class UnfollowCallback extends JsonHttpCallback<JsonBaseResult> {

    private final ProfileTimelineActivity activity;

    UnfollowCallback(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonBaseResult result) {
        if (result.getCode() == 1) {
            ToastUtils.show(activity, "已取消关注");
        } else {
            ToastUtils.show(activity, result.getMsg());
            activity.loadUserInfo(false);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        ToastUtils.show(activity, "网络异常");
        activity.loadUserInfo(false);
    }
}
