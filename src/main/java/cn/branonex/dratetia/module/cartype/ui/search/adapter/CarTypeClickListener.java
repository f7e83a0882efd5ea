package cn.branonex.dratetia.module.cartype.ui.search.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

/**
 * A tapped car type is the one picked: the screens waiting for a pick (the search, the expense
 * calculator, the loan) hear it as "cat_type_selected" with its "car_type_id", and the list closes.
 */
class CarTypeClickListener implements View.OnClickListener {

    private final SearchCarTypeAdapter adapter;
    private final CarTypeModel model;

    CarTypeClickListener(SearchCarTypeAdapter adapter, CarTypeModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        Activity activity = adapter.activityRef.get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent("cat_type_selected");
        intent.putExtra("car_type_id", model.getId());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.finish();
    }
}
