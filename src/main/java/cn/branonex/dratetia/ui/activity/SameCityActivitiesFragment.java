/*
 * Supplies a city-filtered request to the paging in ActivityListFragment. The city code comes from
 * the arguments set by the one-argument factory. The no-argument factory sets no arguments, so the
 * stored code of the last location fix is used instead.
 */
package cn.branonex.dratetia.ui.activity;

import android.os.Bundle;

import cn.branonex.dratetia.model.activity.JsonActivityAllListResult;
import cn.branonex.dratetia.utils.prefs.PrefUtils;

import com.net.http.client.callback.JsonHttpCallback;

import api.ActivityApi;

/**
 * The "同城" tab of {@link ActivityMainActivity}: activities of the city given, or else of the city
 * of the last location fix.
 */
public class SameCityActivitiesFragment extends ActivityListFragment {

    /**
     * Bundle key of the optional city code.
     */
    private static final String ARG_CITY_CODE = "city_code";

    public static SameCityActivitiesFragment newInstance() {
        return new SameCityActivitiesFragment();
    }

    public static SameCityActivitiesFragment newInstance(String cityCode) {
        SameCityActivitiesFragment fragment = new SameCityActivitiesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CITY_CODE, cityCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void requestPage(String pos, JsonHttpCallback<JsonActivityAllListResult> callback) {
        // Worked out again for each page. When neither the arguments nor the stored preference
        // holds a code, null is passed to getActivitiesByCity.
        String cityCode = getArguments() == null ? null : getArguments().getString(ARG_CITY_CODE);
        if (cityCode == null) {
            cityCode = PrefUtils.getString(getActivity(), "pre_location_city_code", null);
        }
        ActivityApi.getActivitiesByCity(getActivity(), PAGE_SIZE, pos, cityCode, callback);
    }
}
