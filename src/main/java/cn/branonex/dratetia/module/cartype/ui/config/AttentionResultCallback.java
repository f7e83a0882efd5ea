/*
 * Handles the answer to one follow or unfollow request from the comparison screen. The caller
 * gives both the status to move to and the status held before the tap, so success commits the new
 * status to the model and the button and logs the event key, while failure puts the button back
 * and shows the server's message.
 */
package cn.branonex.dratetia.module.cartype.ui.config;

import api.CarTypeApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.module.cartype.ui.config.widget.AttentionButton;
import cn.branonex.dratetia.utils.ToastUtils;

/** The follow request's answer: the button and the car take the next status, or keep the old one. */
class AttentionResultCallback implements CarTypeApi.Callback<Object> {

    private final CarCompareActivity activity;
    private final AttentionButton button;
    private final int nextStatus;
    private final String eventKey;
    private final CarTypeModel model;
    private final int status;

    AttentionResultCallback(CarCompareActivity activity, AttentionButton button, int nextStatus, String eventKey,
                            CarTypeModel model, int status) {
        this.activity = activity;
        this.button = button;
        this.nextStatus = nextStatus;
        this.eventKey = eventKey;
        this.model = model;
        this.status = status;
    }

    @Override
    public void onSuccess(Object data) {
        // The model changes only here, on success, so a failed request leaves it at its old
        // status.
        model.setConcern(nextStatus);
        button.showStatus(nextStatus);
        Analytics.onEvent(activity, eventKey);
    }

    @Override
    public void onFailure(String message) {
        button.showStatus(status);
        ToastUtils.show(activity, message);
    }
}
