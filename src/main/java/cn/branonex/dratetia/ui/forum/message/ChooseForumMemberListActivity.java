/*
 * Lets the user pick forum members as message recipients and returns the choice to the screen that
 * opened it. Members arrive in pages of 20, with nextPos as the paging cursor; null means the next
 * response is a first page, which clears the list. Chosen users live in selectedViews, keyed by
 * uid, with their avatar view in the bar; that map drives the adapter's selected flags, the count
 * badge and the returned uid list. Uids passed in at start are loaded and shown as avatars, and
 * users picked on the search screen come back through onActivityResult and are merged in by uid.
 */
package cn.branonex.dratetia.ui.forum.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonToUserList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.UserSelectAdapter;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseForumMemberListActivity extends BaseActivity {
    private String forumId;
    private String selectedUids;

    private LayoutInflater inflater;

    private View headerView;
    private ListView listView;
    private UserSelectAdapter memberAdapter;
    private YFootView footView;

    private int avatarSize;

    /**
     * Paging cursor from the last member response. It stays null until the first page is handled,
     * and handleMembers uses that null to tell a first page from a later one.
     */
    private String nextPos;
    /**
     * Maps each selected user's uid to their avatar view. Its size is the selection count and its
     * keys form the returned uid list.
     */
    private Map<String, View> selectedViews = new HashMap<>();

    private View headerBackgroundView;
    private PageAlertView alertView;

    private LinearLayout avatarContainer;
    private View placeholderView;
    private Button confirmButton;

    private View searchView;
    private View doneView;
    private TextView countView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_forum_member_list;
    }

    @Override
    protected void initViews() {
        // Both extras are read before any load, since loadMembers sends forumId and handleMembers
        // matches against selectedUids.
        forumId = getIntent().getStringExtra("extra_fid");
        selectedUids = getIntent().getStringExtra("extra_uids");

        inflater = LayoutInflater.from(this);

        // six avatars fit in one row of the selection bar
        Display display = getWindowManager().getDefaultDisplay();
        // Example: on a screen 1080 px wide where 120 dp is 360 px, each avatar is (1080 - 360) /
        // 6 = 120 px square.
        avatarSize = (display.getWidth() - DensityUtils.dpToPx(120.0f)) / 6;

        initTitle();
        setupViews();
        bindClicks();

        if (!TextUtils.isEmpty(selectedUids)) {
            // This request runs apart from the member list, so either response can land first;
            // rows loaded later get their marks from the uid matching in handleMembers.
            loadSelectedUsers(selectedUids);
        }
        loadMembers();
    }

    private void initTitle() {
        getToolbar2().setTitle("选择接收车友");
        setBackNavigation();
    }

    private void setupViews() {
        headerBackgroundView = findViewById(R.id.search_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert_view);
        placeholderView = findViewById(R.id.choose_placeholder_view);
        confirmButton = (Button) findViewById(R.id.choose_confirm_btn);
        countView = (TextView) findViewById(R.id.choose_count_tv);
        avatarContainer = (LinearLayout) findViewById(R.id.choose_avatar_container);
        listView = (ListView) findViewById(R.id.choose_member_list);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setListView(listView);
        listView.addFooterView(footView);

        headerView = inflater.inflate(R.layout.header_choose_forum_member, null);
        searchView = headerView.findViewById(R.id.header_search_view);
        doneView = headerView.findViewById(R.id.header_done_btn);
        listView.addHeaderView(headerView);
        memberAdapter = new UserSelectAdapter(this);
        listView.setAdapter(memberAdapter);

        // Each load-more tap asks for the next page, using the cursor stored from the previous
        // response.
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMembers();
            }
        });
    }

    private void loadMembers() {
        Map<String, String> map = new HashMap<>();
        // String.valueOf turns a missing extra into the text "null" instead of dropping the
        // parameter.
        map.put("fid", String.valueOf(forumId));
        map.put("start", String.valueOf(0));
        // start stays 0, and later pages are picked by the pos cursor; 20 is the page size that
        // handleMembers compares against.
        map.put("limit", String.valueOf(20));
        if (nextPos != null) {
            map.put("pos", nextPos);
        }
        DataFactory.create(ForumApi.class).getForumMembers(map).enqueue(new Callback<JsonToUserList>() {
            @Override
            public void onResponse(Call<JsonToUserList> call, Response<JsonToUserList> response) {
                // A missing body or a code other than 1 drops the response without touching the
                // list, footer or cursor, so a later load sends the same cursor again.
                if (response.body() == null) {
                    return;
                }
                int code = response.body().getCode();
                if (code != 1) {
                    return;
                }
                handleMembers(response.body());
            }

            @Override
            public void onFailure(Call<JsonToUserList> call, Throwable t) {

            }
        });

    }

    private void loadSelectedUsers(String selectedUids) {
        DataFactory.create(UserApi.class).getUsersByUids(selectedUids).enqueue(new Callback<JsonGlobalResult<HashMap<String, UserInfo>>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<HashMap<String, UserInfo>>> call, Response<JsonGlobalResult<HashMap<String, UserInfo>>> response) {
                // Each returned user is added to the front of the bar, so the on-screen order
                // follows the HashMap's iteration order, which is unspecified.
                ResultKt.handleGlobalSuccess(response, userInfoHashMap -> {
                    if (userInfoHashMap != null) {
                        if (userInfoHashMap != null && userInfoHashMap.size() > 0) {
                            Set<Map.Entry<String, UserInfo>> entrySet = userInfoHashMap.entrySet();
                            Iterator<Map.Entry<String, UserInfo>> iterator = entrySet.iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, UserInfo> entry = iterator.next();
                                UserInfo user = entry.getValue();
                                addSelectedUser(user);
                            }
                        }
                    }
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<HashMap<String, UserInfo>>> call, Throwable t) {

            }
        });
    }

    private void bindClicks() {
        searchView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Applies one page of members. It resets the list on a first page, shows the empty alert only
     * when that first page has no users, advances the cursor, and marks users who are already
     * selected before passing them to the adapter.
     */
    private void handleMembers(JsonToUserList response) {
        JsonToUserList.Data data = response.getData();
        if (data == null) {
            // A response without data is handled as a fresh Data object, so the checks below run
            // on that instead of failing on null.
            data = new JsonToUserList.Data();
        }

        List<UserInfo> user = data.getUser();
        if (nextPos == null) {
            // The bottom padding equals the avatar bar's height at the moment the first page
            // arrives; if the bar has not been laid out yet, this is 0.
            listView.setPadding(0, 0, 0, avatarContainer.getHeight());
            memberAdapter.clear();
        }
        if (nextPos == null && (user == null || user.size() == 0)) {
            alertView.showEmpty("此车轮会没有成员", R.drawable.alert_user);
        } else {
            alertView.hide();
        }
        // nextPos now holds the cursor for the following request. The first-page check below uses
        // the value saved before it.
        boolean firstPage = nextPos == null;
        nextPos = data.getPos();

        // A full page keeps the load-more footer because more may follow: 20 users keep it, 13
        // remove it.
        if (user != null && user.size() >= 20) {
            footView.showViewMore(false);
        } else {
            footView.removeFooter();
        }

        if (user != null) {
            if (!TextUtils.isEmpty(selectedUids)) {
                // On the first page only the uids passed in are known, so they are matched as
                // text.
                if (firstPage) {
                    for (int i = 0; i < user.size(); i++) {
                        // Commas on both sides make the match cover whole uids: with selectedUids
                        // "12,345", the text ",12,345," contains ",345," but not ",34,".
                        if (("," + selectedUids + ",").contains("," + user.get(i).getUid() + ",")) {
                            user.get(i).setSelected(true);
                        }
                    }
                } else {
                    // Later pages match against selectedViews instead, so picks added or removed
                    // since opening are reflected; this branch still runs only when the screen was
                    // opened with uids.
                    for (int i = 0; i < user.size(); i++) {
                        Iterator<Map.Entry<String, View>> iterator = selectedViews.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, View> entry = iterator.next();
                            String uid = entry.getKey();
                            if (user.get(i).getUid().equals(uid)) {
                                user.get(i).setSelected(true);
                                break;
                            }
                        }
                    }
                }
            }

            memberAdapter.setData(user);
        }
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a square avatar for the user to the front of the bar, records it under the uid, flags
     * the matching adapter row and refreshes the badge. Tapping the avatar undoes all of this
     * through removeSelectedUser.
     */
    public void addSelectedUser(final UserInfo user) {
        PersonHeadImageView personHeadImageView = new PersonHeadImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        params.leftMargin = DensityUtils.dpToPx(15.0f);
        personHeadImageView.setLayoutParams(params);
        personHeadImageView.loadAvatar(user.getAvatar(), user.getAuth() == 1);
        personHeadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedUser(user);
            }
        });

        avatarContainer.addView(personHeadImageView, 0);
        selectedViews.put(user.getUid(), personHeadImageView);
        memberAdapter.setSelectedByUid(user.getUid(), true);
        memberAdapter.notifyDataSetChanged();
        refreshCount();
    }

    /**
     * Reverses addSelectedUser by uid: the avatar view is looked up and dropped from both the map
     * and the bar, and the adapter row is unflagged.
     */
    public void removeSelectedUser(UserInfo user) {
        if (user == null) {
            return;
        }
        View view = selectedViews.get(user.getUid());
        selectedViews.remove(user.getUid());
        avatarContainer.removeView(view);
        memberAdapter.setSelectedByUid(user.getUid(), false);
        memberAdapter.notifyDataSetChanged();
        refreshCount();
    }

    /**
     * The request code is not checked, so any OK result carrying a users list is merged into the
     * selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<UserInfo> list = data.getParcelableArrayListExtra("users");
            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    UserInfo userInfo = list.get(i);
                    UserInfo selectedUser = null;
                    // This is a linear search of the loaded rows for the same uid, so users from
                    // pages not yet loaded are not found here.
                    for (int j = 0; j < memberAdapter.getCount(); j++) {
                        UserInfo userInfo1 = memberAdapter.getItem(j);
                        if (userInfo.getUid().equals(userInfo1.getUid())) {
                            selectedUser = userInfo1;
                            break;
                        }
                    }
                    // Removing first keeps a single avatar for a user who is already in the list.
                    // A user missing from the adapter leaves selectedUser null, and the removal
                    // then goes by the returned user's uid.
                    removeSelectedUser(selectedUser != null ? selectedUser : userInfo);
                    addSelectedUser(userInfo);
                }
                memberAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Search opens the search screen for the same forum with request code 1000. Done returns type
     * 2 and no uids. Confirm returns type 1 with the selected uids, or finishes without calling
     * setResult when nothing is selected.
     */
    @Override
    public void onClick(View v) {
        if (v == searchView) {
            Intent intent = new Intent(this, SearchForumMemberActivity.class);
            intent.putExtra("extra_fid", forumId);
            startActivityForResult(intent, 1000);
        } else if (v == doneView) {
            Intent rData = new Intent();
            rData.putExtra("type", 2);
            setResult(RESULT_OK, rData);
            finish();
        } else if (v == confirmButton) {
            if (selectedViews.size() > 0) {
                Intent rData = new Intent();
                rData.putExtra("type", 1);

                // Joins the keys with commas and no leading or trailing comma; for example, uids 7
                // and 42 give "7,42" or "42,7", in the map's iteration order.
                StringBuilder uids = new StringBuilder();
                Iterator<String> iterator = selectedViews.keySet().iterator();
                while (iterator.hasNext()) {
                    String uid = iterator.next();
                    if (uids.length() == 0) {
                        uids.append(uid);
                    } else {
                        uids.append(",");
                        uids.append(uid);
                    }
                }
                rData.putExtra("uids", uids.toString());
                setResult(RESULT_OK, rData);
            }

            finish();
        }
    }

    /**
     * Shows the selection count on the badge. It is hidden at 0, uses large text for 1 to 9 and
     * small text from 10, and the text is capped, so 150 selected shows "99+".
     */
    public void refreshCount() {
        if (selectedViews.size() == 0) {
            countView.setVisibility(View.GONE);
        } else {
            // two or more digits use the smaller text size
            if (selectedViews.size() / 10 > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.count_text_size_small));
                countView.setPadding(0, 0, 0, 0);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.count_text_size_large));
                countView.setPadding(0, 0, 0, 0);
            }
        }
        if (selectedViews.size() > 99) {
            countView.setText("99+");
        } else {
            countView.setText(selectedViews.size() + "");
        }
    }
}
