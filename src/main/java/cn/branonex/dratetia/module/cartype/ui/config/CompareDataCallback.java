/*
 * Hands the fetched car values to fillParamValues along with the action and car type id given at
 * construction, so one class serves both the full load and the adding of a single car.
 */
package cn.branonex.dratetia.module.cartype.ui.config;

import android.view.View;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.config.JsonConfigDetailModel;
import cn.branonex.dratetia.utils.ToastUtils;

/** The cars' values came: they fill the table for the action (1 show all, 2 add one car). */
class CompareDataCallback implements CarTypeApi.Callback<List<JsonConfigDetailModel>> {

    private final CarCompareActivity activity;
    private final int action;
    private final int carTypeId;

    CompareDataCallback(CarCompareActivity activity, int action, int carTypeId) {
        this.activity = activity;
        this.action = action;
        this.carTypeId = carTypeId;
    }

    @Override
    public void onSuccess(List<JsonConfigDetailModel> cars) {
        activity.fillParamValues(cars, action, carTypeId);
    }

    @Override
    public void onFailure(String message) {
        // For action 1 the loading view is hidden and the page-wide alert shows the message; any
        // other action only toasts it, leaving the page as it was.
        if (action == 1) {
            activity.loadingView.setVisibility(View.GONE);
            activity.alertView.showWithMessage(message, R.drawable.m_ct_nodata_icon);
        } else {
            ToastUtils.show(activity, message);
        }
    }
}
