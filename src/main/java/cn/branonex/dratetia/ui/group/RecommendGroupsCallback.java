package cn.branonex.dratetia.ui.group;

import cn.branonex.dratetia.model.group.JsonGroupListModel;

import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

/** The answer to the recommended groups' request: the list is shown, and the loading view goes once both lists came. */
class RecommendGroupsCallback extends JsonHttpCallback<JsonGroupListModel> {

    private final MyGroupActivity activity;

    RecommendGroupsCallback(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonGroupListModel result) {
        activity.handleRecommendGroups(result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    }

    @Override
    public void onFinish() {
        activity.recommendLoaded = true;
        activity.hideLoadingIfReady();
    }
}
