/*
 * Lists the current user's own scan records page by page, showing a cached first page before the
 * network result arrives. loadRecords reads the cache only while nextPos is null, then requests 20
 * records from the current cursor. renderRecords clears the adapter on a first page, updates the
 * alert, cursor and footer, and appends the records. The footer's load-more tap calls loadRecords
 * again with the cursor left by the previous page.
 */
package cn.branonex.dratetia.ui.carcard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CarCardApi2;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.carcard.JsonScanRecordsModel;
import cn.branonex.dratetia.model.carcard.ScanRecordModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.carcard.adapter.MyScanRecordsAdapter;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.client.http.cache.CacheResult;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;

import org.apache.http.Header;

public class MyScanCarPlateRecordsActivity extends BaseActivity {
    private ListView recordsListView;
    private MyScanRecordsAdapter adapter;

    private PageAlertView alertView;
    private View loadingView;

    /**
     * Display width in pixels; a quarter of it is passed to the adapter, so 1080 gives 270.
     */
    private int screenWidth;
    private YFootView footView;

    /**
     * Paging cursor; null means the next load is a first page that clears the adapter.
     */
    private String nextPos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_car_plate_records;
    }

    @Override
    protected void initViews() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        setupToolbar();
        initListView();

        loadRecords();
    }

    private void initListView() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);

        recordsListView = (ListView) findViewById(R.id.records_listview);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray, recordsListView);
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadRecords();
            }
        });
        recordsListView.addFooterView(footView);

        adapter = new MyScanRecordsAdapter(this, screenWidth / 4);
        recordsListView.setAdapter(adapter);

        recordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the header count belong to header views and are ignored.
                if (position < recordsListView.getHeaderViewsCount()) return;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void setupToolbar() {
        enableBackNavigation();
        getToolbar().setTitle("我的扫描记录");
    }

    private void loadRecords() {
        // A cached first page is used only when the entry has data and its code is 1.
        if (nextPos == null) {
            //首次加载， 需从缓存中数据
            CacheResult<JsonScanRecordsModel> cacheResult = ForumApi.getCache(JsonScanRecordsModel.class, "cache_key_my_scan_records", 1000L);
            if (cacheResult.hasData() && cacheResult.getData().getCode() == 1) {
                renderRecords(cacheResult.getData());
                // renderRecords has just copied the cached pos into nextPos. Resetting it to null
                // makes the network request below fetch the first page again, and its
                // renderRecords call then clears the cached rows before adding the fresh ones.
                nextPos = null;
            }
        }

        // Requests 20 records after nextPos; when the cache path ran, this is still the first
        // page.
        CarCardApi2.getMyScanRecords(20, nextPos, new JsonHttpCallback<JsonScanRecordsModel>() {

            @Override
            public void onSuccess(JsonScanRecordsModel response) {
                // A response with any code other than 1 leaves the list, cursor and footer
                // unchanged.
                if (response.getCode() == 1) {
                    renderRecords(response);
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String response, Throwable error) {
                // An empty adapter shows the full-page network error. A data list whose size is a
                // multiple of 20, such as 20 or 40, means the last page was full, so the footer
                // offers a retry.
                if (adapter.getCount() == 0) {
                    alertView.showNetworkError();
                } else if (adapter.getDataList().size() % 20 == 0) {
                    footView.showMessage("点击重新加载", true);
                }
            }

            @Override
            public void onStart() {
                // The full-screen loading view appears only for first-page requests, and onFinish
                // hides it in every case.
                if (nextPos == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void renderRecords(JsonScanRecordsModel response) {
        JsonScanRecordsModel.BisScanRecordsModel where = response.getData();
        // A missing data block is treated as an empty page, so the code below takes the empty-list
        // branches.
        if (where == null) {
            where = new JsonScanRecordsModel.BisScanRecordsModel();
        }
        List<ScanRecordModel> recordList = where.getRecord();

        // Clearing happens before the cursor is updated below, while nextPos still shows whether
        // this is a first page.
        if (nextPos == null) {
            adapter.clearData();
        }

        if (nextPos == null && (recordList == null || recordList.size() == 0)) {
            // 第一页没有数据
            alertView.showAlert("没有扫描记录", R.drawable.alert_history);
        } else {
            alertView.hideAlert();
        }

        // 更新 pos
        nextPos = where.getPos();

        // 更换footerView 状态
        if (recordList == null || recordList.size() < 20) {
            // Fewer than 20 records, or none at all, ends paging with the no-more footer.
            footView.showNoMore();
        } else {
            footView.showLoadMore(false);
        }

        // 渲染数据
        if (recordList != null) {
            adapter.addData(recordList);
        }
        // Notify runs even when nothing was added, so a cleared first page is redrawn empty.
        adapter.notifyDataSetChanged();
    }
}
