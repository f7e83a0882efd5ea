/*
 * Handles the car type detail answer. It swaps the loading view for the list, stores the model on
 * the activity and then calls fillCarInfo. Last, it gives the adapter the base parameters with a
 * bottom view chosen by whether any parameters exist.
 */
package cn.branonex.dratetia.module.cartype.ui.detail;

import android.view.View;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarTypeModel;

/** The car type's detail: its header filled, its base parameters listed over the more-config link. */
class CarDataCallback implements CarTypeApi.Callback<JsonCarTypeModel> {

    private final CarDetailActivity activity;

    CarDataCallback(CarDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonCarTypeModel data) {
        activity.loadingView.setVisibility(View.GONE);
        activity.recyclerView.setVisibility(View.VISIBLE);
        activity.carModel = data;
        activity.fillCarInfo();
        // A null or empty list gets the empty view; any other list gets the more-config footer.
        boolean empty = data.getBase_param() == null || data.getBase_param().isEmpty();
        activity.carDetailAdapter.setParams(data.getBase_param(),
                empty ? activity.createEmptyView() : activity.createFooterView());
    }

    @Override
    public void onFailure(String message) {
        activity.loadingView.setVisibility(View.GONE);
        activity.alertView.showNetworkError();
    }
}
