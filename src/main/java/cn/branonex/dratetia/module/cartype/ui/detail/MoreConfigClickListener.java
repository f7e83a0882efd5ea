/*
 * Reads the car type id from the intent that started the detail activity and passes it to
 * enterCarTypeDetail, with null for both remaining arguments.
 */
package cn.branonex.dratetia.module.cartype.ui.detail;

import android.view.View;

import cn.branonex.baojia.ui.BaojiaContainerActivity;

/** The footer's more-config link opens the car type's full configuration page. */
class MoreConfigClickListener implements View.OnClickListener {

    private final CarDetailActivity activity;

    MoreConfigClickListener(CarDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaojiaContainerActivity.enterCarTypeDetail(activity, activity.getIntent().getStringExtra("car_type_id"),
                null, null);
    }
}
