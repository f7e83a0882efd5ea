/*
 * Stores a freshly fetched city list in the fill-info screen's shared list and records the fetch
 * time in user preferences.
 */
package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.common.JsonCity;
import prefs.UserTimeUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A refreshed city list: the time of the refresh is kept and the screen matches against it. */
class CityListCallback implements Callback<JsonCity> {

    private final FillUserInfoActivity activity;

    CityListCallback(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonCity> call, Response<JsonCity> response) {
        JsonCity json = response.body();
        // A missing body, a code other than 1, or an absent data or list leaves both the stored
        // time and the current list untouched.
        if (json == null || json.getCode() != 1 || json.getData() == null || json.getData().getList() == null) {
            return;
        }
        // The time is written only after the checks pass, so a bad reply does not count as a
        // refresh.
        UserTimeUtils.setCityUpdateTime(activity, System.currentTimeMillis());
        activity.cities.clear();
        activity.cities.addAll(json.getData().getList());
    }

    /**
     * Network failures are ignored, and the screen keeps the list it already had.
     */
    @Override
    public void onFailure(Call<JsonCity> call, Throwable t) {
    }
}
