package cn.branonex.dratetia.ui.activity;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.utils.ToastUtils;
import com.net.http.client.callback.JsonHttpCallback;

/**
 * Answer of the create permission for {@link ActivityCreateStepTwoActivity}: a user who may not
 * start an activity is told why and the step closes.
 */
class PermissionCallback extends JsonHttpCallback<JsonBaseResult> {

    private final ActivityCreateStepTwoActivity activity;

    PermissionCallback(ActivityCreateStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonBaseResult result) {
        if (result.getCode() != 1) {
            ToastUtils.show(activity, result.getMsg());
            activity.finish();
        }
    }
}
