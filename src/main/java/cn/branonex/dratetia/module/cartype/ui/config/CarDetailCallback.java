/*
 * Handles the list of config groups for the comparison table, the first of two requests. Each
 * group that has a parameter list is stored as an id-and-name pair with its rows, and each row is
 * seeded in the shared value map. Only after that is addCarById called with the car ids, so the
 * values fetched next find every row already present.
 */
package cn.branonex.dratetia.module.cartype.ui.config;

import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.config.CarParamsTitleModel;
import cn.branonex.dratetia.module.cartype.model.config.JsonConfigTitleModel;

/**
 * The config groups came: they are kept in order, each row gets an empty value list (flag "0"),
 * and the cars' values are asked for.
 */
class CarDetailCallback implements CarTypeApi.Callback<List<JsonConfigTitleModel>> {

    private final CarCompareActivity activity;
    private final String carIds;

    CarDetailCallback(CarCompareActivity activity, String carIds) {
        this.activity = activity;
        this.carIds = carIds;
    }

    @Override
    public void onSuccess(List<JsonConfigTitleModel> groups) {
        for (JsonConfigTitleModel group : groups) {
            // A group with no rows is left out of allParamGroups and none of its rows are seeded.
            if (group.getParams() == null) {
                continue;
            }
            activity.allParamGroups.add(Pair.create(Pair.create(group.getId(), group.getName()), group.getParams()));
            for (CarParamsTitleModel title : group.getParams()) {
                activity.paramValues.put(title, Pair.create("0", (List<Pair<String, String>>) new ArrayList<Pair<String, String>>()));
            }
        }
        activity.addCarById(carIds);
    }

    @Override
    public void onFailure(String message) {
        // On failure the loading view goes, the alert shows the message, and no cars are fetched.
        activity.loadingView.setVisibility(View.GONE);
        activity.alertView.showWithMessage(message, R.drawable.m_ct_nodata_icon);
    }
}
