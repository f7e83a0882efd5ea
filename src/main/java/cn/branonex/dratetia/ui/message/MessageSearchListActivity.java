/*
 * Shows the messages that match a keyword within one conversation. The conversation id, display
 * name, type and keyword arrive as intent extras. Type 22 searches group messages and any other
 * type searches user messages through the shared chat manager. Matches go straight into the
 * adapter. One batch request then fetches the senders' profiles and merges them into the adapter's
 * user map when they arrive.
 */
package cn.branonex.dratetia.ui.message;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.cache.userinfo.UserInfoCallback;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingSearchModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.message.adapter.ChattingSearchAdapter2;
import cn.branonex.dratetia.utils.StringUtils;

import cn.branonex.dratetia.widget.PageAlertView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class MessageSearchListActivity extends BaseActivity {

    /**
     * Intent extra keys read in initViews. Callers must put values under these exact keys; a
     * missing EXTRA_TYPE falls back to 21, which runs a user search.
     */
    public static String EXTRA_NAME = "extra_name";
    public static String EXTRA_ID = "extra_id";
    public static String EXTRA_TYPE = "extra_type";
    public static String EXTRA_SEARCH_KEY = "extra_search_key";

    private String name;
    private int type;
    private String targetId;
    private String searchKey;


    private ListView listView;
    private ChattingSearchAdapter2 adapter;
    private PageAlertView alertView;

    @Override
    protected void onDestroy() {
        // Drops any profile request still tagged with this class name, the same tag passed to
        // loadUsersFresh, so its callback does not touch the adapter after the screen is gone.
        UserInfoLoader.getInstance(this).cancelRequests(MessageSearchListActivity.class.getName());
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_search_list;
    }

    @Override
    protected void initViews() {
        setBackNavigation();


        name = getIntent().getStringExtra(EXTRA_NAME);

        getToolbar2().setTitle(StringUtils.defaultIfEmpty(name, ""));
        type = getIntent().getIntExtra(EXTRA_TYPE, 21);
        targetId = getIntent().getStringExtra(EXTRA_ID);
        searchKey = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
        listView = (ListView) findViewById(R.id.message_search_listview);
        alertView = (PageAlertView) findViewById(R.id.page_alert_view);
        alertView.hide();
        adapter = new ChattingSearchAdapter2(this);
        adapter.setKeyword(searchKey);
        listView.setAdapter(adapter);
        adapter.clearItems();
        List<ChattingSearchModel> searchModels;
        // Only 22 selects the group search, and there the group id is also handed to the adapter
        // as its label. A value of 21 or any other value searches one user's messages.
        if (type == 22) {
            searchModels = AppInitializer.getSharedManager().searchGroupMessages(targetId, searchKey);
            adapter.setLabel(targetId);
        } else {
            searchModels = AppInitializer.getSharedManager().searchUserMessages(targetId, searchKey);
        }
        if (searchModels != null && searchModels.size() != 0) {
            // A set, so each sender is requested once: five matches from two senders give a two-id
            // request. Null entries are skipped.
            HashSet<String> ids = new HashSet<>();
            for (ChattingSearchModel model : searchModels) {
                if (model != null) ids.add(model.getUserId());
            }

            adapter.addItems(searchModels);

            UserInfoLoader.getInstance(this).loadUsersFresh(new ArrayList<String>(ids), new UserInfoCallback() {
                @Override
                public void onResult(LinkedHashMap<String, UserInfo> data, boolean isLocal) {
                    // Profiles land in the adapter's own map and the list is redrawn. A null
                    // result leaves the rows as they are.
                    if (data == null) return;
                    adapter.userInfoMap.putAll(data);
                    adapter.notifyDataSetChanged();
                }
            }, MessageSearchListActivity.class.getName());

        } else {
            // A null or empty result shows the empty-state alert instead of rows.
            alertView.showAlert("", R.drawable.alert_user);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
