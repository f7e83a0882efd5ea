/*
 * Routes a tapped search row back to the fragment: a brand row lists its series, and any other row
 * is treated as a series and opens its car types.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.view.View;

import cn.branonex.dratetia.module.cartype.model.CarBrandModel;
import cn.branonex.dratetia.module.cartype.model.CarSeriesModel;

/** A tapped brand lists its series; a tapped series opens its car types. */
class SearchRowClickListener implements View.OnClickListener {

    private final SearchHandleFragment fragment;
    private final Object row;

    SearchRowClickListener(SearchHandleFragment fragment, Object row) {
        this.fragment = fragment;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row instanceof CarBrandModel) {
            fragment.showSeries((CarBrandModel) row);
        } else {
            // The adapter attaches this listener only to brand and series rows, so this cast
            // holds.
            fragment.openSeries((CarSeriesModel) row);
        }
    }
}
