package cn.branonex.dratetia.module.cartype.ui.search;

import android.view.View;

import api.CarTypeApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.JsonConditionPickCar;

/**
 * A page of the series that fit the conditions: added to the list, its cursor kept for the next
 * page, the footer offering more while the answer says so. A first page without cars or a failed
 * one shows the alert; a later one that failed lets the footer retry.
 */
class CarListCallback implements CarTypeApi.Callback<JsonConditionPickCar> {

    private final ConditionToPickCarActivity activity;
    private final String carPos;

    CarListCallback(ConditionToPickCarActivity activity, String carPos) {
        this.activity = activity;
        this.carPos = carPos;
    }

    @Override
    public void onSuccess(JsonConditionPickCar data) {
        activity.loadingView.setVisibility(View.GONE);
        if (carPos == null && (data.list == null || data.list.isEmpty())) {
            activity.footView.hideFoot();
            activity.alertView.showWithMessage("没有符合条件的车型", R.drawable.m_ct_nodata_icon);
            return;
        }
        activity.carAdapter.addData(data.list);
        activity.selectedPos = data.pos;
        if (data.more == 1) {
            activity.footView.showDefault();
        } else {
            activity.footView.showFootText("没有更多了", false);
        }
    }

    @Override
    public void onFailure(String message) {
        activity.loadingView.setVisibility(View.GONE);
        if (carPos == null) {
            activity.alertView.showNetworkError();
        } else {
            activity.footView.showFootText("加载失败，点击重试", true);
        }
    }
}
