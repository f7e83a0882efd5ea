package cn.branonex.dratetia.ui.activity;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.utils.ToastUtils;

import com.net.http.client.callback.JsonHttpCallback;
import org.apache.http.Header;

/**
 * Answer of sending a new activity from {@link ActivityCreateStepTwoActivity}: on success every
 * screen of the create flow is told to close (action_activity_create_success) and this one closes;
 * otherwise the server's message is shown and the form stays.
 */
class SubmitCallback extends JsonHttpCallback<JsonBaseResult> {

    private final ActivityCreateStepTwoActivity activity;

    SubmitCallback(ActivityCreateStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonBaseResult result) {
        if (result.getCode() == 1) {
            ToastUtils.show(activity, "发起成功");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_activity_create_success"));
            activity.finish();
        } else {
            ToastUtils.show(activity, result.getMsg());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        ToastUtils.show(activity, "网络异常");
    }
}
