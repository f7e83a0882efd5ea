/*
 * Handles the configuration page's group list, the first of its two requests. Groups without a
 * parameter list are dropped; the rest become id-and-name pairs with their rows in paramGroups,
 * which ConfigColorCallback later walks to fill prices and colours. On failure the loading view
 * goes and the alert shows the message, so loadDetail is never reached.
 */
package cn.branonex.dratetia.module.cartype.ui.config;

import android.util.Pair;
import android.view.View;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.config.JsonConfigTitleModel;

/** The config groups came: they are kept in order, then the cars' values are asked for. */
class ConfigDetailCallback implements CarTypeApi.Callback<List<JsonConfigTitleModel>> {

    private final CarConfigActivity activity;
    private final String carIds;

    ConfigDetailCallback(CarConfigActivity activity, String carIds) {
        this.activity = activity;
        this.carIds = carIds;
    }

    @Override
    public void onSuccess(List<JsonConfigTitleModel> groups) {
        for (JsonConfigTitleModel group : groups) {
            if (group.getParams() != null) {
                activity.paramGroups.add(Pair.create(Pair.create(group.getId(), group.getName()), group.getParams()));
            }
        }
        activity.loadDetail(carIds);
    }

    @Override
    public void onFailure(String message) {
        activity.loadingView.setVisibility(View.GONE);
        activity.alertView.showWithMessage(message, R.drawable.m_ct_nodata_icon);
    }
}
