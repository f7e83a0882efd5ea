/*
 * Shows the signed-in user's friends in a sticky-header list with a letter side bar, under a
 * header row of search, dynamic, following and fans shortcuts. onResume refreshes the following
 * and fans counts and, when needed, calls loadFriends. loadFriends fetches the friend uid list,
 * handleFriendsUidList asks UserInfoLoader for each uid's profile, and showFriends fills the
 * friends field and rebuilds adapter.sections. When scrolling stops, profiles near the visible
 * rows are requested again and copied into the matching entries of friends.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.cache.userinfo.UserInfoCallback;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.friends.JsonFriendsUidList;
import cn.branonex.dratetia.ui.discovery.FriendDynamicActivity;
import cn.branonex.dratetia.ui.friends.contacts.PinyinUtils;
import cn.branonex.dratetia.ui.friends.invite.UserSectionAdapter;
import cn.branonex.dratetia.ui.message.chat.MessageHelper;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.StickyListSideBar;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.Logger;

import account.core.data.user.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * <code>FragmentFriends</code> 车友列表
 */
public class FragmentFriends extends Fragment implements View.OnClickListener {

    /**
     * Kept for the fragment's whole life: onCreateView inflates it only once, and onDestroyView
     * detaches it so a later onCreateView can return the same tree.
     */
    private View rootView;
    private View loadingView;
    private View emptyView;
    private View badgeView;

    /**
     * Position 0 of this list is headerView, so list positions are adapter positions plus
     * getHeaderViewsCount(); both listeners below subtract that count.
     */
    private StickyListHeadersListView friendsListView;
    private UserSectionAdapter adapter;
    private View headerView;
    private LayoutInflater layoutInflater;

    //我的关注列表
    private TextView attentiveCountView;
    //我的粉丝列表
    private TextView fansCountView;
    private View fansView;
    private View dynamicView;
    private View attentiveView;

    private View searchView;

    /**
     * Shared loader from UserInfoLoader.getInstance. Requests tagged with this class's name are
     * the ones onDestroy cancels.
     */
    private UserInfoLoader friendsManager;

    private String uid;

    /**
     * Set only after the uid list comes back with code 1, so until then every onResume tries
     * loadFriends again.
     */
    private boolean friendsLoaded;
    /**
     * Replaced wholesale by showFriends. It holds the same UserInfo objects that the adapter
     * sections hold, which lets the scroll refresh edit entries in place.
     */
    private List<UserInfo> friends = new ArrayList<>();

    private View menuActionView;

    private ClToolbar toolbar;
    private StickyListSideBar sideBar;

    public static FragmentFriends newInstance() {
        FragmentFriends fragment = new FragmentFriends();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The search dialog gets a copy of friends, so later rebuilds of the field do not change
        // the list it searches. The following and fans screens both receive the session uid under
        // "extra_uid".
        if (v == searchView) {
            SearchDialog.launch(getActivity(), FragmentSearchNativeFriends.newInstance(new ArrayList<>(friends), 5, null), "输入昵称搜索车友");
        } else if (v == attentiveView) {
            Intent intent = new Intent(getActivity(), AttentiveListActivity.class);
            intent.putExtra("extra_uid", UserSession.getUid(getActivity()));
            startActivity(intent);
        } else if (v == fansView) {
            Intent intent = new Intent(getActivity(), FansListActivity.class);
            intent.putExtra("extra_uid", UserSession.getUid(getActivity()));
            startActivity(intent);
        } else if (v == dynamicView) {
            startActivity(new Intent(getActivity(), FriendDynamicActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs only on the first call, because rootView outlives onDestroyView and is reused
        // on later calls.
        if (rootView == null) {
            layoutInflater = inflater;
            rootView = inflater.inflate(R.layout.dratetia_fragment_friends, null);
            init();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops loader requests still tagged with FragmentFriends' class name, such as the profile
        // requests from handleFriendsUidList, so their callbacks do not reach a destroyed
        // fragment.
        if (friendsManager != null) {
            friendsManager.cancelRequests(FragmentFriends.class.getName());
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A View can only be added to one parent, so the retained rootView is removed from its old
        // container before the next onCreateView hands it to a new one.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }


    @Override
    public void onResume() {

        //我的关注列表
        String attLabel = UserPrefs.getPrefString(getActivity(), UserPrefs.followingTotal);
        // A missing value or "0" clears the label, and any other value gets a suffix, e.g. "12"
        // shows "12位". The fans label below follows the same rule.
        if (attLabel != null && !"0".equals(attLabel)) {
            attentiveCountView.setText(attLabel + "位");
        } else {
            attentiveCountView.setText("");
        }

        //粉丝标志数
        int flagNum = AppInitializer.initFlagB;
        //我的粉丝列表
        String fanLabel = UserPrefs.getPrefString(getActivity(), UserPrefs.followerTotal);
        if (fanLabel != null && !"0".equals(fanLabel)) {
            fansCountView.setText(fanLabel + "位");
        } else {
            fansCountView.setText("");
        }
        // INVISIBLE keeps the badge's space in the header, so the layout does not shift when the
        // flag count drops to zero.
        if (flagNum > 0) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }


        String perUid = UserPrefs.getAccessToken(getActivity());
        // Reloads only with a non-empty access token, and only if nothing has loaded yet or
        // UserPrefs reports that the following total changed. A successful load clears that flag
        // in loadFriends.
        if (!TextUtils.isEmpty(perUid) && (!friendsLoaded || UserPrefs.isFollowingTotalChanged(getActivity()))) {
            uid = perUid;
            loadFriends();
        }

        super.onResume();
    }

    /**
     * The order matters: initListView finds the header's child views, and bindClickListeners needs
     * them to be non-null.
     */
    private void init() {
        friendsManager = UserInfoLoader.getInstance(getActivity());
        uid = UserPrefs.getAccessToken(getActivity());
        MessageHelper.init();
        initToolbar();
        initListView();
        bindClickListeners();
    }

    private void bindClickListeners() {
        searchView.setOnClickListener(this);
        dynamicView.setOnClickListener(this);
        attentiveView.setOnClickListener(this);
        fansView.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("我的车友");
        toolbar.setNavigationIcon(R.drawable.clui_naviga);
        // Navigation finishes the host activity instead of popping the fragment. The menu listener
        // returns false after starting AddFriendsActivity.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
        ToolbarHelper.initMenu(toolbar, R.menu.dratetia_menu_friend);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.action_add) {
                startActivity(new Intent(getActivity(), AddFriendsActivity.class));
            }
            return false;
        });
        menuActionView = MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_add));
    }

    private void initListView() {
        loadingView = rootView.findViewById(R.id.progress_bar);
        friendsListView = (StickyListHeadersListView) rootView.findViewById(R.id.friends_list);
        friendsListView.setDrawingListUnderStickyHeader(true);//顶部标题悬浮
        friendsListView.setAreHeadersSticky(true);
        sideBar = (StickyListSideBar) rootView.findViewById(R.id.mStickyListSideBar);
        // The header row is a list header, so it scrolls with the friends. It also holds
        // emptyView, which shows when the friend list is empty.
        headerView = layoutInflater.inflate(R.layout.dratetia_cell_friend_list_header, null);
        friendsListView.addHeaderView(headerView);
        friendsListView.setDivider(getResources().getDrawable(R.drawable.clfinder_button_entry_bg));
        friendsListView.setDividerHeight(1);
        adapter = new UserSectionAdapter(getActivity(),friendsListView);
        friendsListView.setAdapter(adapter);
        sideBar.setListView(friendsListView);
        friendsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On idle, users in the visible range plus five rows on each side get refreshed.
                // With first 2, last 10, one header row and 12 friends, the window is clamped to
                // 0..11. An empty list gives lastPos -1, and the method returns.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // refresh the visible users plus five rows around them
                    int headerCount = friendsListView.getHeaderViewsCount();
                    int firstPos = friendsListView.getFirstVisiblePosition() - headerCount - 5;
                    int lastPos = friendsListView.getLastVisiblePosition() - headerCount + 5;
                    if (firstPos < 0) {
                        firstPos = 0;
                    } if (lastPos > adapter.getCount()-1) {
                        lastPos = adapter.getCount()-1;
                    }
                    if (firstPos > lastPos) return;
                    // Both scratch lists are fields and are cleared on every idle pass, so each
                    // pass sends only the uids from its own window.
                    pendingUpdateSet.clear();
                    updatedUsers.clear();
                    for (int i = firstPos; i <= lastPos; i++) {
                        updatedUsers.add(adapter.getItem(i));
                    }
                    for (int i = 0;i < updatedUsers.size();i++) {
                        // isUpdated_bis is set before any result arrives. A user is requested at
                        // most once while the flag stays set, even if the request then fails.
                        if (!updatedUsers.get(i).isUpdated_bis()) {
                            pendingUpdateSet.add(updatedUsers.get(i).getUid());
                            updatedUsers.get(i).setUpdated_bis(true);
                        }
                    }
                    Logger.debug("refresh-uids-size"+pendingUpdateSet.size());
                    if (pendingUpdateSet.size() > 0) {
                        friendsManager.requestUsersWithCache(3600000l, false, pendingUpdateSet, new UserInfoCallback() {

                            @Override
                            public void onResult(LinkedHashMap<String, UserInfo> usersMap, boolean cacheViewType) {
                                // Only a delivery with cacheViewType false is applied; a delivery
                                // flagged as cached changes nothing.
                                if (!cacheViewType) {
                                    if (usersMap != null && usersMap.size() > 0) {
                                        UserInfo user;
                                        Logger.debug("updated-users-size"+usersMap.size());
                                        for (Map.Entry<String, UserInfo> item : usersMap.entrySet()) {
                                            user = item.getValue();
                                            // Linear search through friends for each returned uid,
                                            // stopping at the first match. Only the display fields
                                            // listed below are copied onto the existing object, so
                                            // its other fields stay as they are.
                                            for (int i = 0; i < friends.size(); i++) {
                                                UserInfo temp = friends.get(i);
                                                if (item.getKey().equals(temp.getUid()) && user != null) {
                                                    temp.setAvatar(user.getAvatar());
                                                    temp.setNick(user.getNick());
                                                    temp.setSign(user.getSign());
                                                    temp.setLevel(user.getLevel());
                                                    temp.setSmall_logo(user.getSmall_logo());
                                                    temp.setSmall_logo_h(user.getSmall_logo_h());
                                                    temp.setSmall_logo_w(user.getSmall_logo_w());
                                                    break;
                                                }
                                            }
                                        }
                                        // The sections share these UserInfo objects, so notifying
                                        // the adapter is enough to redraw the new names and
                                        // avatars.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }, getClass().getName());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = friendsListView.getHeaderViewsCount ();
                // Clicks on the header row (position below headerCount) or past the last friend
                // are ignored. With one header, position 3 opens the friend at adapter index 2.
                if (position < headerCount || position >= adapter.getCount() + headerCount) {
                    return;
                }
                PersonCenterActivity.launch (getActivity (), adapter.getItem (position - headerCount).getUid ());
            }
        });

        this.searchView = headerView.findViewById(R.id.friends_search);
        this.dynamicView = headerView.findViewById(R.id.friends_dynamic);
        this.attentiveView = headerView.findViewById(R.id.friends_attentive);
        this.fansView = headerView.findViewById(R.id.friends_fans);
        this.emptyView = headerView.findViewById(R.id.empty_view);
        this.attentiveCountView = (TextView) headerView.findViewById(R.id.friends_attentive_count);
        this.fansCountView = (TextView) headerView.findViewById(R.id.friends_fans_count);
        this.badgeView = headerView.findViewById(R.id.friends_fans_badge);
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. showFriends uses
     * it to move section building back from its worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Counts showFriends calls, so only the latest grouping pass fills the sections.
     */
    private int showGeneration;
    private List<UserInfo> updatedUsers = new ArrayList<>();
    private List<String> pendingUpdateSet = new ArrayList<>();

    private void loadFriends() {
        // On a null body or a code other than 1, onResponse hides the indicator but leaves
        // friendsLoaded false, so the next onResume retries.
        loadingView.setVisibility(View.VISIBLE);
        DataFactory.create(UserApi.class)
                .getFriendIds()
                .enqueue(new Callback<JsonFriendsUidList>() {
                    @Override
                    public void onResponse(Call<JsonFriendsUidList> call, Response<JsonFriendsUidList> response) {
                        JsonFriendsUidList friendUidsResp = response.body();
                        loadingView.setVisibility(View.GONE);
                        if (friendUidsResp == null || friendUidsResp.getCode() != 1) {
                            return;
                        }
                        friendsLoaded = true;
                        // Cleared here so the next onResume does not reload again unless the
                        // following total is flagged as changed once more.
                        UserPrefs.clearFollowingTotalChanged(getActivity());
                        handleFriendsUidList(friendUidsResp);
                    }

                    @Override
                    public void onFailure(Call<JsonFriendsUidList> call, Throwable t) {
                        if (getActivity() != null) {
                            ToastUtils.showShortToast(getActivity(), "网络不给力");
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void handleFriendsUidList(JsonFriendsUidList friendUidsResp) {
        if (getActivity() == null) {
            return;
        }
        final List<String> friendUids = friendUidsResp.getData();
        // An empty uid list clears the current list and sections.
        if (friendUids == null || friendUids.isEmpty()) {
            loadingView.setVisibility(View.GONE);
            showFriends(new ArrayList<>());
            return;
        }
        final int count = friendUids.size();
        // This local map shadows the field. It collects the users delivered by the loader, one
        // entry per uid, and each showFriends gets a copy of it.
        final Map<String, UserInfo> friends = new LinkedHashMap<>(count);
        // The callback may run more than once. A fresh delivery is merged but shown only if that
        // one delivery covers every uid. A non-fresh delivery is merged and always shown. With 10
        // uids, a non-fresh delivery of 6 shows 6 users, and a later fresh delivery of all 10
        // shows the full list.
        friendsManager.requestUsers(friendUids, (userMap, isFresh) -> {
            if (isFresh) {
                friends.putAll(userMap);
                if (userMap.values().size() == friendUids.size()) {
                    showFriends(new ArrayList<>(friends.values()));
                }
            } else {
                if (userMap != null && userMap.size() > 0) {
                    friends.putAll(userMap);
                }
                showFriends(new ArrayList<>(friends.values()));
            }
        }, FragmentFriends.class.getName());
    }

    /**
     * Nulls are removed from users first, and the field gets a copy of what remains. The sections
     * are emptied and redrawn immediately, and users is what gets sorted and grouped.
     */
    private void showFriends(final List<UserInfo> users) {
        if (getActivity() == null) {
            return;
        }
        // Captured before the worker starts, so a later call raises showGeneration and the older
        // result is dropped when it is posted back.
        final int generation = ++showGeneration;
        // Mutates the list it is given. Every caller passes a freshly made list.
        users.removeAll(Collections.singleton(null));
        friends.clear();
        friends.addAll(users);
        // The old sections are cleared and drawn at once, so the list stays empty while the worker
        // sorts.
        adapter.sections.clear();
        adapter.notifyDataSetChanged();
        sideBar.setVisibility(View.VISIBLE);
        if (friends.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // With fewer than 5 users there is no sorting: the side bar is hidden and one section with
        // a fixed title holds them in the given order, e.g. 4 friends appear in the loader's
        // order.
        if (users.size() >= 5) {
            Thread thread = new Thread() {
                public void run() {
                    // The asset is read again on every call. If it cannot be read, props stays
                    // empty and every name is used as it is.
                    Properties props = new Properties();
                    try (InputStream in = getActivity().getAssets().open("Xing.properties")) {
                        props.load(in);
                    } catch (Exception e) {
                    }
                    for (int i = 0; i < users.size(); i++) {
                        UserInfo user = users.get(i);
                        if (user != null) {
                            String name = users.get(i).getBeizName();
                            String pinyin = name;
                            try {
                                if (!TextUtils.isEmpty(name)) {
                                    // If the name's first character is a key in props, its value
                                    // replaces that character. For example, a name "AB" with the
                                    // entry A=x becomes "xB". The result is then passed through
                                    // PinyinUtils.toPinyin.
                                    String f = name.substring(0, 1);
                                    String pingyin_f = props.getProperty(f);
                                    if (!TextUtils.isEmpty(pingyin_f)) {
                                        String l = name.substring(1);
                                        if (!TextUtils.isEmpty(l)) {
                                            pinyin = pingyin_f + l;
                                        } else {
                                            pinyin = pingyin_f;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            users.get(i).setPinyinStr(PinyinUtils.toPinyin(pinyin));
                        }
                    }
                    // Sorts the users list in place off the main thread. The friends field is a
                    // separate list, so its order is not changed.
                    Collections.sort(users, (lhs, rhs) -> {
                        // 根据拼音进行排序
                        return lhs.getPinyinStr().compareTo(rhs.getPinyinStr());
                    });
                    handler.post(() -> {
                        // If showFriends was called again meanwhile (generation 1 posted while
                        // showGeneration is 2), this stale pass returns without touching the
                        // sections.
                        if (generation != showGeneration) {
                            return;
                        }
                        List<UserInfo> children = new ArrayList<>();
                        List<UserInfo> others = new ArrayList<UserInfo>();
                        // Starting at "a" is harmless: if the first user is under "a", they join
                        // the initial empty list. If not, that empty list is skipped because only
                        // sections with users are added.
                        String preSection = "a";    //当前字母段

                        //字母索引建立
                        for (int i = 0; i < users.size(); i++) {
                            UserInfo user = users.get(i);
                            String userSection = user.getPinyinStr();
                            if (TextUtils.isEmpty(userSection)) {
                                userSection = "#";
                            }
                            // Only the first character decides the section. Empty pinyin, or a
                            // first character that is not alphabetic (e.g. "3abc"), goes to "#".
                            userSection = userSection.substring(0, 1);
                            if (!StringUtils.isAlphabetic(userSection)) {
                                userSection = "#";
                            }
                            if ("#".equals(userSection)) {
                                others.add(user);
                            } else {
                                // A letter change closes the running section, if it has users,
                                // under the previous letter in upper case, and a new list starts
                                // for the new letter.
                                if (!userSection.equals(preSection)) {
                                    if (!children.isEmpty()) {
                                        Pair<String, List<UserInfo>> section = Pair.create(preSection.toUpperCase(), children);
                                        adapter.sections.add(section);
                                    }
                                    children = null;
                                    preSection = userSection;
                                }
                                if (children == null) {
                                    children = new ArrayList<>();
                                }
                                children.add(user);
                            }
                            // At the last index, the running letter's section is added if it has
                            // users, since no later letter change would close it.
                            if (i == users.size() - 1 && !children.isEmpty()) {
                                Pair<String, List<UserInfo>> section = Pair.create(preSection.toUpperCase(), children);
                                adapter.sections.add(section);
                            }
                        }

                        // The "#" group is always added after every letter section.
                        if (!others.isEmpty()) {
                            Pair<String, List<UserInfo>> otherSection = Pair.create("#", others);
                            adapter.sections.add(otherSection);
                        }
                        adapter.notifyDataSetChanged();
                     });
                }
            };
            thread.start();
        } else {
            sideBar.setVisibility(View.GONE);
            Pair<String, List<UserInfo>> section = Pair.create("车友", users);
            adapter.sections.add(section);
            adapter.notifyDataSetChanged();
        }
    }
}
