/*
 * Answers page requests for ActivityCityActivity by writing straight into its fields: the keyword
 * cursor, the adapter, the empty tip, the footer and the list. The rows are added before keyword
 * moves on, so the next request from the footer or load-more listeners asks for the page after
 * them. onFinish ends the pull-refresh state whatever the outcome.
 */
package cn.branonex.dratetia.ui.activity;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.activity.JsonActivityAllListResult;

import com.net.http.client.callback.JsonHttpCallback;
import org.apache.http.Header;

/**
 * Answer to one page of a city's activities for {@link ActivityCityActivity}: the rows go to the
 * adapter, the answer's pos becomes the cursor of the next page, and a page shorter than the page
 * size ends the list.
 */
class CityActivitiesResponseHandler extends JsonHttpCallback<JsonActivityAllListResult> {

    private final ActivityCityActivity activity;
    private final int pageSize;

    CityActivitiesResponseHandler(ActivityCityActivity activity, int pageSize) {
        this.activity = activity;
        this.pageSize = pageSize;
    }

    @Override
    public void onSuccess(JsonActivityAllListResult result) {
        // keyword acts as the page cursor: it is null until a page has come, so this answer is the
        // first page.
        boolean firstPage = activity.keyword == null;
        // On a rejected answer the footer always shows the error; only the first page also shows
        // the server's message over the list. keyword stays the same, so a retry asks for the same
        // page.
        if (result.getCode() != 1 || result.getData() == null) {
            activity.footView.showError();
            if (firstPage) {
                activity.noDataTipsView.showTip(result.getMsg());
            }
            return;
        }
        int size = result.getData().getActivity() == null ? 0 : result.getData().getActivity().size();
        activity.adapter.addUsers(result.getData().getUsers());
        activity.adapter.addActivities(result.getData().getActivity());
        activity.adapter.notifyDataSetChanged();
        activity.keyword = result.getPos();
        // A first page with 0 rows shows the empty tip and hides the footer. A later page with 0
        // rows shows "no more" under the rows already there.
        if (firstPage && size == 0) {
            activity.noDataTipsView.showTipWithIcon("目前暂无活动", R.drawable.activity_no_activity_icon);
        } else {
            activity.noDataTipsView.hideAll();
        }
        // With a page size of 20, a page of 19 rows turns load-more off and a page of 20 keeps it
        // on.
        if (size < pageSize) {
            activity.listView.setmEnableDownLoad(false);
            if (firstPage && size == 0) {
                activity.footView.hide();
            } else {
                activity.footView.showNoMore();
            }
        } else {
            activity.listView.setmEnableDownLoad(true);
            activity.footView.showLoading();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        // Unlike onSuccess, this also requires an empty adapter before replacing the list with the
        // network error.
        if (activity.keyword == null && activity.adapter.getCount() == 0) {
            activity.noDataTipsView.showNetworkError();
            activity.footView.hide();
        } else {
            activity.footView.showError();
        }
    }

    @Override
    public void onFinish() {
        // Called after both success and failure, so the pull indicator always stops.
        activity.listView.onRefreshComplete();
    }
}
