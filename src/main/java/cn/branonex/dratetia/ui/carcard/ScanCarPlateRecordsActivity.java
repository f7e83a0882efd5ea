/*
 * Lists, page by page, the scan records of one plate identified by the auth id from the intent,
 * with a header row giving the total scan count. loadRecords requests 20 records after nextPos and
 * sends non-success codes into the same failure path as transport errors. renderRecords clears the
 * adapter on a first page, adds or removes the header based on emptiness and the total, advances
 * the cursor, sets the footer and appends the records. The header view is created once and then
 * attached or detached on each render.
 */
package cn.branonex.dratetia.ui.carcard;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CarCardApi2;
import cn.branonex.dratetia.model.carcard.JsonScanRecordsModel;
import cn.branonex.dratetia.model.carcard.ScanRecordModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.carcard.adapter.ScanRecordsAdapter;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;

import org.apache.http.Header;

/**
 * 车牌扫描记录
 */
public class ScanCarPlateRecordsActivity extends BaseActivity {
    /**
     * Text row built in initListView but attached to the list only by renderRecords, and only when
     * the total is positive.
     */
    private TextView headerView;
    private ListView recordsListView;
    private ScanRecordsAdapter adapter;

    private PageAlertView alertView;
    private View loadingView;

    /**
     * Read once from the intent and sent with every getScanRecords request.
     */
    private String authId;
    private String nextPos;
    /**
     * Intent flag passed straight to the adapter; it is false when the extra is missing.
     */
    private boolean isOwner;
    /**
     * Display width in pixels; a quarter of it goes to the adapter, so 1080 gives 270.
     */
    private int screenWidth;
    private YFootView footView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_car_plate_records;
    }

    @Override
    protected void initViews() {
        isOwner = getIntent().getBooleanExtra("extra_is_owner", false);
        authId = getIntent().getStringExtra("extra_auth_id");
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

        headerView = new TextView(this);
        headerView.setGravity(Gravity.CENTER);
        // AbsListView layout params are used because the view becomes a list header row.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from
        // being scaled a second time.
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.g_text_size_medium));
        headerView.setTextColor(0xff888888);
        headerView.setBackgroundColor(getResources().getColor(R.color.allpage_bg_color));
        // 12dp of vertical padding, converted to pixels for this screen's density.
        int vPadding = DensityUtils.dip2px(this, 12f);
        headerView.setPadding(0, vPadding, 0, vPadding);

        adapter = new ScanRecordsAdapter(this, isOwner, screenWidth / 4);
        recordsListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    private void setupToolbar() {
        enableBackNavigation();
        getToolbar().setTitle("车牌扫描记录");
    }

    private void loadRecords() {
        CarCardApi2.getScanRecords(authId, 20, nextPos,
                new JsonHttpCallback<JsonScanRecordsModel>() {

                    @Override
                    public void onSuccess(JsonScanRecordsModel response) {
                        if (response.getCode() == 1) {
                            renderRecords(response);
                        } else {
                            // A non-success code goes to onFailure with null headers, body and
                            // error, so it gets the same network alert or retry footer as a
                            // transport failure.
                            onFailure(response.getCode(), null, (String) null, null);
                        }
                    }

                    @Override
                    public void onFailure(int code, Header[] headers, String response, Throwable error) {
                        // An empty adapter gets the full-page network error. A data list whose
                        // size is a multiple of 20 means the last page was full, so the footer
                        // offers a retry. Any other size, such as 27, shows nothing more because
                        // that page was already short.
                        if (adapter.getCount() == 0) {
                            alertView.showNetworkError();
                        } else if (adapter.getDataList().size() % 20 == 0) {
                            footView.showMessage("点击重新加载", true);
                        }
                    }

                    @Override
                    public void onStart() {
                        // The full-screen loading view appears only for first-page requests, and
                        // onFinish hides it in every case.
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
        if (where == null) {
            where = new JsonScanRecordsModel.BisScanRecordsModel();
        }
        List<ScanRecordModel> recordList = where.getRecord();
        // Total scans of this plate, used only for the header text; it can be larger than the
        // number of records loaded so far.
        int totalCount = where.getTotal();

        if (nextPos == null) {
            // Clearing happens before nextPos is updated below, while it still shows whether this
            // is a first page.
            adapter.clearData();
        }

        if (nextPos == null && (recordList == null || recordList.size() == 0)) {
            // 第一页没有数据
            alertView.showAlert("没有扫描记录", R.drawable.alert_history);
            // For an empty first page the header is removed as well, so only the alert shows.
            // The header count tells whether the header was added, so it is never removed when
            // absent.
            if (recordsListView.getHeaderViewsCount() > 0) {
                recordsListView.removeHeaderView(headerView);
            }
        } else {
            if (totalCount > 0) {
                // The header count check keeps the header from being added twice on later pages.
                if (recordsListView.getHeaderViewsCount() == 0) {
                    // Null data and false add the header as a row that cannot be selected.
                    recordsListView.addHeaderView(headerView, null, false);
                }
                // A total of 7, for example, gives the text 有7人扫描过此车牌.
                headerView.setText("有" + totalCount + "人扫描过此车牌");
            } else if (recordsListView.getHeaderViewsCount() > 0) {
                // A total of zero or less on a non-empty page removes any header left from an
                // earlier render.
                recordsListView.removeHeaderView(headerView);
            }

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
        // Notify runs even when nothing was added, so a cleared first page is redrawn.
        adapter.notifyDataSetChanged();
    }
}
