/*
 * Supplies the official-activities request to the paging in ActivityListFragment; it needs no
 * arguments or user data.
 */
package cn.branonex.dratetia.ui.activity;

import cn.branonex.dratetia.model.activity.JsonActivityAllListResult;

import com.net.http.client.callback.JsonHttpCallback;

import api.ActivityApi;

/**
 * The "官方" tab of {@link ActivityMainActivity}: activities published by the app's staff.
 */
public class OfficialActivitiesFragment extends ActivityListFragment {

    public static OfficialActivitiesFragment newInstance() {
        return new OfficialActivitiesFragment();
    }

    @Override
    void requestPage(String pos, JsonHttpCallback<JsonActivityAllListResult> callback) {
        // Only the cursor changes from one request to the next; the page size is fixed.
        ActivityApi.getOfficialActivities(getActivity(), PAGE_SIZE, pos, callback);
    }
}
