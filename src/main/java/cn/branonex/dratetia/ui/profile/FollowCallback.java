package cn.branonex.dratetia.ui.profile;

import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.utils.ToastUtils;

/** The page shows the follow at once; a refused or failed follow shows why and reads the user again. */
class FollowCallback extends JsonHttpCallback<JsonBaseResult> {

    private final ProfileTimelineActivity activity;

    FollowCallback(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonBaseResult result) {
        if (result.getCode() == 1) {
            ToastUtils.show(activity, "关注成功");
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
