/*
 * Lists push notifications in pages of 20, fetched from NotifyApi.fetchPushIndex. The pos field is
 * a server cursor: null means start over, and each response stores the next cursor for the
 * following load-more call. Every request goes through setTranslucentStatus. On success it clears
 * the badge for id "-9", returns RESULT_OK with that id to the caller, and passes the body to
 * showMessages, which appends to the messages list and rebuilds the adapter from it.
 */
package cn.branonex.dratetia.ui.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.NotifyApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.message.JsonSysMsgModel;
import cn.branonex.dratetia.model.message.SysMsgModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.widget.ChelunbarPullToRefreshListView;
import cn.branonex.dratetia.ui.message.adapter.SysMessageAdapter;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendMsgActivity extends BaseActivity {

    private ChelunbarPullToRefreshListView listView;
    private PageAlertView alertView;
    private View loadingView;


    private SysMessageAdapter adapter;

    /**
     * Cursor from the last successful page. Null makes the next request fetch the first page and
     * makes showMessages discard earlier messages.
     */
    private String pos;

    /**
     * All notifications loaded so far across pages; the adapter is refilled from this list after
     * each response.
     */
    private List<SysMsgModel> messages = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 1000 returns OK, the cursor and cached list are reset and the list reloads
        // from the first page.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            pos = null;
            messages.clear();
            setTranslucentStatus(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_msg;
    }

    @Override
    protected void initViews() {
        getToolbar2().setTitle("");

        setBackNavigation();

        adapter = new SysMessageAdapter(this);

        bindViews();

        setTranslucentStatus(true);

    }


    @Override
    public void onClick(View v) {

    }

    public void bindViews() {
        alertView = ((PageAlertView) findViewById(R.id.page_alert_view));
        loadingView = findViewById(R.id.loadingView);
        listView = findViewById(R.id.chelunbar_listView);
        listView.getListHeaderView().setVisibility(View.VISIBLE);
        listView.setFootViewBackground(R.drawable.selector_white_list_foot);
        // Pull-to-refresh starts over from the first page. Load-more below keeps pos, so the
        // server continues after the last page.
        listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdate() {
                pos = null;
                setTranslucentStatus(false);
            }
        });
        listView.setOnMoreListener(new ChelunbarPullToRefreshListView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                setTranslucentStatus(false);
            }
        });
        listView.setAdapter(adapter);
    }


    private void setTranslucentStatus(boolean isSetAll) {
        Map<String, String> params = new HashMap<>();
        // start stays 0 and limit stays 20 on every call. Paging relies only on the pos cursor,
        // which is sent once it is non-empty.
        params.put("start", "0");
        params.put("limit", String.valueOf(20));
        if (!TextUtils.isEmpty(pos))
            params.put("pos", pos);

        ApiFactory.create(NotifyApi.class)
                .fetchPushIndex(params)
                .enqueue(new Callback<JsonSysMsgModel>() {
                    @Override
                    public void onResponse(Call<JsonSysMsgModel> call, Response<JsonSysMsgModel> response) {
                        listView.onRefreshComplete();
                        loadingView.setVisibility(View.GONE);
                        ResultKt.handleSuccess(response, result -> {
                            // The activity may have closed while the request was in flight, so the
                            // result is dropped before it touches badges or views.
                            if (isFinishing()) {
                                return null;
                            }
                            AppInitializer.getSharedManager().clearBadge("-9");
                            Intent intent = new Intent();
                            intent.putExtra("extra_uid", "-9");
                            setResult(RESULT_OK, intent);

                            showMessages(result);
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(Call<JsonSysMsgModel> call, Throwable t) {
                        listView.onRefreshComplete();
                        loadingView.setVisibility(View.GONE);
                        // With nothing loaded, a network alert replaces the list. Otherwise a foot
                        // text appears only when the count is a multiple of 20: it shows for 40
                        // loaded items but not for 35.
                        if (messages == null || messages.size() == 0) {
                            alertView.showAlert("", R.drawable.alert_wifi);
                        } else if (messages.size() % 20 == 0) {
                            listView.showFootText("", true);
                        }
                    }
                });
        // The loading view covers only a first-page load; the callback hides it again on both
        // success and failure.
        if (pos == null)
            loadingView.setVisibility(View.VISIBLE);

    }


    private void showMessages(JsonSysMsgModel data) {
        // A code other than 1 leaves the list, cursor and views unchanged.
        if (data.getCode() != 1) {
            return;
        }
        JsonSysMsgModel.BisSysMsgModel content = data.getData();

        if (content == null)
            content = new JsonSysMsgModel.BisSysMsgModel();
        List<SysMsgModel> newData = content.getNotifies();
        if (pos == null)
            messages.clear();

        // The empty alert appears only when a first page returns no items. An empty later page
        // keeps the existing list visible.
        if (pos == null && (newData == null || newData.size() == 0)) {
            alertView.showAlert("", R.drawable.alert_message);
        } else {
            alertView.hide();
        }

        pos = content.getPos();

        // A full page of 20 may mean more follow, and fewer means the end: 20 items show the more
        // footer, while 13 reset it.
        if (newData != null && newData.size() >= 20) {
            listView.showMoreText(false);
        } else {
            listView.resetFoot();
        }
        // The adapter is cleared and refilled with the whole accumulated list, not just the new
        // page.
        adapter.clearItems();

        if (newData != null) {
            //设置时间格式
            for (int i = 0; i < newData.size(); i++) {
                long time;
                try {
                    // created arrives as a numeric string. An unparsable value becomes 0 before
                    // the field is rewritten in place as a friendly time label.
                    time = Long.parseLong(newData.get(i).getCreated());
                } catch (Throwable e) {
                    time = 0;
                }
                newData.get(i).setCreated(DateUtils.friendlyTime(time));
            }
            messages.addAll(newData);
        }

        adapter.addItems(messages);
        adapter.notifyDataSetChanged();
    }
}
