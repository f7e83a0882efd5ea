package cn.branonex.dratetia.module.cartype.ui.config;

import android.view.View;

import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

/** A car card's follow button: follows the car type, or stops following it. */
class AttentionClickListener implements View.OnClickListener {

    private final CarCompareActivity activity;
    private final CarTypeModel model;

    AttentionClickListener(CarCompareActivity activity, CarTypeModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        activity.onAttentionClick(model, v);
    }
}
