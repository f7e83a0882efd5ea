/*
 * Shows one feature as a paged list under a large image header whose scrolling drives the toolbar.
 * initData checks the feature id from the launching intent and builds the toolbar, the inflated
 * header, the list, its footer and the adapter. Only then does it call observeViewModel, because
 * every observer writes into those views. FeatureViewModel publishes three streams: the first page
 * (results), later pages (resultLive) and the header data (getFeatureInfo). setSearchKey starts
 * the first page, and the footer's load-more calls it again with the same id.
 */
package com.dratetia.libraries.clcommunity.ui.feature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.extra.arch.NonNullObserver;
import com.dratetia.libraries.clcommunity.base.ext.ObjectExt;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter;
import com.dratetia.libraries.clcommunity.ui.feature.util.FeatureDecoration;
import com.dratetia.libraries.clcommunity.ui.feature.util.FeatureLayoutUtil;
import com.dratetia.libraries.clcommunity.ui.feature.util.LinearLayoutManagerAccurateOffset;
import com.dratetia.libraries.clcommunity.ui.feature.vm.FeatureViewModel;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.libraries.clcommunity.utils.NumberFormatter2;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.clutils.utils.StatusBarUtils;

import java.util.List;

public class FeatureBigActivity extends BaseActivity {
    private LoadingDataTipsView loadingTips;
    private RecyclerView recyclerView;
    private ClToolbar toolbar2;
    private YFootView footView;
    private FeatureBigAdapter adapter;

    private ImageView headImage;
    private TextView topicsText;
    private TextView viewCountText;
    private TextView nameText;

    private FeatureViewModel viewModel;
    /**
     * Replaced in initData by getStringExtra, which can return null; a null or empty id finishes
     * the activity before any view or observer is set up.
     */
    @NonNull
    private String featureId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_big_feature_layout;
    }

    private void observeViewModel() {
        // ViewModelProviders.of(this) keeps the same FeatureViewModel instance across
        // configuration changes of this activity, so a rotation re-attaches observers instead of
        // starting a fresh model.
        viewModel = ViewModelProviders.of(this).get(FeatureViewModel.class);
        // First-page stream: a successful page replaces every adapter row, and while loading the
        // list is hidden behind the loading tips.
        viewModel.results.observe(this, resource -> ObjectExt.notNull(resource, stateDataResource -> {
            switch (stateDataResource.getStatus()) {
                case LOADING:
                    loadingTips.showLoading();
                    recyclerView.setVisibility(View.GONE);
                    break;
                case SUCCESS: {
                    loadingTips.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    List list = stateDataResource.getData();
                    if (list == null || list.isEmpty()) {
                        footView.showNoMore();
                        // An empty first page skips replaceItems, so the adapter keeps whatever
                        // rows it already had and the footer only reports that nothing more
                        // follows.
                        break;
                    }
                    // Fewer than 10 rows is taken as the last page: 7 rows shows "no more", while
                    // exactly 10 leaves the footer offering load more.
                    if (list.size() < 10) {
                        footView.showNoMore();
                    } else {
                        footView.showLoadMore(false);
                    }
                    adapter.replaceItems(list);
                    break;
                }
                case FAILED:
                    // The retry repeats the request for the same featureId through setKeyword.
                    loadingTips.showError(() -> viewModel.setKeyword(featureId));
                    break;
                default:
                    break;
            }

            return null;
        }));

        // Later pages are appended rather than replacing rows. Only an empty page ends paging
        // here, so a short non-empty page still leaves load more on offer.
        viewModel.resultLive.observe(this, stateDataResource -> ObjectExt.notNull(stateDataResource, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    footView.showLoading();
                    break;
                case SUCCESS: {
                    List list = resource.getData();
                    if (list == null || list.isEmpty()) {
                        footView.showNoMore();
                    } else {
                        footView.showLoadMore(false);
                        adapter.addItems(list);
                    }
                    break;
                }
                case FAILED:
                    // A failed later page keeps the rows already shown and only turns the footer
                    // into a retry control.
                    footView.showRetry("点击重新加载", true);
                    break;
                default:
                    break;
            }
            return null;
        }));

        // Header data also sets the toolbar's middle title. The toolbar is null-checked because
        // findViewById can return null.
        viewModel.getFeatureInfo().observe(FeatureBigActivity.this, new NonNullObserver<>(stateDataResource -> {
            topicsText.setText(String.format("话题量:%s", NumberFormatter2.format(stateDataResource.topics)));
            viewCountText.setText(String.format("浏览量:%s", NumberFormatter2.format(stateDataResource.views)));
            nameText.setText(stateDataResource.name);
            ObjectExt.notNull(toolbar2, (ClToolbar resource) -> {
                resource.setMiddleTitle(stateDataResource.name);
                return null;
            });
            // The image request carries the url, the target view and a placeholder, and is then
            // handed to ImageLoader with this activity as context.
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(stateDataResource.pic);
            builder.into(headImage);
            builder.placeholder(ImageDefaults.PLACEHOLDER);
            ImageLoader.displayImage(FeatureBigActivity.this, builder.build());
            return null;
        }));

        // Issued last, so all three observers are registered before the first request runs.
        viewModel.setSearchKey(featureId);
    }

    /**
     * The extra key "feature_id" must match the key that initData reads.
     */
    public static void start(@NonNull Context context, @NonNull String featureId, @Nullable String featureName) {
        Intent intent = new Intent(context, FeatureBigActivity.class);
        intent.putExtra("feature_id", featureId);
        intent.putExtra("feature_name", featureName);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

        featureId = getIntent().getStringExtra("feature_id");
        // TextUtils.isEmpty treats null as empty, so both cases show the toast and close the
        // screen.
        if (TextUtils.isEmpty(featureId)) {
            TipToast.show(this, "非法参数");
            finish();
            return;
        }

        toolbar2 = (ClToolbar) findViewById(R.id.navigationBar);
        loadingTips = (LoadingDataTipsView) findViewById(R.id.clcom_alertview);

        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        StatusBarUtils.setStatusBarLightMode(this, false);
        ClToolbar.fitStatusBar(this, toolbar2);

        View headView = LayoutInflater.from(this).inflate(R.layout.clcom_big_feature_head, null);
        headImage = (ImageView) headView.findViewById(R.id.clcom_feature_head_img);
        topicsText = (TextView) headView.findViewById(R.id.clcom_feature_head_topics);
        viewCountText = (TextView) headView.findViewById(R.id.clcom_feature_head_view);
        nameText = (TextView) headView.findViewById(R.id.clcom_feature_head_name);

        recyclerView = (RecyclerView) findViewById(R.id.clcom_feature_list);
        // The layout manager is passed, through recyclerView, to bindHeaderScroll below, which
        // links list scrolling to the toolbar.
        LinearLayoutManagerAccurateOffset linearLayoutManager = new LinearLayoutManagerAccurateOffset(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        FeatureDecoration decoration = new FeatureDecoration();
        recyclerView.addItemDecoration(decoration);

        // header height follows a 16:9 ratio of the screen width
        FeatureLayoutUtil.bindHeaderScroll(this, recyclerView, toolbar2, ScreenUtils.getScreenWidth(this) / 16f * 9f);
        footView = new YFootView(FeatureBigActivity.this, R.drawable.clcom_selector_transparent_tran_gray);
        // The lambda reads the viewModel field only when tapped, so it relies on observeViewModel
        // having assigned it by then.
        footView.setOnMoreListener(() -> viewModel.setSearchKey(featureId));
        footView.setListView(recyclerView);
        adapter = new FeatureBigAdapter();
        // The header is added before the footer, giving adapter position 0 to the header and the
        // last position to the footer.
        adapter.addHeaderView(headView);
        adapter.addFooterView(footView);
        recyclerView.setAdapter(adapter);

        // Must stay after the adapter, footer and header views are assigned, because the observers
        // use them as soon as data arrives.
        observeViewModel();
    }
}
