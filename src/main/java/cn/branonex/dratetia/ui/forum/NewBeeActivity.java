/*
 * Shows a paged list of users for one forum, identified by the "fid" extra. loadData sends
 * getAtDarenList with the cursor in pos, where a null pos means the first page, and renderPage
 * adds each page to the adapter and saves the next cursor. The list footer asks for the next page
 * when another full page may follow. A SelectEvent on the default EventBus closes the screen, and
 * the registration ends in onDestroy.
 */
package cn.branonex.dratetia.ui.forum;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.friends.invite.FollowListAdapter;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;
import com.branonex.libries.topic.event.SelectEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewBeeActivity extends BaseActivity {

    private ListView listView;

    private PageAlertView alertView;
    private View loadingView;

    private FollowListAdapter adapter;

    private String fid;
    /**
     * Paging cursor returned by the server; null before the first page loads.
     */
    private String pos;
    private YFootView footView;

    /**
     * The footer is added before setAdapter, which older ListView versions require, and it is not
     * selectable. Its "more" action calls loadData again with the current pos.
     */
    private void initViews30() {
        loadingView = findViewById(R.id.progress);
        alertView = (PageAlertView) findViewById(R.id.alert);
        listView = (ListView) findViewById(R.id.moments_list);

        footView = new YFootView(this, R.drawable.listfoot_newbee);
        footView.setListView(listView);
        footView.setOnMoreListener(NewBeeActivity.this::loadData);
        listView.addFooterView(footView, null, false);

        adapter = new FollowListAdapter(this, 16);
        listView.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    private void loadData() {
        // The full-screen spinner is shown only for the first page; later pages load through the
        // footer.
        if (pos == null)
            loadingView.setVisibility(View.VISIBLE);
        Map<String, String> requestParams = new HashMap<>();
        // A missing fid is sent as an empty string instead of being left out.
        requestParams.put("fid", TextUtils.isEmpty(fid) ? "" : fid);
        // Page size 20. The full-page checks in renderPage and onFailure use the same number.
        requestParams.put("limit", String.valueOf(20));
        if (!TextUtils.isEmpty(pos)) {
            requestParams.put("pos", pos);
        }
        Call<JsonGlobalResult<PageData<UserInfo>>> call = DataFactory.create(CommunityApi.class).getAtDarenList(requestParams);

        call.enqueue(new Callback<JsonGlobalResult<PageData<UserInfo>>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<PageData<UserInfo>>> call, Response<JsonGlobalResult<PageData<UserInfo>>> response) {
                // The spinner is hidden whatever the result. renderPage is called only through the
                // success handler.
                loadingView.setVisibility(View.GONE);
                ResultKt.handleGlobalSuccess(
                        response,
                        jsonGlobalResult -> {
                            renderPage(jsonGlobalResult);
                            return null;
                        }
                );
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<PageData<UserInfo>>> call, Throwable t) {
                // With nothing loaded, the alert is shown. With rows already shown, a retry is
                // offered only when the count is a multiple of 20: 40 rows offer a retry, 37 rows
                // do not, because the last page came back short.
                if (adapter.getDataList() == null || adapter.getDataList().size() == 0) {
                    alertView.show("网络异常", R.drawable.qzone_follow_fail_tip_pic);
                } else {
                    if (adapter.getDataList().size() % 20 == 0)
                        footView.showMessage("点击重新加载", true);
                }

                loadingView.setVisibility(View.GONE);
            }
        });

    }

    private void setupToolbar() {
        setBackNavigation();

        getToolbar2().setTitle("达人");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(SelectEvent select) {
        finish();
    }

    @Override
    protected void initViews() {
        fid = getIntent().getStringExtra("fid");
        setupToolbar();
        initViews30();

        loadData();
        EventTracker.logEventDebug(this, "325_dratetia_to_hot_person_view_count");

    }

    private void renderPage(PageData<UserInfo> data) {
        if (data == null) {
            return;
        }
        List<UserInfo> list = data.getList();
        // A first-page load replaces the list instead of adding to it.
        if (pos == null) {
            adapter.clearData();
        }
        // The empty alert applies only to the first page; an empty later page just ends the
        // paging.
        if (pos == null && (list == null || list.size() == 0)) {
            alertView.show("该车轮会还没有达人", R.drawable.qzone_follow_no_pic);
        } else {
            alertView.hide();
        }

        // Saved before the footer is updated, so the next "more" request sends this cursor. If the
        // server returns no pos, the next load counts as a first page again and clears the list.
        pos = data.getPos();
        // A full page of 20 keeps the "view more" footer. A shorter page, for example 12, removes
        // the footer and ends paging.
        if (list != null && list.size() >= 20) {
            footView.showViewMore(false);
        } else {
            footView.removeFooter();
        }
        if (list != null) {
            adapter.addData(list);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newbee;
    }


}
