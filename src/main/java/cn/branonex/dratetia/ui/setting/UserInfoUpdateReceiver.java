/*
 * Receives broadcasts from the edit screen's sub-screens and, chosen by action string, copies the
 * new value into both the screen's UserInfo and its label. Actions not listed are ignored, and the
 * receiver sends nothing to the backend.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.branonex.dratetia.model.profile.BisCarCategory;

/**
 * What the edit screen's sub-screens changed: the city (CityListActivity), the car type
 * (CarTypeListActivity), the signature and the nickname (UpdateUserInfoActivity).
 */
class UserInfoUpdateReceiver extends BroadcastReceiver {

    private final ProfileEditPersonInfoActivity activity;

    UserInfoUpdateReceiver(ProfileEditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each comparison puts the constant first, so a null action falls through every branch
        // without an exception.
        String action = intent.getAction();
        if ("action_update_city".equals(action)) {
            activity.userInfo.setCityid(intent.getStringExtra("tag_city_id"));
            // The same tag_address extra fills both the city name and the label.
            activity.userInfo.setCity_name(intent.getStringExtra("tag_address"));
            activity.cityText.setText(intent.getStringExtra("tag_address"));
        } else if ("receiver_tag_car_model".equals(action)) {
            // The whole car category is kept on the screen; the cast expects the sender to put a
            // BisCarCategory under tag_car_model, and an absent extra gives null.
            activity.carCategory = (BisCarCategory) intent.getSerializableExtra("tag_car_model");
            String name = intent.getStringExtra("tag_car_category_name");
            activity.userInfo.setCar_name(name);
            activity.carTypeText.setText(name);
        } else if ("req_receiver_update_sign".equals(action)) {
            // The signature and the nickname both read the "content" extra, so only the action
            // tells them apart.
            activity.userInfo.setSign(intent.getStringExtra("content"));
            activity.signText.setText(intent.getStringExtra("content"));
        } else if ("req_receiver_update_niname".equals(action)) {
            activity.userInfo.setNick(intent.getStringExtra("content"));
            activity.nameText.setText(intent.getStringExtra("content"));
        }
    }
}
