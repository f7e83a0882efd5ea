/*
 * Handles the answer for one page that HotActivity asks for, and writes straight into that
 * activity's fields: adapter, alert view, footer, list, page and cursor. A failure or bad answer
 * goes to the alert view when nothing is shown yet and to the footer's error state otherwise, so
 * rows already loaded stay visible. On success it updates page and cursor for the next loadPage
 * call and switches the list's load-more on or off.
 */
package cn.branonex.dratetia.ui.discovery;

import android.view.View;

import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import cn.branonex.dratetia.model.discovery.JsonDiscoveryList;

/**
 * One page of the hot activities: the first page replaces the list, a later one is added to it, the
 * answer's pos is the next page's cursor, and a page shorter than the page size ends the list.
 */
class HotCallback extends JsonHttpCallback<JsonDiscoveryList> {

    private final HotActivity activity;
    private final int pageSize;
    /**
     * The page number this request asked for; it is copied to activity.page only after a good
     * answer, so a failed page can be asked for again.
     */
    private final int page;

    HotCallback(HotActivity activity, int pageSize, int page) {
        this.activity = activity;
        this.pageSize = pageSize;
        this.page = page;
    }

    @Override
    public void onSuccess(JsonDiscoveryList result) {
        // A closing activity is left alone, so no views are changed after it starts to finish.
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingBar.setVisibility(View.GONE);
        if (result.getCode() != 1 || result.data == null) {
            if (activity.adapter.getCount() == 0) {
                activity.alertView.showWithMessage(result.getMsg(), 0);
            } else {
                activity.loadMoreHelper.getFootView().showError();
            }
            return;
        }
        // Page 0 (the pull-to-refresh reload) and page 1 both replace the rows; later pages are
        // appended.
        if (page <= 1) {
            activity.adapter.setData(result.data);
        } else {
            activity.adapter.addData(result.data);
        }
        activity.page = page;
        activity.cursor = result.pos;
        // An empty first page shows the no-activities message; otherwise any alert is hidden.
        if (activity.adapter.getCount() == 0) {
            activity.alertView.showWithMessage("暂无活动", 0);
        } else {
            activity.alertView.hide();
        }
        // The footer is added only once, on the first good answer, because adding it again would
        // put a second footer under the list.
        if (activity.listView.getFooterViewsCount() == 0) {
            activity.listView.addFooterView(activity.loadMoreHelper.getFootView());
        }
        // A full page suggests more may follow: with a page size of 20, 20 items keep load-more
        // on, while 13 items turn it off and show the end of the list.
        boolean more = result.data.size() >= pageSize;
        activity.listView.setmEnableDownLoad(more);
        if (more) {
            activity.loadMoreHelper.getFootView().showLoading();
        } else {
            activity.loadMoreHelper.getFootView().showNoMore();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingBar.setVisibility(View.GONE);
        if (activity.adapter.getCount() == 0) {
            activity.alertView.showNetworkError();
        } else {
            activity.loadMoreHelper.getFootView().showError();
        }
    }

    @Override
    public void onFinish() {
        // Stops the pull-to-refresh indicator for this request.
        activity.listView.onRefreshComplete();
    }
}
