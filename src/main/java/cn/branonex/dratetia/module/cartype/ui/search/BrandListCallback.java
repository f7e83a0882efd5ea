/*
 * Ends the search fragment's brand request. The loading view hides either way. On success the
 * brands are stored on the fragment and shown as rows; on failure the network alert shows.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.view.View;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.JsonCarBrandData;

/** The brands the car search starts from; a failed load shows the network alert. */
class BrandListCallback implements CarTypeApi.Callback<JsonCarBrandData> {

    private final SearchHandleFragment fragment;

    BrandListCallback(SearchHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JsonCarBrandData data) {
        fragment.loadingView.setVisibility(View.GONE);
        // Kept so SearchHandleFragment.onBackPressed can restore the brands without a new request.
        fragment.brands = data.list;
        fragment.adapter.setRows(data.list);
    }

    @Override
    public void onFailure(String message) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.alertView.showNetworkError();
    }
}
