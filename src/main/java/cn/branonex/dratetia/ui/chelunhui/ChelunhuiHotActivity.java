/*
 * Lists hot clubs grouped into titled sections. It draws a cached copy first when one is
 * available, then the network result, and rebuilds the whole list each time. A search button opens
 * the query screen with the same handle type, and a forum chosen there is passed back to this
 * screen's caller as its own result.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.chelunhui.JsonHotChelunhuiMapModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.view.DratetiaHuiSectionBuilder;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.client.http.cache.CacheResult;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;
import java.util.Map;

@Deprecated
public class ChelunhuiHotActivity extends BaseActivity {

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private int requestSearch = 1001;

    /**
     * Read from the launching intent with a default of 0 and forwarded unchanged to the search
     * screen.
     */
    public int handleType;

    private LinearLayout container;

    private View searchBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chelunhui_charts;
    }

    @Override
    protected void initData() {
        handleType = getIntent().getIntExtra("tag_handle_type", 0);
        initToolbar();
        findViews();
        bindListeners();
        loadHotData();
    }

    private void loadHotData() {
        // Show cached data first, then refresh from the network
        CacheResult cacheDataResult = ForumApi.readCache(JsonHotChelunhuiMapModel.class, "cache_key_chelunhui_hot", 60 * 1000);
        if (cacheDataResult.hasData()) {
            renderData((JsonHotChelunhuiMapModel) cacheDataResult.getData());
        }
        ForumApi.getHotDratetiaHui(this, 0, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onSuccess((JsonHotChelunhuiMapModel) o);
            }

            public void onSuccess(JsonHotChelunhuiMapModel jsonModel) {
                renderData(jsonModel);
            }
        });
    }

    private void renderData(JsonHotChelunhuiMapModel jsonModel) {
        // Only code 1 renders. Any other code leaves the current list untouched, so a refresh that
        // returns another code keeps the cached sections visible.
        if (jsonModel.getCode() == 1) {
            Map<String, List<ForumModel>> hots = jsonModel.getData();

            // The list is cleared before adding, so the network result replaces the cached one
            // instead of appending to it. A null or empty map leaves the list empty.
            container.removeAllViews();
            if (hots != null && hots.size() != 0) {
                // 渲染热门车轮会模块
                int i = 0;
                // A divider goes before every visible section except the first, so none is ever
                // added after the last visible section.
                for (Map.Entry<String, List<ForumModel>> entry : hots.entrySet()) {
                    // The builder may return null for a section, and such a section adds neither a
                    // view nor a divider. For entries A, B and C where B yields null, the list
                    // becomes A, divider, C.
                    View view = DratetiaHuiSectionBuilder.build(getLayoutInflater(), entry.getKey(), entry.getValue(), this);
                    if (view != null) {
                        if (container.getChildCount() > 0) {
                            View divider = new View(this);
                            // Width -1 is MATCH_PARENT and height is 1 pixel, with 10 dp of margin
                            // above, below and on the right.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 1);
                            lp.topMargin = DensityUtils.dip2px(this, 10);
                            lp.bottomMargin = DensityUtils.dip2px(this, 10);
                            lp.rightMargin = DensityUtils.dip2px(this, 10);
                            divider.setLayoutParams(lp);
                            divider.setBackgroundColor(getResources().getColor(R.color.divider));
                            container.addView(divider);
                        }
                        container.addView(view);
                    }
                    i++;
                }
            }
        }
    }

    private void findViews() {
        container = (LinearLayout) findViewById(R.id.container);
        searchBtn = findViewById(R.id.searchBtn);
    }

    private void bindListeners() {
        // The activity itself is the listener, and onClick picks the action by view id.
        searchBtn.setOnClickListener(this);
    }

    private void initToolbar() {
        initBaseTitle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                Intent intent = new Intent(this, QueryDratetiaHuiListActivity.class);
                intent.putExtra("tag_handle_type", handleType);
                startActivityForResult(intent, requestSearch);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ForumApi.cancelRequests(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A forum picked in search is copied into a fresh result intent. This screen then closes,
        // returning the forum to whoever opened it.
        if (resultCode == Activity.RESULT_OK && requestCode == requestSearch) {
            ForumModel forumModel = data.getParcelableExtra("tag_bundle_forum");
            Intent bundle = new Intent();
            bundle.putExtra("tag_bundle_forum", forumModel);
            setResult(Activity.RESULT_OK, bundle);
            finish();
        }
    }
}
