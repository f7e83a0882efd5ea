/*
 * Handles the single car's values on the configuration page, the second step after the groups have
 * been stored. Only the first car of the answer is read. Its values go into the shared map keyed
 * by parameter id. The price rows are then overwritten from the car's own fields, and the body
 * colours row is parsed into colorList. After that, both adapters get the groups, values and
 * colours, and the menu is built.
 */
package cn.branonex.dratetia.module.cartype.ui.config;

import android.util.Pair;
import android.view.View;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.config.CarParamsDetailModel;
import cn.branonex.dratetia.module.cartype.model.config.CarParamsTitleModel;
import cn.branonex.dratetia.module.cartype.model.config.JsonConfigDetailModel;

/**
 * The car's values came: each row's value is stored under its parameter id (the two price rows
 * take the car's prices), the body colours row's value is read as its colour list, and the page
 * shows them with the group drawer.
 */
class ConfigColorCallback implements CarTypeApi.Callback<List<JsonConfigDetailModel>> {

    private final CarConfigActivity activity;

    ConfigColorCallback(CarConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<JsonConfigDetailModel> cars) {
        activity.loadingView.setVisibility(View.GONE);
        // An empty answer shows the no-config alert and returns, so neither adapter is filled and
        // the menu is not built.
        if (cars.isEmpty()) {
            activity.alertView.showWithMessage("暂无配置", R.drawable.m_ct_nodata_icon);
            return;
        }
        JsonConfigDetailModel car = cars.get(0);
        if (car.getParams() != null) {
            for (CarParamsDetailModel param : car.getParams()) {
                activity.paramValues.put(param.getParam_id(), param.getParam_val());
            }
        }
        // This pass runs after the first, so the price rows overwrite any value stored under the
        // same id, and the colour row reads a value the first pass stored.
        for (Pair<Pair<String, String>, List<CarParamsTitleModel>> group : activity.paramGroups) {
            for (CarParamsTitleModel title : group.second) {
                if ("param_official_refer_price".equals(title.getCode())) {
                    activity.paramValues.put(title.getId(), car.getOffice_price());
                } else if ("param_show_dealer_price".equals(title.getCode())) {
                    activity.paramValues.put(title.getId(), car.getDealer_price());
                } else if ("group_car_body_colors".equals(title.getCode()) && activity.paramValues.get(title.getId()) != null) {
                    activity.colorList = activity.parseColors(activity.paramValues.get(title.getId()));
                }
            }
        }
        activity.alertView.hide();
        activity.configAdapter.setData(activity.paramGroups, activity.paramValues, activity.colorList);
        activity.titleAdapter.setData(activity.paramGroups, activity.paramGroups);
        activity.initMenu();
    }

    @Override
    public void onFailure(String message) {
        activity.loadingView.setVisibility(View.GONE);
        activity.alertView.showWithMessage(message, R.drawable.m_ct_nodata_icon);
    }
}
