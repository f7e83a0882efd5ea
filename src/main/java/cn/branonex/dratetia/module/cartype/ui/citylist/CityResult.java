package cn.branonex.dratetia.module.cartype.ui.citylist;

import android.app.Activity;
import android.content.Intent;

/** Hands the picked city back to the caller (the loan screen reads these two keys). */
final class CityResult {
    private CityResult() {
    }

    static void finishWith(Activity activity, String cityCode, String cityName) {
        Intent data = new Intent();
        data.putExtra("tag_city_code", cityCode);
        data.putExtra("tag_city_name", cityName);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
