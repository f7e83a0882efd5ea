/*
 * Lets the user pick a person to mention, and reports the choice by posting a SelectEvent on the
 * default EventBus; the activity subscribes to that bus itself, so it finishes when the event
 * arrives. initViews builds the views, reads the forum id and starts three separate loads. The
 * first turns friend ids from UserApi into user info, grouped by pinyin initial in a sticky-header
 * list. The second fills a header list of up to five recent contacts from saved uids and chat
 * history. The third fills a two-column grid of suggested forum members from CommunityApi. When
 * scrolling stops, members near the screen that were not yet refreshed are requested again, and
 * UpdatedUsersCallback copies the new fields into the shared member objects.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.cache.userinfo.UserInfoCallback;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.friends.JsonFriendsUidList;
import cn.branonex.dratetia.model.message.ChattingSessionModel;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.friends.contacts.PinyinUtils;
import cn.branonex.dratetia.ui.friends.invite.UserSectionAdapter;
import cn.branonex.dratetia.ui.message.chat.ChatHelper;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.widget.StickyListSideBar;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.GsonProvider;
import com.dratetia.support.cldata.cache.CacheCallback;
import com.dratetia.support.clutils.utils.Logger;
import com.branonex.libries.topic.event.SelectEvent;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AtMemberActivity extends BaseActivity {
    /**
     * Friend list kept for UpdatedUsersCallback, which finds entries with indexOf, so by
     * UserInfo's equals. It holds the same UserInfo objects as the adapter's sections, so fields
     * copied into them show after notifyDataSetChanged.
     */
    private List<UserInfo> members;
    private LinearLayout recentListLayout;
    private LinearLayout recentTitleLayout;
    /**
     * Sessions behind the recent rows; UpdatedUsersCallback compares their user ids to decide
     * whether the recent list must be rebuilt.
     */
    private List<ChattingSessionModel> recentSessions;
    private StickyListHeadersListView stickyListView;
    private UserSectionAdapter memberAdapter;
    private StickyListSideBar sideBar;
    private View loadingView;
    /**
     * Scratch lists reused on each scroll stop: visibleMembers holds the members in the window,
     * and pendingUids holds the uids of those not yet requested.
     */
    private List<String> pendingUids;
    private List<UserInfo> visibleMembers;
    private UserInfoLoader userInfoManager;
    private View headerView;
    private LinearLayout groupContainer;
    private View newBeeEntryView;
    /**
     * Forum id from the "fid" extra. It is set in initViews after initViews3, which works because
     * the listeners read it at click time.
     */
    private String forumId;
    private View searchEntryView;

    /**
     * Click handler for the suggested-member cells, which carry their UserInfo as the view tag. It
     * does not finish the screen itself; that happens in onEvent when the posted SelectEvent
     * arrives.
     */
    private View.OnClickListener memberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfo tag = (UserInfo) v.getTag();
            SelectEvent event = new SelectEvent(tag.getUid(), tag.getNick());
            EventBus.getDefault().post(event);
            EventTracker.logEventDebug(AtMemberActivity.this, "325_dratetia_at_hot_person_count");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_at_member_layout;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the member list with the header views on top. The header occupies list positions, so
     * the scroll and item-click listeners subtract getHeaderViewsCount before indexing the
     * adapter.
     */
    private void initViews3() {
        loadingView = findViewById(R.id.loading);

        stickyListView = (StickyListHeadersListView) findViewById(R.id.member_list);
        stickyListView.setDrawingListUnderStickyHeader(true);
        stickyListView.setAreHeadersSticky(true);

        sideBar = (StickyListSideBar) findViewById(R.id.side_bar);

        headerView = View.inflate(this, R.layout.include_at_member_header, null);
        recentTitleLayout = (LinearLayout) headerView.findViewById(R.id.recent_title_layout);
        groupContainer = (LinearLayout) headerView.findViewById(R.id.group_container);
        newBeeEntryView = headerView.findViewById(R.id.new_bee_entry);
        recentListLayout = (LinearLayout) headerView.findViewById(R.id.recent_list_layout);
        searchEntryView = headerView.findViewById(R.id.search_entry);

        // The recent title stays hidden until ChattingSessionCallback adds at least one row.
        recentTitleLayout.setVisibility(View.GONE);

        stickyListView.addHeaderView(headerView);
        stickyListView.setDivider(getResources().getDrawable(R.drawable.divider));
        stickyListView.setDividerHeight(1);
        memberAdapter = new UserSectionAdapter(this, stickyListView);
        stickyListView.setAdapter(memberAdapter);
        sideBar.setListView(stickyListView);
        stickyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs only when scrolling comes to rest, so one batch of requests is sent per
                // resting position rather than per scrolled frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // refresh the visible members plus a margin of five on each side
                    int headerCount = stickyListView.getHeaderViewsCount();
                    int start = stickyListView.getFirstVisiblePosition() - headerCount - 5;
                    int end = stickyListView.getLastVisiblePosition() - headerCount + 5;
                    // Example: one header, first visible 2, last 10 and 12 members give start 0
                    // (not -4) and end 11 (not 14). With no members, end becomes -1 and the start > end check
                    // returns.
                    if (start < 0) {
                        start = 0;
                    }
                    if (end > memberAdapter.getCount() - 1) {
                        end = memberAdapter.getCount() - 1;
                    }
                    if (start > end) {
                        return;
                    }
                    // Both lists are cleared first so they only ever describe the current window.
                    pendingUids.clear();
                    visibleMembers.clear();
                    for (int i = start; i <= end; i++) {
                        visibleMembers.add(memberAdapter.getItem(i));
                    }
                    for (int i = 0; i < visibleMembers.size(); i++) {
                        // The flag is set when the uid is queued, not when data arrives, so
                        // scrolling back over a member never requests it again.
                        if (!visibleMembers.get(i).isUpdated_bis()) {
                            pendingUids.add(visibleMembers.get(i).getUid());
                            visibleMembers.get(i).setUpdated_bis(true);
                        }
                    }
                    Logger.log("refresh-uids-size" + pendingUids.size());

                    // Results go to UpdatedUsersCallback, which holds the activity only through a
                    // weak reference.
                    if (pendingUids.size() > 0) {
                        // cache lifetime of one hour
                        userInfoManager.requestUsersWithCache(3600000L, false, pendingUids, new UpdatedUsersCallback(AtMemberActivity.this), getClass().getName());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        stickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = stickyListView.getHeaderViewsCount();
                // Only rows backed by a member post a SelectEvent. With one header, position 0 is
                // the header and is ignored, and position 1 maps to member 0.
                if (position >= headerCount && position < memberAdapter.getCount() + headerCount) {
                    UserInfo tag = memberAdapter.getItem(position - headerCount);
                    SelectEvent event = new SelectEvent(tag.getUid(), tag.getNick());
                    EventBus.getDefault().post(event);
                }
            }
        });
        newBeeEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AtMemberActivity.this, NewBeeActivity.class);
                // The forum id is passed under the same "fid" key this activity reads.
                intent.putExtra("fid", forumId);
                startActivity(intent);
            }
        });
        searchEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search dialog with a fragment scoped to this forum and a hint text.
                SearchDialog.launch(AtMemberActivity.this, FragmentSearchNewBee.newInstance(forumId), "输入关键字搜索达人、车友");
            }
        });
    }

    /**
     * Rebuilds the recent list from scratch, which is why it first empties the layout and the
     * list; it runs at start-up and again from UpdatedUsersCallback. Saved uids come first, then
     * recent chat contacts, and the rows themselves are added later by ChattingSessionCallback.
     */
    private void loadRecentSessions() {
        recentListLayout.removeAllViews();
        recentSessions.clear();

        ChattingDao chattingDao = AppInitializer.getSharedManager();
        String atSt = UserPrefs.getAtUser(this);
        ArrayList<String> list = new ArrayList<>();
        // The preference holds a JSON array of uid strings; when it is empty the list stays empty
        // and only chat contacts are used.
        if (!TextUtils.isEmpty(atSt)) {
            list = (ArrayList<String>) GsonProvider.getGson().fromJson(atSt, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        List<ChattingSessionModel> beanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChattingSessionModel chattingSessionModel = new ChattingSessionModel();
            chattingSessionModel.setUser_id(list.get(i));
            // Saved entries get only a uid and the current time as their update time.
            chattingSessionModel.setUpdate_time(System.currentTimeMillis());
            beanList.add(chattingSessionModel);
        }
        List<ChattingSessionModel> sessions1 = chattingDao.listRecentContacts(5);
        if (sessions1 != null && sessions1.size() > 0) {
            beanList.addAll(sessions1);
        }
        // Keeps the first five entries in order, so saved uids win over chat contacts. For
        // example, three saved uids and five contacts leave the three saved ones and the first two
        // contacts. A uid found in both sources is kept twice.
        if (beanList.size() > 5) {
            List<ChattingSessionModel> chattingSessionModels = new ArrayList<>();
            for (ChattingSessionModel chattingSessionModel : beanList) {
                chattingSessionModels.add(chattingSessionModel);
                if (chattingSessionModels.size() == 5) {
                    break;
                }
            }
            beanList.clear();
            beanList.addAll(chattingSessionModels);
        }

        if (beanList.size() > 0) {
            recentSessions.addAll(beanList);
            List<String> uids = new ArrayList<>();
            for (int i = 0; i < beanList.size(); i++) {
                String uid = beanList.get(i).getUser_id();
                // Uids beginning with "-" stay in the session list but are not requested, so they
                // never get a row.
                if (!"-1".equals(uid) && !"-2".equals(uid) && !"-3".equals(uid) && !"-5".equals(uid) && !uid.startsWith("-")) {
                    uids.add(uid);
                }
            }
            // beanList holds the same session objects as recentSessions, so the callback's
            // setUserInfo is seen through both.
            UserInfoLoader.getInstance(this).loadUsersFresh(uids, new ChattingSessionCallback(this, beanList), AtMemberActivity.class.getName());
        }
    }

    /**
     * Loads the ids of the user's friends. The loading view shown here is hidden on any error, on
     * an empty id list, or once showMembers has built the list.
     */
    private void loadFriendUids() {
        loadingView.setVisibility(View.VISIBLE);

        DataFactory.create(UserApi.class).getFriendIds().enqueue(new Callback<JsonFriendsUidList>() {
            @Override
            public void onResponse(Call<JsonFriendsUidList> call, Response<JsonFriendsUidList> response) {
                JsonFriendsUidList data = response.body();
                // A missing body or a code other than 1 counts as failure and leaves the list
                // empty.
                if (data == null || data.getCode() != 1) {
                    loadingView.setVisibility(View.GONE);
                    return;
                }
                UserPrefs.clearFollowingTotalChanged(AtMemberActivity.this);
                handleFriendUids(response.body());
            }

            @Override
            public void onFailure(Call<JsonFriendsUidList> call, Throwable th) {
                ToastUtils.showShortToast(AtMemberActivity.this, "网络不给力");
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the header grid with suggested members for the forum; the grid container is made
     * visible only when at least one full row exists.
     */
    private void loadGroupMembers() {
        CommunityApi api = DataFactory.create(CommunityApi.class);
        api.getAtDarenIndex(forumId).enqueue(new CacheCallback<JsonGlobalResult<PageData<UserInfo>>>() {

            @Override
            public void onResponse(Call<JsonGlobalResult<PageData<UserInfo>>> call, Response<JsonGlobalResult<PageData<UserInfo>>> response) {
                ResultKt.handleGlobalSuccess(response, new Function1<PageData<UserInfo>, Unit>() {
                    @Override
                    public Unit invoke(PageData<UserInfo> data) {
                        if (data == null) return null;
                        if (data.getList() == null) return null;
                        if (data.getList().isEmpty()) return null;
                        final List<UserInfo> list = data.getList();
                        // two members per row; an odd last member is dropped
                        int column = 2;
                        int row = list.size() / column;
                        final List<UserInfo> tempList = list.subList(0, row * column);
                        // Example: five members give two rows using the first four, while one
                        // member gives zero rows, an empty sublist and an early return.
                        if (tempList.isEmpty()) return null;

                        groupContainer.setVisibility(View.VISIBLE);
                        for (int i = 0; i < row; i++) {
                            // Each row layout holds two cell children. The cells are bound before
                            // the vertical divider is inserted at index 1, because bindHeaderItem
                            // reads cells with getChildAt(0) and getChildAt(1) and would otherwise
                            // get the divider as the second cell.
                            LinearLayout parent = (LinearLayout) View.inflate(AtMemberActivity.this, R.layout.at_member_header_item, null);
                            bindHeaderItem(0, i, tempList, parent);
                            bindHeaderItem(1, i, tempList, parent);
                            View v = new View(AtMemberActivity.this);
                            // A line one pixel wide that fills the row's height, since -1 is
                            // MATCH_PARENT.
                            v.setLayoutParams(new LinearLayout.LayoutParams(1,
                                    -1));
                            v.setBackgroundColor(getResources().getColor(
                                    R.color.forum_divide_line));
                            parent.addView(v, 1);
                            groupContainer.addView(parent);

                            View v2 = new View(AtMemberActivity.this);
                            // A full-width line one pixel high under every row.
                            v2.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
                            v2.setBackgroundColor(getResources().getColor(
                                    R.color.forum_divide_line));
                            groupContainer.addView(v2);
                        }

                        return null;
                    }

                    // Binds one cell, where index is the column and page the row, so the member
                    // sits at page*2+index; row 1, column 1 reads element 3. The cell's children
                    // are taken by position as avatar, name and sign, and the UserInfo tag is what
                    // memberClickListener reads.
                    private void bindHeaderItem(int index, int page, List<UserInfo> uidarray,LinearLayout parent) {
                        UserInfo info = uidarray.get(page * 2 + index);
                        RelativeLayout child = (RelativeLayout) parent.getChildAt(index);
                        PersonHeadImageView imageView = (PersonHeadImageView) child.getChildAt(0);
                        RichTextView name = (RichTextView) child.getChildAt(1);
                        RichTextView sign = (RichTextView) child.getChildAt(2);

                        imageView.setAvatar(info.getAvatar(), info.isAuth());
                        name.setText(info.getBeizName());
                        sign.setText(info.getSign());
                        child.setTag(info);
                        child.setOnClickListener(memberClickListener);
                    }
                });
            }
        });
    }

    private void initTitle() {
        toolbar.setTitle("我的车友");
        setBackNavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any SelectEvent on the default bus closes this screen, including the ones posted by its own
     * clicks; that is how grid and list selections leave the activity.
     */
    @Subscribe
    public void onEvent(SelectEvent event) {
        finish();
    }

    /**
     * The lists are created before initViews3 because its scroll listener uses them. The three
     * loads run independently, so their callbacks may arrive in any order.
     */
    @Override
    protected void initViews() {
        members = new ArrayList<>();
        recentSessions = new ArrayList<>();
        pendingUids = new ArrayList<>();
        visibleMembers = new ArrayList<>();
        userInfoManager = UserInfoLoader.getInstance(this);
        ChatHelper.init();

        initTitle();
        initViews3();
        forumId = getIntent().getStringExtra("fid");
        loadFriendUids();
        loadRecentSessions();
        loadGroupMembers();

        EventBus.getDefault().register(this);
    }

    /**
     * Replaces the list contents: the sections are emptied and redrawn at once, then refilled
     * either by a background sort (five or more members) or as a single section (fewer). members
     * is copied before sorting, so it keeps the received order and is used only for lookups.
     */
    private void showMembers(List<UserInfo> userInfos) {
        members.clear();
        members.addAll(userInfos);
        memberAdapter.sections.clear();
        memberAdapter.notifyDataSetChanged();
        if (userInfos == null) {
            sideBar.setVisibility(View.GONE);
            return;
        }
        sideBar.setVisibility(View.VISIBLE);
        if (userInfos.size() >= 5) {
            new Thread() {
                @Override
                public void run() {
                    // maps a surname character to its pinyin reading
                    final Properties properties = new Properties();
                    // If the asset cannot be read, the error is ignored and names go to
                    // PinyinUtils unchanged.
                    try (InputStream in = getAssets().open("Xing.properties")) {
                        properties.load(in);
                    } catch (Exception e) {
                    }

                    for (int i = 0; i < userInfos.size(); i++) {
                        String beizName = userInfos.get(i).getBeizName();
                        try {
                            if (!TextUtils.isEmpty(beizName)) {
                                // Only the first character is replaced by its reading. For a name
                                // whose first character maps to "abc", the rest of the name is
                                // appended after "abc", and a one-character name becomes just
                                // "abc". Names whose first character is not in the table stay as
                                // they are.
                                String xingPinYin = properties.getProperty(beizName
                                        .substring(0, 1));
                                if (!TextUtils.isEmpty(xingPinYin)) {
                                    if (!TextUtils.isEmpty(beizName.substring(1))) {
                                        beizName = xingPinYin
                                                + beizName.substring(1);
                                    } else {
                                        beizName = xingPinYin;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        String pinyin = PinyinUtils.toPinyin(beizName);
                        userInfos.get(i).setPinyinStr(pinyin);
                    }

                    // Plain String.compareTo, so the ordering is by character code and is
                    // case-sensitive.
                    Collections.sort(userInfos, new Comparator<UserInfo>() {
                        @Override
                        public int compare(UserInfo lhs, UserInfo rhs) {
                            return lhs.getPinyinStr().compareTo(rhs.getPinyinStr());
                        }
                    });
                    // Sections are built on the UI thread because the adapter reads them while
                    // drawing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // group by first letter; names not starting with a letter go to "#"
                            List<UserInfo> jingList = new ArrayList<>();
                            List<UserInfo> tempList = new ArrayList<>();
                            // A section closes when the first letter changes. The group collected
                            // so far, if it holds members, goes under the previous letter in upper
                            // case, and a fresh list starts with the current member.
                            String lastLter = "a";
                            for (int i = 0; i < userInfos.size(); i++) {
                                UserInfo userInfo = userInfos.get(i);
                                String pinyin = userInfo.getPinyinStr();
                                if (TextUtils.isEmpty(pinyin)) {
                                    pinyin = "#";
                                }
                                String first = pinyin.substring(0, 1);
                                if (!StringUtils.isAlphabetic(first)) {
                                    first = "#";
                                }

                                // Trace for the keys "ban", "bo", "chen". "b" differs from "a", so
                                // the empty A group is dropped and [ban] starts, and "bo" joins
                                // it. "chen" closes B with [ban, bo] and starts [chen], and the
                                // last member closes C. Keys starting with "a" at the front simply
                                // join the initial list under A.
                                if ("#".equals(first)) {
                                    jingList.add(userInfo);
                                } else if (!first.equals(lastLter)) {
                                    Pair pair = new Pair(lastLter.toUpperCase(), tempList);
                                    if (!tempList.isEmpty()) {
                                        memberAdapter.sections.add(pair);
                                    }
                                    tempList = null;
                                    lastLter = first;
                                }

                                if (!"#".equals(first)) {
                                    if (tempList == null) {
                                        tempList = new ArrayList<>();
                                    }
                                    tempList.add(userInfo);
                                }

                                // The last member closes whichever group is still open, if it
                                // holds members.
                                if (i == userInfos.size() - 1 && !tempList.isEmpty()) {
                                    Pair pair = new Pair(lastLter.toUpperCase(), tempList);
                                    memberAdapter.sections.add(pair);
                                }

                            }
                            // Members without a letter key always come last under "#", whatever
                            // their sort position.
                            if (!jingList.isEmpty()) {
                                Pair pair = new Pair("#", jingList);
                                memberAdapter.sections.add(pair);
                            }
                            memberAdapter.notifyDataSetChanged();
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }.start();
        } else {
            // Fewer than five members skip sorting and the side bar and are shown as one section
            // under a fixed title; with no members that section is empty.
            sideBar.setVisibility(View.GONE);
            memberAdapter.sections.add(new Pair("车友", userInfos));
            memberAdapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns friend ids into user info and shows it. A cache result is shown only when it holds one
     * entry per id. Otherwise the screen waits for the non-cache result, whose values are appended
     * to the same list before showMembers is called.
     */
    private void handleFriendUids(JsonFriendsUidList resp) {
        List<String> data = resp.getData();
        if (data == null || data.isEmpty()) {
            loadingView.setVisibility(View.GONE);
            return;
        }
        int size = data.size();
        final List<UserInfo> loaded = new ArrayList<>(size);
        userInfoManager.requestUsers(data, new UserInfoCallback() {
            @Override
            public void onResult(LinkedHashMap<String, UserInfo> map, boolean fromCache) {
                if (fromCache) {
                    loaded.addAll(map.values());
                    if (map.values().size() == size) {
                        showMembers(loaded);
                    }
                } else {
                    if (map != null && map.size() > 0) {
                        loaded.addAll(map.values());
                    }
                    showMembers(loaded);
                }
            }
        }, AtMemberActivity.class.getName());
    }

    /**
     * Fills one recent row. The sign line is hidden when empty, the divider is shown by default
     * and the caller hides it on the last session, and the avatar badge follows auth == 1.
     */
    private void bindMemberView(MemberViewHolder holder, UserInfo userInfo) {
        holder.nameView.setText(userInfo.getBeizName());
        if (TextUtils.isEmpty(userInfo.getSign())) {
            holder.signView.setVisibility(View.GONE);
        } else {
            holder.signView.setText(userInfo.getSign());
            holder.signView.setVisibility(View.VISIBLE);
        }
        ForumImageHelper.setLevelText(holder.levelView, userInfo.getLevel());
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.avatarView.setAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
    }

    /**
     * Builds the recent rows once user info for the sessions arrives. It holds the activity
     * through a WeakReference and stops if the activity is gone or finishing, or if nothing was
     * returned. Sessions whose uid is missing from the map get no row.
     */
    static class ChattingSessionCallback implements UserInfoCallback {

        WeakReference<AtMemberActivity> activityRef;
        List<ChattingSessionModel> sessions;

        public ChattingSessionCallback(AtMemberActivity activity, List<ChattingSessionModel> sessions) {
            activityRef = new WeakReference<>(activity);
            this.sessions = sessions;
        }

        @Override
        public void onResult(LinkedHashMap<String, UserInfo> map, boolean fromCache) {
            final AtMemberActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || map == null || map.size() == 0) {
                return;
            }
            for (int i = 0; i < sessions.size(); i++) {
                ChattingSessionModel session = sessions.get(i);
                if (map.containsKey(session.getUser_id())) {
                    session.setUserInfo(map.get(session.getUser_id()));

                    View v = View.inflate(activity, R.layout.at_member_item, null);
                    MemberViewHolder holder = new MemberViewHolder();
                    holder.bindViews(v);

                    // Uids with a "-" prefix get no row, even though a view was already inflated
                    // for them.
                    if (session.getUser_id().startsWith("-")) {
                        continue;
                    }
                    UserInfo userInfo = session.getUserInfo();
                    if (userInfo != null) {
                        activity.bindMemberView(holder, userInfo);
                        if (i == sessions.size() - 1) {
                            holder.dividerView.setVisibility(View.GONE);
                        }

                        activity.recentListLayout.addView(v);
                        v.setTag(userInfo);
                        // The title becomes visible with the first row added.
                        activity.recentTitleLayout.setVisibility(View.VISIBLE);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserInfo tag = (UserInfo) v.getTag();
                                SelectEvent event = new SelectEvent(tag.getUid(), tag.getNick());
                                EventBus.getDefault().post(event);
                                // Unlike the grid cells, these rows finish the activity directly
                                // as well as through onEvent.
                                activity.finish();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Applies freshly fetched user info to members that scrolled into view. Cache results are
     * ignored, so only non-cache answers change anything. Matching members get their display
     * fields overwritten, and since they are the same objects the adapter shows, one
     * notifyDataSetChanged at the end redraws them.
     */
    static class UpdatedUsersCallback implements UserInfoCallback {

        WeakReference<AtMemberActivity> activityRef;

        public UpdatedUsersCallback(AtMemberActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(LinkedHashMap<String, UserInfo> map, boolean fromCache) {
            final AtMemberActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || fromCache || map == null || map.size() <= 0) {
                return;
            }
            Logger.log("updated-users-size" + map.size());

            // Stays true until the recent list has been reloaded in this call, so at most one
            // reload happens however many returned users appear in it.
            boolean hasUpdatedSession = true;
            Iterator<Map.Entry<String, UserInfo>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UserInfo> entry = iterator.next();
                UserInfo value = entry.getValue();
                int idx = activity.members.indexOf(value);
                if (idx >= 0) {
                    UserInfo userInfo = activity.members.get(idx);
                    userInfo.setAvatar(value.getAvatar());
                    userInfo.setNick(value.getNick());
                    userInfo.setSign(value.getSign());
                    userInfo.setLevel(value.getLevel());
                    userInfo.setSmall_logo(value.getSmall_logo());
                    userInfo.setSmall_logo_h(value.getSmall_logo_h());
                    userInfo.setSmall_logo_w(value.getSmall_logo_w());
                }

                // reload the recent list once if one of its users was updated
                if (hasUpdatedSession) {
                    for (int i = 0; i < activity.recentSessions.size(); i++) {
                        ChattingSessionModel session = activity.recentSessions.get(i);
                        if (entry.getKey().equals(session.getUser_id())) {
                            // Rebuilds the recent rows so they pick up the new data through a
                            // fresh load.
                            activity.loadRecentSessions();
                            hasUpdatedSession = false;
                            break;
                        }
                    }
                }
            }
            activity.memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Views of one recent row, looked up once from the at_member_item layout.
     */
    private static class MemberViewHolder {
        PersonHeadImageView avatarView;
        TextView levelView;
        TextView nameView = null;
        TextView signView = null;
        View dividerView;

        protected MemberViewHolder bindViews(View v) {
            avatarView = (PersonHeadImageView) v.findViewById(R.id.group_topic_head_image);
            nameView = (TextView) v.findViewById(R.id.group_topic_name_tv);
            signView = (TextView) v.findViewById(R.id.group_topic_sign_tv);
            levelView = (TextView) v.findViewById(R.id.group_topic_level_tv);
            dividerView = v.findViewById(R.id.item_divider);
            return this;
        }
    }

}
