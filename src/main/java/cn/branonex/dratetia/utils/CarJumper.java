package cn.branonex.dratetia.utils;

import android.content.Context;

import cn.branonex.baojia.ui.BaojiaContainerActivity;

/**
 * Opens the new-car part's pages from the forum: a car model (车款) of a vote or a rank opens its
 * detail page.
 */
public class CarJumper {

    private CarJumper() {
    }

    /** The detail page of the car model with this id. */
    public static void openCarStyle(Context context, String carId) {
        BaojiaContainerActivity.enterCarTypeDetail(context, carId, null, null);
    }

    public static void enterCarDetail(Context context, String carId) {
        openCarStyle(context, carId);
    }
}
