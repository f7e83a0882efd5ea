/*
 * Lists locally stored navigation history entries from NavigationHistoryDao in a ListView through
 * NavigationHistoryAdapter. The whole query runs synchronously in initViews. A PageAlertView is
 * shown instead when no entry comes back. The class is marked deprecated.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.db.NavigationHistoryDao;
import cn.branonex.dratetia.model.discovery.BisNavigationHistoryModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.nearby.adapter.NavigationHistoryAdapter;

import cn.branonex.dratetia.widget.PageAlertView;

import java.util.List;

@Deprecated
public class NavigationHistoryActivity extends BaseActivity {

    private ListView listView;
    private NavigationHistoryAdapter adapter;

    private View loadingView;
    private PageAlertView alertView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigation_history;
    }

    @Override
    protected void initViews() {
        initToolbar();

        listView = (ListView) findViewById(R.id.navigation_history_list);
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);

        adapter = new NavigationHistoryAdapter(this);
        listView.setAdapter(adapter);
        loadingView.setVisibility(View.VISIBLE);
        // queryAll runs on the calling thread, between showing and hiding the loading view.
        List<BisNavigationHistoryModel> models = new NavigationHistoryDao(this).queryAll();
        loadingView.setVisibility(View.GONE);
        // A null result and an empty list both count as no history.
        if (models == null || models.size() == 0) {
            alertView.show("最近没有导航记录", R.drawable.alert_history);
        } else {
            adapter.addItems(models);
        }
    }

    private void initToolbar() {
        getToolbar().setTitle("最近导航");
        initBaseTitle();

    }

    @Override
    public void onClick(View v) {

    }
}
