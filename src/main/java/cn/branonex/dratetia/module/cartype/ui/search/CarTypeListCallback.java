/*
 * Handles a series' car type list. The loading view hides either way. An empty list shows the
 * no-data alert and stops. Otherwise one category tab is added per entry, and the first category's
 * entries, flattened, fill the adapter. Failure shows the network alert.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.view.View;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarTypeListModel;

/** The series' car types: a tab per category, the first one's car types listed. */
class CarTypeListCallback implements CarTypeApi.Callback<List<JsonCarTypeListModel>> {

    private final SearchCarTypeActivity activity;

    CarTypeListCallback(SearchCarTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<JsonCarTypeListModel> list) {
        activity.loadingView.setVisibility(View.GONE);
        // Returning here is required, because list.get(0) below would throw on an empty list.
        if (list.isEmpty()) {
            activity.alertView.showNoData("暂无车型", 0);
            return;
        }
        activity.addCategoryTabs(list);
        activity.carTypeAdapter.setData(activity.flattenSubData(list.get(0).getData()));
    }

    @Override
    public void onFailure(String message) {
        activity.loadingView.setVisibility(View.GONE);
        activity.alertView.showNetworkError();
    }
}
