/*
 * Lists recommended new friends taken from the local ContactsDao. initViews joins the DAO map's
 * keys into keywordsJoined and gives the map to the adapter as remarks. loadFriends then fetches
 * those users through getUsersByUids. applyKeywordOrder sorts the returned map into friends, and
 * refreshList copies friends into filteredFriends and the adapter once the loaded flag is set. A
 * RESULT_OK from a started activity reloads the list. The menu item opens AddFriendsActivity, the
 * invite button opens InviteFriendsActivity and a row opens PersonCenterActivity.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.ContactsDao;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.friends.invite.RecommendListAdapter;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendsListActivity extends BaseActivity {

    private Button inviteButton;

    private PageAlertView alertView;
    private View emptyView;
    private ListView listView;
    private View loadingView;

    private RecommendListAdapter adapter;
    /**
     * Users sorted by applyKeywordOrder; replaced only there.
     */
    private List<UserInfo> friends = new ArrayList<>();
    /**
     * Copy of friends handed to the adapter; cleared and refilled on every refresh.
     */
    private List<UserInfo> filteredFriends = new ArrayList<>();

    /**
     * Until set, refreshList only hides the loading view and leaves the list, empty view and alert
     * untouched.
     */
    private boolean loaded;

    /**
     * Stays null when the DAO returned no entries, which makes loadFriends skip the request while
     * the list is empty.
     */
    private String keywordsJoined;
    /**
     * Built in applyKeywordOrder and read by indexOfKeyword; positions in it decide the sort
     * order.
     */
    private String[] keywordArray;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_friends_list;
    }

    /**
     * After loading, no network wins over data: the alert is shown even if friends has entries.
     * With network, an empty friends list shows the empty view and its invite button.
     */
    private void refreshList() {
        if (loaded) {
            if (NetworkUtils.isNetworkUnavailable(this)) {
                emptyView.setVisibility(View.GONE);
                alertView.showMessage("", R.drawable.alert_history);
            } else {
                if (friends.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    alertView.hide();
                } else {
                    emptyView.setVisibility(View.GONE);
                    alertView.hide();
                    // 显示出来
                    filteredFriends.clear();
                    adapter.clearItems();

                    filteredFriends.addAll(friends);
                    // The limit is set to the full count, so every friend is handed to the
                    // adapter.
                    adapter.setLimit(friends.size());
                    adapter.addItems(filteredFriends);
                }

            }
        }

        loadingView.setVisibility(View.GONE);
    }

    private void loadFriends() {
        // With no uids to look up and nothing listed, the request is skipped and the list is
        // marked loaded, so the empty view appears.
        if (TextUtils.isEmpty(keywordsJoined) && adapter.getCount() == 0) {
            loaded = true;
            refreshList();
            return;
        }

        loadingView.setVisibility(View.VISIBLE);

        DataFactory.create(UserApi.class)
                .getUsersByUids(keywordsJoined)
                .enqueue(new Callback<JsonGlobalResult<HashMap<String, UserInfo>>>() {
                    @Override
                    public void onResponse(Call<JsonGlobalResult<HashMap<String, UserInfo>>> call, Response<JsonGlobalResult<HashMap<String, UserInfo>>> response) {
                        // Any response, successful or not, resets the stored new-friend uids
                        // before the result is checked.
                        AppInitializer.getSharedManager().setNewFriendUids("");
                        ResultKt.handleGlobalSuccess(response, rs -> {
                            applyKeywordOrder(rs);
                            return null;
                        });

                        // Success and failure both end in the same state, so the loading view is
                        // always hidden afterwards.
                        loaded = true;
                        refreshList();
                    }

                    @Override
                    public void onFailure(Call<JsonGlobalResult<HashMap<String, UserInfo>>> call, Throwable t) {
                        loaded = true;
                        refreshList();
                    }
                });
    }

    /**
     * An empty or null map returns early and leaves friends as it was, so the previous list is
     * shown again.
     */
    private void applyKeywordOrder(HashMap<String, UserInfo> users) {
        if (TextUtils.isEmpty(keywordsJoined) || users == null || users.size() == 0) return;

        List<UserInfo> beizNameList = new ArrayList<>(users.values());
        keywordArray = keywordsJoined.split("");
        if (beizNameList.size() > 1) {
            // Higher index first: a uid at position 2 of keywordArray sorts before one at position
            // 1. Uids not found get -1 and go last.
            Collections.sort(beizNameList, new Comparator<UserInfo>() {
                @Override
                public int compare(UserInfo lhs, UserInfo rhs) {
                    // Each comparison scans keywordArray up to four times; this is a linear cost
                    // per compare.
                    if (indexOfKeyword(lhs.getUid()) > indexOfKeyword(rhs.getUid())) {
                        return -1;
                    } else if (indexOfKeyword(lhs.getUid()) < indexOfKeyword(rhs.getUid())) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        friends.clear();
        friends.addAll(beizNameList);
    }

    /**
     * Linear scan with exact string equality; returns -1 when the uid is absent.
     */
    private int indexOfKeyword(String uid) {
        for (int i = 0; i < keywordArray.length; i++) {
            if (keywordArray[i].equals(uid)) {
                return i;
            }
        }

        return -1;
    }

    private void initTitle() {
        getToolbar2().setTitle("");
        setBackNavigation();

        ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1, "")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only item id 1 opens the add-friends screen; returning false leaves the
                        // click unconsumed.
                        if (item.getItemId() == 1) {
                            Intent intent = new Intent(NewFriendsListActivity.this, AddFriendsActivity.class);
                            startActivity(intent);
                        }

                        return false;
                    }
                });
    }

    private void findViews() {
        emptyView = findViewById(R.id.empty_layout);
        inviteButton = (Button) findViewById(R.id.invite_button);
        loadingView = findViewById(R.id.loading_container);
        listView = (ListView) findViewById(R.id.list_view);
        alertView = (PageAlertView) findViewById(R.id.alertView);
        adapter = new RecommendListAdapter(NewFriendsListActivity.this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header count to turn a ListView position into an adapter index
                // before reading that user's uid.
                int headerViewCount = listView.getHeaderViewsCount();
                if (position > headerViewCount && position < (adapter.getCount() + headerViewCount)) {
                    PersonCenterActivity.launch(NewFriendsListActivity.this, adapter.getItem(position - headerViewCount).getUid());
                }
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewFriendsListActivity.this, InviteFriendsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resetting loaded makes refreshList ignore stale state until the new request finishes.
        if (resultCode == RESULT_OK) {
            loaded = false;
            loadFriends();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
        initTitle();
        findViews();

        ContactsDao dao = new ContactsDao(this);

        // Keys are used as the uids to fetch; the whole map goes to the adapter as remarks.
        Map<String, String> names = dao.getRecommendFriends();
        if (!names.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String name : names.keySet()) {
                builder.append(name).append("");
            }

            String user = builder.toString();
            keywordsJoined = user.substring(0, user.length() - 1);
            adapter.setRemarks(names);
        }

        // Runs even when the DAO map was empty; loadFriends then finishes at once without a
        // request.
        loadFriends();
    }

    @Override
    public void onClick(View v) {

    }
}
