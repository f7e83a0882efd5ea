/*
 * Shows a live-event feature list whose header view comes from FeatureLiveToolbarHelper, which is
 * created in initData and released in onDestroy. The intent's "id" becomes liveId, which loads the
 * first page through setSearchKeyword. The feature info that arrives later supplies featureId,
 * which the footer passes to setListQuery for further pages. First-page results replace the
 * adapter's rows, later pages are appended, and the footer shows whether more may follow.
 */
package com.dratetia.libraries.clcommunity.ui.feature;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.app.Analytics;
import com.dratetia.libraries.clcommunity.base.ext.ObjectExt;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureLiveAdapter;
import com.dratetia.libraries.clcommunity.ui.feature.util.FeatureLiveDecoration;
import com.dratetia.libraries.clcommunity.ui.feature.util.FeatureLiveToolbarHelper;
import com.dratetia.libraries.clcommunity.ui.feature.vm.FeatureLiveViewModel;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.libraries.clui.tips.TipToast;

import java.util.List;

public class FeatureLiveActivity extends BaseActivity {
    private LoadingDataTipsView loadingTips;
    private RecyclerView recyclerView;
    private YFootView footView;
    private FeatureLiveToolbarHelper toolbarHelper;
    private FeatureLiveAdapter adapter;

    private FeatureLiveViewModel viewModel;
    /**
     * Set from the intent in initData; a null or empty value finishes the activity.
     */
    @NonNull
    private String liveId = "";
    /**
     * Stays "" until feature info with a non-empty id arrives, so a load-more before that passes
     * "".
     */
    @NonNull
    private String featureId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_live_feature_layout;
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(FeatureLiveViewModel.class);
        viewModel.getFeatureInfo().observe(this, feature -> {
            // A null info or an empty id is ignored, keeping the previous featureId.
            if (feature != null && !TextUtils.isEmpty(feature.feature_id)) {
                featureId = feature.feature_id;
            }
        });
        viewModel.getResultList().observe(this, resource -> ObjectExt.notNull(resource, stateDataResource -> {
            switch (stateDataResource.getStatus()) {
                case LOADING:
                    loadingTips.showLoading();
                    recyclerView.setVisibility(View.GONE);
                    break;
                case SUCCESS: {
                    loadingTips.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    List list = stateDataResource.getData();
                    // An empty first page leaves the existing rows untouched.
                    if (list == null || list.isEmpty()) {
                        footView.showNoMore();
                        break;
                    }
                    // Same rule as the first page elsewhere: 7 rows means the last page, while 10
                    // or more keeps load more available.
                    if (list.size() < 10) {
                        footView.showNoMore();
                    } else {
                        footView.showLoadMore(false);
                    }
                    adapter.replaceItems(list);
                    break;
                }
                case FAILED:
                    // The retry repeats the first-page request by liveId, not by featureId.
                    loadingTips.showError(() -> viewModel.setSearchKeyword(liveId));
                    break;
                default:
                    break;
            }

            return null;
        }));

        // Later pages are appended. Only an empty page marks the end, and a failure turns the
        // footer into a retry control.
        viewModel.getFeatureItems().observe(this, resource -> ObjectExt.notNull(resource, stateDataResource -> {
            switch (stateDataResource.getStatus()) {
                case LOADING:
                    footView.showLoading();
                    break;
                case SUCCESS: {
                    List list = stateDataResource.getData();
                    if (list == null || list.isEmpty()) {
                        footView.showNoMore();
                    } else {
                        footView.showLoadMore(false);
                        adapter.addItems(list);
                    }
                    break;
                }
                case FAILED:
                    footView.showRetry("点击重新加载", true);
                    break;

                default:
                    break;
            }
            return null;
        }));

        // Runs after every observer is registered, so the first-page states reach them.
        viewModel.setSearchKeyword(liveId);
    }

    /**
     * The argument is stored under "id" and read back as liveId in initData.
     */
    public static void start(@NonNull Context context, @NonNull String featureId) {
        Intent intent = new Intent(context, FeatureLiveActivity.class);
        intent.putExtra("id", featureId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // not created when the activity finished early on a missing id
        if (toolbarHelper != null) {
            toolbarHelper.release();
        }
    }

    @Override
    protected void initData() {

        liveId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(liveId)) {
            TipToast.show(this, "非法参数");
            finish();
            return;
        }

        // Logged only after the id has been validated; the label carries liveId.
        Analytics.onEvent(this, "cl_cz_join", "进入车展_" + liveId);

        ClToolbar toolbar = (ClToolbar) findViewById(R.id.navigationBar);
        loadingTips = (LoadingDataTipsView) findViewById(R.id.clcom_alertview);

        // Created before the adapter because its header view becomes the adapter's first row.
        toolbarHelper = new FeatureLiveToolbarHelper(this, toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.clcom_feature_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        FeatureLiveDecoration decoration = new FeatureLiveDecoration();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(true);

        footView = new YFootView(this, R.drawable.clcom_selector_transparent_tran_gray);
        // The lambda reads featureId at tap time, so it uses whatever the feature-info observer
        // last stored.
        footView.setOnMoreListener(() -> viewModel.setListQuery(featureId));
        footView.setListView(recyclerView);

        adapter = new FeatureLiveAdapter();
        adapter.addHeaderView(toolbarHelper.getHeaderView());
        adapter.addFooterView(footView);

        recyclerView.setAdapter(adapter);

        observeViewModel();
    }
}
