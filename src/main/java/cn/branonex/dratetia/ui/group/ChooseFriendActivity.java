/*
 * Shows the friends that can be invited to one group and sends the invitation for the ones the
 * user picks. loadMembers fetches pages of 20 users, keyed by the pos cursor, and adds them to the
 * shared friends list. buildPinyinIndex then rebuilds the adapter's sections from that whole list,
 * sorting and grouping users by the first letter of their pinyin on a worker thread, and posts the
 * result back to the main thread. Tapping a row toggles selection for users whose is_member is 0.
 * The toolbar action sends the selected uids and, on success, returns RESULT_OK to the caller.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.api.ProgressJsonCallback;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.BisUserListModel;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.friends.contacts.PinyinConverter;
import cn.branonex.dratetia.ui.group.adapter.FriendSelectAdapter;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.widget.StickyListSideBar;

import com.net.http.client.callback.JsonHttpCallback;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ChooseFriendActivity extends BaseActivity {

    private StickyListHeadersListView listView;
    private StickyListSideBar sideBar;
    private View loadingView;
    private PageAlertView alertView;
    private YFootView footView;
    private FriendSelectAdapter adapter;

    private String gid;
    /**
     * Paging cursor, null until a page has loaded. The callbacks use null to pick full-screen
     * loading and alert views over the tip dialog. Each successful page replaces it with the
     * server's pos.
     */
    private String pos;

    /**
     * Bound to the main looper so the sorting thread can hand its adapter changes back to the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds every page's users so far. Each new page triggers a rebuild of the index from the
     * whole list, not just the new users.
     */
    private List<UserInfo> friends = new ArrayList<>();

    /**
     * Opens the screen for a result. The caller gets RESULT_OK only after an invite succeeds.
     */
    public static void launch(Activity activity, String gid, int requestCode) {
        Intent intent = new Intent(activity, ChooseFriendActivity.class);
        intent.putExtra("extra_gid", gid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friends;
    }

    @Override
    protected void init() {
        findViews();
        setupMenu();
        bindListeners();

        // Read before loadMembers, which needs the group id for its request.
        gid = getIntent().getStringExtra("extra_gid");

        loadingView.setVisibility(View.VISIBLE);
        loadMembers();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadMembers() {
        // Asks for 20 users starting at the current pos, so repeated calls walk forward one page
        // at a time.
        GroupApi.getFriendsToInvite(gid, 20, pos, new JsonHttpCallback<JsonUserListModel>() {
            @Override
            public void onSuccess(JsonUserListModel model) {
                // Any other code changes nothing on screen except what onFinish hides.
                if (model.getCode() == 1) {
                    BisUserListModel data = model.getData();
                    if (data == null) {
                        data = new BisUserListModel();
                    }
                    List<UserInfo> user = data.getUser();
                    // Only the first page resets the sections, so later pages keep what is already
                    // listed.
                    if (pos == null) {
                        adapter.clearSections();
                    }
                    // The empty alert appears only when the first page has no users; an empty
                    // later page just hides the alert.
                    if (pos == null && (user == null || user.size() == 0)) {
                        alertView.showEmpty("没有成员", R.drawable.alert_user);
                    } else {
                        alertView.hide();
                    }
                    // Stored before the footer is set, so the next onMore continues from the page
                    // just received.
                    pos = data.getPos();
                    // A page shorter than 20 ends paging. A page of exactly 20 still offers more,
                    // even if nothing follows.
                    if (user == null || user.size() < 20) {
                        footView.showNoMore();
                    } else {
                        footView.showMore(false);
                    }
                    if (user != null) {
                        friends.addAll(user);
                        buildPinyinIndex();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A first-page failure replaces the screen with a network error. A later failure
                // only shows the failure tip, so the loaded list stays.
                if (pos == null) {
                    alertView.showNetworkError();
                } else {
                    tipDialog.showFailure();
                }
            }

            @Override
            public void onStart() {
                // Uses the same pos test as onFinish, so the indicator shown here is the one
                // hidden there.
                if (pos == null) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    tipDialog.showLoading("");
                }
            }

            @Override
            public void onFinish() {
                if (pos == null) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    tipDialog.dismiss();
                }
            }
        });
    }

    private void buildPinyinIndex() {
        if (friends == null) {
            sideBar.setVisibility(View.GONE);
            return;
        }
        sideBar.setVisibility(View.VISIBLE);
        // With fewer than five users the sidebar is hidden and all of them go into one section
        // with no sorting or thread.
        if (friends.size() < 5) {
            sideBar.setVisibility(View.GONE);
            adapter.sections.add(new Pair<>("车友", friends));
            loadingView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            return;
        }

        // Sorts a copy so the order of friends is untouched. The elements are the same UserInfo
        // objects, so the pinyin set below also lands on friends.
        final List<UserInfo> sorted = new ArrayList<>(friends);
        new Thread() {
            public void run() {
                // If the asset can't be read, the error is swallowed and prop stays empty, so
                // every name below is used as it is.
                Properties prop = new Properties();
                InputStream in = null;
                try {
                    in = ChooseFriendActivity.this.getAssets().open("Xing.properties");
                    prop.load(in);
                } catch (Exception e) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                }
                for (int i = 0; i < sorted.size(); i++) {
                    String name = sorted.get(i).getBeizName();
                    try {
                        String mixName;
                        // When the first character of the name has a non-empty mapping in prop,
                        // that value replaces the character and the rest of the name is appended.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(prop.getProperty(name.substring(0, 1)))) {
                            mixName = prop.getProperty(name.substring(0, 1));
                            String trimName = name.substring(1);
                            if (!TextUtils.isEmpty(trimName)) {
                                mixName += trimName;
                            }
                        } else {
                            mixName = name;
                        }
                        name = mixName;
                    } catch (Exception e) {
                    }
                    // If the mapping step throws before name is reassigned, the original name is
                    // converted instead.
                    sorted.get(i).setPinyinStr(PinyinConverter.toPinyin(name));
                }
                // Plain String compareTo on pinyinStr, so the order is lexicographic by character
                // code.
                Collections.sort(sorted, new Comparator<UserInfo>() {
                    public int compare(UserInfo o, UserInfo o1) {
                        return compareByPinyin(o, o1);
                    }

                    public int compareByPinyin(UserInfo s, UserInfo d) {
                        return s.getPinyinStr().compareTo(d.getPinyinStr());
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared because the sections are rebuilt from every friend loaded, not
                        // appended.
                        adapter.sections.clear();
                        List<UserInfo> otherList = new ArrayList<>();
                        List<UserInfo> xinList = new ArrayList<>();
                        // xinStr is the letter of the section being filled. Example: if the pinyin
                        // sorts as "bai", "bo", "chen", then "bai" opens b (the empty "a" section
                        // is skipped), "bo" joins it, and "chen" closes B with two users and opens
                        // C.
                        String xinStr = "a";
                        for (int i = 0; i < sorted.size(); i++) {
                            UserInfo mFriendModel = sorted.get(i);
                            String pinyin = mFriendModel.getPinyinStr();
                            String fuzzy;
                            if (TextUtils.isEmpty(pinyin)) {
                                fuzzy = "#";
                            } else {
                                fuzzy = pinyin.substring(0, 1);
                            }
                            // Missing pinyin, or a first character that fails the isAlphabetic
                            // check, sends the user to the "#" bucket.
                            if (!StringUtils.isAlphabetic(fuzzy)) {
                                fuzzy = "#";
                            }
                            if ("#".equals(fuzzy)) {
                                otherList.add(mFriendModel);
                            } else if (fuzzy.equals(xinStr)) {
                                if (xinList == null) {
                                    xinList = new ArrayList<>();
                                }
                                xinList.add(mFriendModel);
                            } else {
                                // A letter change closes the previous section under its
                                // upper-cased letter. It is added only when it holds users, which
                                // drops the starting "a" when no name begins with it.
                                Pair<String, List<UserInfo>> section = new Pair<>(xinStr.toUpperCase(), xinList);
                                if (!xinList.isEmpty()) {
                                    adapter.sections.add(section);
                                }
                                xinStr = fuzzy;
                                xinList = new ArrayList<>();
                                xinList.add(mFriendModel);
                            }
                            // This check runs whatever branch was taken above, so the open letter
                            // section is added once at the end when it holds users.
                            if (i == sorted.size() - 1) {
                                //最后一个
                                Pair<String, List<UserInfo>> section = new Pair<>(xinStr.toUpperCase(), xinList);
                                if (!xinList.isEmpty()) {
                                    adapter.sections.add(section);
                                }
                            }
                        }

                        // The "#" section is added after all the letter sections, so it is always
                        // last.
                        if (!otherList.isEmpty()) {
                            Pair<String, List<UserInfo>> section = new Pair<>("#", otherList);
                            adapter.sections.add(section);
                        }
                        loadingView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Finds the views and wires the list, footer, adapter and sidebar together.
     */
    private void findViews() {
        listView = (StickyListHeadersListView) findViewById(R.id.friends_listview);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setDivider(getResources().getDrawable(R.drawable.user_divider));
        listView.setDividerHeight(1);
        sideBar = (StickyListSideBar) findViewById(R.id.sidebar);
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);

        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setListView(listView.getWrappedList());
        // The footer is added as a non-selectable row, so item clicks only reach user rows.
        listView.addFooterView(footView, null, false);
        adapter = new FriendSelectAdapter(this, listView);
        listView.setAdapter(adapter);
        sideBar.setListView(listView);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the list position to a user through the adapter's sections.
                UserInfo friend = adapter.getUser(position);
                // Only users whose is_member is 0 can be toggled; other rows ignore taps.
                if (friend.getIs_member() == 0) {
                    friend.setSelected(!friend.isSelected());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Loads the next page from the current pos.
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadMembers();
            }
        });
    }

    private void setupMenu() {
        getToolbar().setTitle("邀请好友");
        initBaseTitle();
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "确定")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            // Gathers uids from the sections the adapter shows, so selected users
                            // stay included after the index is rebuilt.
                            List<String> friends = new ArrayList<String>();
                            for (Pair<String, List<UserInfo>> info : adapter.sections) {
                                for (UserInfo friendModel : info.second) {
                                    // is_member is checked again, so only selected users with
                                    // is_member 0 are sent.
                                    if (friendModel.isSelected() && friendModel.getIs_member() == 0) {
                                        friends.add(friendModel.getUid());
                                    }
                                }
                            }
                            if (friends.isEmpty()) {
                                ToastUtils.show(ChooseFriendActivity.this, "请选择要邀请的好友");
                            } else {
                                // On success the screen returns RESULT_OK and closes. The
                                // ProgressJsonCallback handles the progress display and failures.
                                GroupApi.inviteFriends(gid, friends, new ProgressJsonCallback<JsonBaseResult>(ChooseFriendActivity.this, 1, "", "", "") {
                                    @Override
                                    public void onResultSuccess(JsonBaseResult data) {
                                        ChooseFriendActivity.this.setResult(RESULT_OK);
                                        ChooseFriendActivity.this.finish();
                                    }
                                });

                            }
                        }
                        // Always reports the click as handled, whichever item was tapped.
                        return true;
                    }
                });
        // Makes the confirm item visible once it and its listener are in place.
        getToolbar().getMenu().findItem(1).setVisible(true);
    }

}
