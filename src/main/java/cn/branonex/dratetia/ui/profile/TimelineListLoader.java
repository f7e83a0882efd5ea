/*
 * Loads a user's topics page by page with a Retrofit call and lists their titles. The server sends
 * a pos cursor with each page, which is kept and sent with the next request. The loading view
 * covers first-page states, while the footer covers later pages. Only the answer of the newest
 * call is applied.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;
import com.dratetia.support.cldata.DataFactory;

import java.util.List;

import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData3;
import cn.branonex.dratetia.ui.forum.widget.LoadMoreFooterView;
import cn.branonex.dratetia.ui.forum.widget.MutilTaskLoadingView;
import cn.branonex.dratetia.ui.profile.widget.CoverListView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The timeline of the profile page: the user's topics, newest first, read page by page from the
 * app's user/topicNew and listed by title. Page 0 starts over; any other page continues after the
 * last one loaded.
 */
class TimelineListLoader implements Callback<JsonGlobalResult<PageData3<MainTopicModel>>> {

    private final CoverListView listView;
    private final LoadMoreFooterView footerView;
    private final MutilTaskLoadingView loadingView;
    private final String uid;
    private final ArrayAdapter<String> adapter;
    /**
     * Cursor for the next page. It is null before the first page answers and again after the end,
     * and while null it blocks load(1).
     */
    private String pos;
    /**
     * Blocks only later pages. A load(0) runs even while busy and replaces current, so the older
     * answer is dropped.
     */
    private boolean loading;
    /**
     * The call whose answer counts; answers of replaced calls are ignored in onResponse and
     * onFailure.
     */
    private Call<JsonGlobalResult<PageData3<MainTopicModel>>> current;

    TimelineListLoader(Context context, CoverListView listView, LoadMoreFooterView footerView,
                       MutilTaskLoadingView loadingView, String uid) {
        this.listView = listView;
        this.footerView = footerView;
        this.loadingView = loadingView;
        this.uid = uid;
        this.adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
    }

    void load(int page) {
        if (page == 0) {
            pos = null;
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        } else if (loading || pos == null) {
            return;
        } else {
            footerView.showLoading();
        }
        loading = true;
        listView.setRefreshing(true);
        // pos is null on page 0, so the first page is requested without a cursor.
        current = DataFactory.create(UserApi.class).getNewTopics(uid, pos);
        current.enqueue(this);
    }

    @Override
    public void onResponse(Call<JsonGlobalResult<PageData3<MainTopicModel>>> call, Response<JsonGlobalResult<PageData3<MainTopicModel>>> response) {
        if (call != current) {
            return;
        }
        JsonGlobalResult<PageData3<MainTopicModel>> body = response.isSuccessful() ? response.body() : null;
        if (body == null || body.getCode() != 1 || body.getData() == null) {
            failed();
            return;
        }
        done();
        // pos still holds the value sent with this request, so null means this answer is the first
        // page and replaces the list.
        boolean first = pos == null;
        if (first) {
            adapter.clear();
        }
        List<MainTopicModel> topics = body.getData().getTopic();
        if (topics != null) {
            for (MainTopicModel topic : topics) {
                adapter.add(topic.getTitle());
            }
        }
        pos = body.getData().getPos();
        if (first && adapter.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showTip("还没有发布任何话题");
        } else if (topics == null || topics.isEmpty() || pos == null || pos.isEmpty()) {
            pos = null;
            footerView.showNoMore();
        } else {
            footerView.showMore();
        }
    }

    @Override
    public void onFailure(Call<JsonGlobalResult<PageData3<MainTopicModel>>> call, Throwable t) {
        if (call != current) {
            return;
        }
        failed();
    }

    private void failed() {
        // A null pos means the first page failed, so the whole-page tip shows. A later page keeps
        // its cursor, so the next load(1) retries the same page.
        boolean first = pos == null;
        done();
        if (first) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showTip("网络异常");
        } else {
            footerView.showError();
        }
    }

    /**
     * Clears the busy flag and both spinners. The empty and error cases then show the loading view
     * again with a tip.
     */
    private void done() {
        loading = false;
        listView.setRefreshing(false);
        loadingView.hideAll();
        loadingView.setVisibility(View.GONE);
    }
}
