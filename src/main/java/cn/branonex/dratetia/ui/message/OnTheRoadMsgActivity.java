/*
 * Shows a paged list of on-the-road history entries fetched through HistoryApi, with
 * pull-to-refresh, load-more and an empty-state alert. The pos returned by the server is the
 * paging cursor: null asks for the first page, and each reply stores the next one. Every reply is
 * appended to models, and the adapter is refilled with the whole list. A refresh, or a RESULT_OK
 * for request code 1000, resets pos and models before reloading.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.ontheroad.JsonOnTheRoadHistoryModel;
import cn.branonex.dratetia.model.discovery.ontheroad.OnTheRoadHistoryModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.widget.ChelunbarPullToRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;
import cn.branonex.dratetia.ui.message.adapter.OnTheRoadMsgAdapter;
import cn.branonex.dratetia.widget.PageAlertView;
import api.HistoryApi;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnTheRoadMsgActivity extends BaseActivity {

    ChelunbarPullToRefreshListView listView;
    View loadingView;
    PageAlertView alertView;

    private OnTheRoadMsgAdapter adapter;
    /**
     * Cursor for the next page, taken from each reply; null requests the first page and shows the
     * loading view.
     */
    String pos;
    /**
     * All entries loaded so far, across every page since the last reset.
     */
    List<OnTheRoadHistoryModel> models = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_on_the_road_msg;
    }

    @Override
    protected void initViews() {
        getToolbar2().setTitle("同时段上下班PK榜");
        showBackButton();
        adapter = new OnTheRoadMsgAdapter(OnTheRoadMsgActivity.this);
        setupViews();
        loadData(true);
    }

    @Override
    public void onClick(View v) {

    }

    public void setupViews(){
        alertView = (PageAlertView)findViewById(R.id.alert);
        loadingView = findViewById(R.id.loading);
        listView = (ChelunbarPullToRefreshListView)findViewById(R.id.my_msg_list);
        listView.getListHeaderView().setVisibility(View.VISIBLE);
        listView.setFootViewBackground(R.drawable.selector_transparent_tran_gray);
        listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask(){
            @Override
            public void onUpdate() {
                // A refresh restarts from the first page and drops the entries loaded so far.
                pos = null;
                models.clear();
                loadData(false);
            }
        });
        listView.setOnMoreListener(new ChelunbarPullToRefreshListView.OnMoreListener(){
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        listView.setAdapter(adapter);
    }

    private void loadData(boolean isProgress){
        // The loading view appears only for a first-page request, when pos is null.
        if(pos == null){
            loadingView.setVisibility(View.VISIBLE);
        }

        HistoryApi.getOnTheRoadHistory(pos, new retrofit.Callback<JsonOnTheRoadHistoryModel>() {
            @Override
            public void success(JsonOnTheRoadHistoryModel jsonOnTheRoadHistoryModel, Response response) {
                loadingView.setVisibility(View.GONE);
                listView.showMoreText(true);
                // Exceptions while applying the reply are swallowed without any message.
                try {
                    handleHistory(jsonOnTheRoadHistoryModel);
                } catch (Exception e){
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingView.setVisibility(View.GONE);
                listView.showMoreText(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                pos = null;
                models.clear();
                loadData(false);
            }
        }
    }

    private void handleHistory(JsonOnTheRoadHistoryModel jsonOnTheRoadHistoryModel){
        // A reply with any code other than 1 changes nothing beyond hiding the loading view.
        if(jsonOnTheRoadHistoryModel.getCode() == 1){
            JsonOnTheRoadHistoryModel.Data data = jsonOnTheRoadHistoryModel.data;
            if(data == null)
                data = new JsonOnTheRoadHistoryModel.Data();

            List<OnTheRoadHistoryModel> list = data.list;
            if(pos == null)
                models.clear();
            // The empty-state alert is shown only for an empty first page; an empty later page
            // keeps the list visible.
            if(pos == null && (list == null || list.size() == 0)){
                alertView.showWithMessage("还没有消息", R.drawable.alert_message);
            }else {
                alertView.hide();
            }
            // If the reply has no pos, the next load-more is treated as a first page and clears
            // models.
            pos = data.pos;
            // A page of 20 or more entries calls showMoreText(false); a shorter page calls
            // resetFoot.
            if(list != null && list.size() >= 20){
                listView.showMoreText(false);
            }else{
                listView.resetFoot();
            }
            // The adapter is emptied and refilled with all of models, so it matches the
            // accumulated list.
            adapter.clearItems();
            if(list != null)
                models.addAll(list);
            adapter.addItems(models);
            adapter.notifyDataSetChanged();
        }
    }
}
