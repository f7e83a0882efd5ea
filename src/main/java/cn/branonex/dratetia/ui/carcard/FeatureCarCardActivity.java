/*
 * Shows a paged, pull-to-refreshable list of nearby stream items fetched with the stored location,
 * plus a toolbar item that leads to the user's own card. initViews wires the footer tap and the
 * pull-to-refresh callback, and both end in loadData. nextPos is the shared paging cursor: it is
 * null for the first page and is replaced by the server's pos after each successful page. Each
 * response is checked against the cursor it was requested with, so only a response that still
 * matches the list updates the adapter, footer and alert.
 */
package cn.branonex.dratetia.ui.carcard;

import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CarCardApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.main.JsonNearStream;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.main.adapter.MainAdapter;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.prefs.PrefUtils;
import cn.branonex.dratetia.widget.dialog.CarCardPopDialog;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import com.android.volley.a.VolleyListener;
import com.android.volley.a.VolleyParams;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

/**
 * 精选车车名片Activity
 */
public class FeatureCarCardActivity extends BaseActivity {

    /**
     * Pull-to-refresh list; setmEnableDownLoad turns on only after a full page of 20 results and
     * turns off after a short page.
     */
    private PullRefreshListView topicListView;
    private YFootView footView;
    private MainAdapter adapter;
    /**
     * Paging cursor from the last successful response; null or empty means the next request asks
     * for the first page and replaces the adapter contents instead of appending.
     */
    private String nextPos;
    private PageAlertView alertView;
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feature_car_card;
    }

    @Override
    protected void initViews() {
        setupToolbar();

        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);
        topicListView = (PullRefreshListView) findViewById(R.id.topic_listView);
        // Footer that shows load more, no more or a retry message; tapping it requests the page
        // after the current nextPos.
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray, topicListView);
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                Analytics.onEvent(FeatureCarCardActivity.this, "296_nearby_topic_click", "加载更多");
                loadData();
            }
        });
        topicListView.addFooterView(footView);
        topicListView.setOnUpdateTask(new RefreshableListView.OnUpdateTaskListener() {
            @Override
            public void onUpdate() {
                Analytics.onEvent(FeatureCarCardActivity.this, "296_nearby_topic_click", "下拉刷新");
                // Clearing the cursor makes loadData fetch the first page, and the success handler
                // then calls the set methods rather than the append methods.
                nextPos = null;
                loadData();
            }

            @Override
            public void onUpdateFinished() {

            }
        });
        adapter = new MainAdapter(this);
        topicListView.setAdapter(adapter);

        // Initial first-page load, made while nextPos is still null.
        loadData();
    }

    private void loadData() {
        // Every request hides any earlier alert and shows the loading view, including footer and
        // pull-to-refresh loads.
        alertView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        VolleyParams params = new VolleyParams();
        if (!TextUtils.isEmpty(nextPos)) {
            params.a("pos", nextPos);
        }
        // Page size 20; the success and error handlers both use this same number to decide whether
        // more pages exist.
        params.a("limit", 20);

        // 定位地址
        final String currentCity = PrefUtils.getString(this, "pre_location_city", null);
        final String currentCode = PrefUtils.getString(this, "pre_location_city_code", null);
        final String currentLatitude = PrefUtils.getString(this, "pre_location_lat", null);
        final String currentLongitude = PrefUtils.getString(this, "pre_location_lng", null);
        // The location values are read from preferences again on every call and are null when
        // nothing is stored under these keys.
        params.a("city_name", currentCity);
        params.a("city_code", currentCode);
        params.a("lat", currentLatitude);
        params.a("lng", currentLongitude);

        // Snapshot of the cursor this request used; the callback compares it with nextPos to spot
        // a response that no longer matches the list.
        final String requestPos = nextPos;
        CarCardApi.service.getNearStream(params, new VolleyListener<JsonNearStream>() {
            @Override
            public void a(JsonNearStream response) {
                // Drops the response when the activity is finishing or nextPos has changed. For
                // example, a pull-to-refresh that resets nextPos to null while a request with pos
                // "p2" is in flight makes that older response stop here, so it cannot append to
                // the refreshed list.
                if (isFinishing() || !TextUtils.equals(requestPos, nextPos)) {
                    return;
                }
                topicListView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);

                if (response.getCode() == 1) {
                    // An empty first page shows the no-content alert, and any other successful
                    // page hides it.
                    if (nextPos == null && (response.data.result == null || response.data.result.size() == 0)) {
                        // 第一页没有数据
                        alertView.showAlert("无内容", R.drawable.alert_history);
                    }else{
                        alertView.hideAlert();
                    }
                    // A first page replaces the adapter's users and models, and later pages append
                    // to both.
                    if (TextUtils.isEmpty(nextPos)) {
                        adapter.setUserInfos(response.data.users);
                        adapter.setModels(response.data.result);
                    } else {
                        adapter.appendUserInfos(response.data.users);
                        adapter.appendModels(response.data.result);
                    }
                    // The cursor advances only after the adapter is updated, so the checks above
                    // still see the cursor this page was requested with.
                    nextPos = response.data.pos;

                    // A short page ends paging. With limit 20, a page of 13 results shows no more
                    // and disables load-more, while exactly 20 keeps it enabled even if the next
                    // page turns out empty.
                    if (response.data.result == null || response.data.result.size() < 20) {
                        footView.showNoMore();
                        topicListView.setmEnableDownLoad(false);
                    } else {
                        footView.showLoadMore(false);
                        topicListView.setmEnableDownLoad(true);
                    }
                } else {
                    // With a non-success code, the server message is shown as a toast and the
                    // cursor, adapter and footer stay unchanged.
                    ToastUtils.show(FeatureCarCardActivity.this, response.getMsg());
                }
            }

            @Override
            public void a(com.android.volley.u error) {
                if (isFinishing()) {
                    return;
                }

                topicListView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                // The error display depends on what is already listed. An empty adapter gets the
                // full-page network alert. A count that is a multiple of 20, such as 40, means the
                // last page was full, so the footer offers a retry. A count such as 35 changes
                // nothing further.
                if (adapter.getCount() == 0) {
                    alertView.showAlert("网络异常", R.drawable.alert_wifi);
                } else if (adapter.getCount() % 20 == 0) {
                    footView.showMessage("点击重新加载", true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void setupToolbar() {
        getToolbar().setTitle("名片广场");
        enableBackNavigation();

        // Auth and VIP status are read once when the toolbar is built, so the icon and click
        // behaviour do not follow later changes while this activity is open.
        final boolean authed = AccountUtils.getInt(this, AccountUtils.KEY_AUTH_STATUS) == 1;
        final boolean vipCard = AccountUtils.getVipStatus(this) == 1;

        // Menu item id 1 is matched in the click listener below.
        MenuItem item = getToolbar().getMenu()
                .add(Menu.NONE, 1, 1, "我的名片");
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        if (vipCard) {
            item.setIcon(R.drawable.carcard_list_menu_item_icon_v);
        } else {
            item.setIcon(R.drawable.carcard_list_menu_item_icon_get);
        }
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // VIP users and users who are not authenticated both go to their own profile page;
                // only authenticated non-VIP users get the card pop-up dialog.
                if (item.getItemId() == 1) {
                    if (vipCard) {
                        Analytics.onEvent(FeatureCarCardActivity.this, "320_jinxuan_carcard_right_top_btn_click");
                        PersonCenterActivity.enter(FeatureCarCardActivity.this, AccountUtils.getUid(FeatureCarCardActivity.this));
                    }else {
                        if (authed) {
                            new CarCardPopDialog(FeatureCarCardActivity.this).show();
                            Analytics.onEvent(FeatureCarCardActivity.this, "320_carcard_pop_show", "精选汽车名片打开我的");
                        }else {
                            Analytics.onEvent(FeatureCarCardActivity.this, "320_jinxuan_carcard_right_top_btn_click");
                            PersonCenterActivity.enter(FeatureCarCardActivity.this, AccountUtils.getUid(FeatureCarCardActivity.this));
                        }
                    }
                }
                return false;
            }
        });
    }
}
