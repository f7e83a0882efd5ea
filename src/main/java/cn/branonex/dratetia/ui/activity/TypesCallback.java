package cn.branonex.dratetia.ui.activity;

import cn.branonex.dratetia.model.activity.JsonActivityCreateTypeModel;
import com.net.http.client.callback.JsonHttpCallback;

/**
 * Answer of the activity types for {@link ActivityCreateStepOneActivity}: the list the server gave
 * replaces the cached one in the grid.
 */
class TypesCallback extends JsonHttpCallback<JsonActivityCreateTypeModel> {

    private final ActivityCreateStepOneActivity activity;

    TypesCallback(ActivityCreateStepOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonActivityCreateTypeModel result) {
        activity.showTypes(result.getData());
    }
}
