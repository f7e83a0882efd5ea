package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.common.JsonCity;
import prefs.UserTimeUtils;

/** A refreshed city list: the time of the refresh is kept and the screen matches against it. */
class CityListCallback implements h.d_2<JsonCity> {

    private final FillUserInfoActivity activity;

    CityListCallback(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(h.b<JsonCity> call, h.r<JsonCity> response) {
        JsonCity json = response.a();
        if (json == null || json.getCode() != 1 || json.getData() == null || json.getData().getList() == null) {
            return;
        }
        UserTimeUtils.setCityUpdateTime(activity, System.currentTimeMillis());
        activity.cities.clear();
        activity.cities.addAll(json.getData().getList());
    }

    @Override
    public void a(h.b<JsonCity> call, Throwable t) {
    }
}
