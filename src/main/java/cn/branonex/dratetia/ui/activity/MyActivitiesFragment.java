/*
 * Supplies the signed-in user's request to the paging in ActivityListFragment; the user's id is
 * sent with each page.
 */
package cn.branonex.dratetia.ui.activity;

import cn.branonex.dratetia.model.activity.JsonActivityAllListResult;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.net.http.client.callback.JsonHttpCallback;

import api.ActivityApi;

/**
 * The "我的" tab of {@link ActivityMainActivity}: the activities of the signed-in user.
 */
public class MyActivitiesFragment extends ActivityListFragment {

    public static MyActivitiesFragment newInstance() {
        return new MyActivitiesFragment();
    }

    @Override
    void requestPage(String pos, JsonHttpCallback<JsonActivityAllListResult> callback) {
        // The uid is looked up again for each page rather than stored, and is sent along with
        // PAGE_SIZE and the cursor.
        ActivityApi.getUserActivities(getActivity(), PAGE_SIZE, pos, AccountUtils.getUid(getActivity()), callback);
    }
}
