/*
 * Flattens a brand's maker groups into one row list for the search adapter: each group row is
 * followed by its series. Failure hides the loading view and shows the network alert.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.JsonCarSeries;

/** A brand's series: each maker's name followed by its series. */
class SeriesListCallback implements CarTypeApi.Callback<List<JsonCarSeries>> {

    private final SearchHandleFragment fragment;

    SeriesListCallback(SearchHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<JsonCarSeries> groups) {
        fragment.loadingView.setVisibility(View.GONE);
        List<Object> rows = new ArrayList<>();
        // For example, group A with series A1 and A2, then group B with a null serialList, gives
        // the rows A, A1, A2, B.
        for (JsonCarSeries group : groups) {
            rows.add(group);
            if (group.serialList != null) {
                rows.addAll(group.serialList);
            }
        }
        fragment.adapter.setRows(rows);
    }

    @Override
    public void onFailure(String message) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.alertView.showNetworkError();
    }
}
