package cn.branonex.dratetia.module.cartype.ui.config;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.module.cartype.ui.search.SearchCarActivity;

/** The strip's add button opens the car search; its pick comes back as "cat_type_selected". */
class AddButtonClickListener implements View.OnClickListener {

    private final CarCompareActivity activity;

    AddButtonClickListener(CarCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SearchCarActivity.class));
    }
}
