/*
 * Lists groups in two tabs, recommended (index 0) and the user's own (index 1), through one
 * ListView and one adapter. On start it shows a loading view and loads both lists, first from
 * GroupApi's cache and then from the network; create-success and quit broadcasts and any RESULT_OK
 * activity result reload both from the network only. Each handler stores its list in a field, and
 * only the selected tab is pushed to the adapter and given its empty-state alert. The loading view
 * hides once both loaded flags are set.
 */
package cn.branonex.dratetia.ui.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.group.JsonGroupListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.group.adapter.GroupListAdapter;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.dratetia.widget.TabSwitcher;
import cn.branonex.dratetia.widget.TitleLayout;

import com.client.http.cache.CacheResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends BaseActivity {

    private ListView groupListView;
    private TabSwitcher tabSwitcher;
    PageAlertView alertView;
    private View loadingView;

    private View headerView;
    private GroupListAdapter groupAdapter;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;

    /**
     * Latest successful list for each tab; handlers clear and refill them, and showTab hands one
     * to the adapter.
     */
    List<GroupModel> myGroups = new ArrayList<>();
    List<GroupModel> recommendGroups = new ArrayList<>();

    /**
     * Selected tab, 0 recommended and 1 mine; handlers check it to decide whether their result
     * touches the alert and adapter.
     */
    int currentTab = 0;

    /**
     * Both must be true before hideLoadingIfReady hides the loading view.
     */
    boolean groupsLoaded;
    boolean recommendLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_group;
    }

    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
        imageOptions = ImageOptions.defaultOptions();
        initTitleBar();
        findViews();
        loadingView.setVisibility(View.VISIBLE);
        // true reads the cache first, so stored data can appear before the network answer.
        loadMyGroups(true);
        loadRecommendGroups(true);
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("action_group_create_success");
        filter.addAction("action_group_quit");
        return true;
    }

    /**
     * Both lists are refetched with the cache skipped, so the older stored copy is not shown
     * again.
     */
    @Override
    protected void handleBroadcast(Intent intent) {
        if ("action_group_create_success".equals(intent.getAction())
                || "action_group_quit".equals(intent.getAction())) {
            loadMyGroups(false);
            loadRecommendGroups(false);
        }
    }

    private void findViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        groupListView = (ListView)findViewById(R.id.group_listview);
        headerView = LayoutInflater.from(this).inflate(R.layout.include_head_search_view, null);
        ((TextView)headerView.findViewById(R.id.search_hint)).setText("输入群名称或群号搜索");
        headerView.findViewById(R.id.searchBtn).setOnClickListener(new SearchClickListener(this));
        // Added before setAdapter, which older Android versions require for header views; false
        // makes the header unselectable. The header takes position 0, shifting item positions by
        // one.
        groupListView.addHeaderView(headerView, null, false);
        groupAdapter = new GroupListAdapter(this, 0);
        groupAdapter.setListener(new GroupItemListener(this));
        groupListView.setAdapter(groupAdapter);
        alertView = (PageAlertView) findViewById(R.id.alert);
    }

    private void initTitleBar() {
        initBaseTitle();
        getTitleBar().setRightButton("创建", -1).setOnClickListener(new CreateClickListener(this));

        tabSwitcher = new TabSwitcher(this, new String[]{"推荐群组", "我的群组"});
        getTitleBar().addMiddleView(tabSwitcher);
        tabSwitcher.setCheckListener(new TabCheckListener(this));
        // Starts on index 0, matching the initial currentTab.
        tabSwitcher.setCurrentIndex(0);
    }

    final void hideLoadingIfReady() {
        if(groupsLoaded && recommendLoaded) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void loadMyGroups(boolean fromCache) {
        if (fromCache) {
            // Cached data is used only when it exists and its code is 1; the network request below
            // runs either way.
            CacheResult cache = GroupApi.getCache(JsonGroupListModel.class, "cache_key_mygroups", 1000 * 60);
            if (cache.hasData() && ((JsonGroupListModel) cache.getData()).getCode() == 1) {
                handleMyGroups((JsonGroupListModel) cache.getData());
            }
        }
        GroupApi.getMyGroups(new MyGroupsCallback(this));
    }

    private void loadRecommendGroups(boolean fromCache) {
        if (fromCache) {
            CacheResult cache = GroupApi.getCache(JsonGroupListModel.class, "cache_key_recommend_groups", 1000 * 60);
            if (cache.hasData() && ((JsonGroupListModel) cache.getData()).getCode() == 1) {
                handleRecommendGroups((JsonGroupListModel) cache.getData());
            }
        }
        GroupApi.getRecommendGroups(new RecommendGroupsCallback(this));
    }

    /**
     * A code other than 1 is ignored and the previous list kept. Otherwise the list is replaced,
     * and only when tab 1 is showing are the alert and adapter updated; with tab 0 showing, the
     * new list waits in myGroups.
     */
    void handleMyGroups(JsonGroupListModel model) {
        if (model.getCode() == 1) {
            List<GroupModel> groups = model.getData();
            myGroups.clear();
            if (groups != null && groups.size() > 0) {
                myGroups.addAll(groups);
                if (currentTab == 1) {
                    alertView.hide();
                }
            } else {
                if (currentTab == 1) {
                    alertView.showMessage("你加入的群组会显示在这里", R.drawable.alert_history);
                }
            }
            if (currentTab == 1) {
                showTab(1);
            }
        }
    }

    /**
     * Same steps as handleMyGroups, for tab 0 and recommendGroups, with its own empty-state
     * message.
     */
    void handleRecommendGroups(JsonGroupListModel model) {
        if (model.getCode() == 1) {
            List<GroupModel> groups = model.getData();
            recommendGroups.clear();
            if (groups != null && groups.size() > 0) {
                recommendGroups.addAll(groups);
                if (currentTab == 0) {
                    alertView.hide();
                }
            } else {
                if (currentTab == 0) {
                    alertView.showMessage("推荐的群组会显示在这里", R.drawable.alert_history);
                }
            }
            if (currentTab == 0) {
                showTab(0);
            }
        }
    }

    /**
     * Index 1 sets mine mode with myGroups and index 0 sets recommend mode with recommendGroups;
     * any other value does nothing. The adapter is cleared before the new list is set.
     */
    void showTab(int index) {
        if (index == 1) {
            groupAdapter.setMineMode(true);
            groupAdapter.clear();
            groupAdapter.setData(myGroups);
            groupAdapter.notifyDataSetChanged();
        } else if (index == 0) {
            groupAdapter.setMineMode(false);
            groupAdapter.clear();
            groupAdapter.setData(recommendGroups);
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Any request code counts: each RESULT_OK reply refetches both lists from the network without
     * the cache.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            loadMyGroups(false);
            loadRecommendGroups(false);
        }
    }
}
