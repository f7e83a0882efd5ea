/*
 * Handles the answer to a follow toggle on the detail screen.
 */
package cn.branonex.dratetia.module.cartype.ui.detail;

import android.widget.Toast;

import api.CarTypeApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

/** The car type followed or no longer followed: the button says so and the other screens hear it. */
class ConcernCallback implements CarTypeApi.Callback<Object> {

    private final CarDetailActivity activity;

    ConcernCallback(CarDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        CarTypeModel info = activity.carModel.getInfo();
        // The answer's data is not read, so the stored status is flipped: 1 becomes 0 and any
        // other value becomes 1. For example, 0 gives 1, and the text then reads 已关注 in light
        // blue.
        info.setConcern(info.getConcern() == 1 ? 0 : 1);
        activity.attentionText.setText(info.getConcern() == 1 ? "已关注" : "关注");
        activity.attentionText.setTextColor(activity.getResources().getColor(
                info.getConcern() == 1 ? R.color.m_ct_light_blue : R.color.m_ct_black));
        activity.broadcastConcernChange();
    }

    @Override
    public void onFailure(String message) {
        // On failure the status, text and colour stay as they were.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
