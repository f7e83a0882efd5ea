/*
 * Lets the user pick a friend to chat with or, when a ShareInfo arrives in the intent, a friend to
 * share or forward to. On start it fetches the friend uid list and loads those users through
 * UserInfoLoader. It then hands them to showContacts, which groups them into letter sections by
 * the pinyin of their display names, or into one section when there are fewer than five, and feeds
 * UserListAdapter and the sidebar. A list header holds following and fan entries, a search entry,
 * and a recent-contacts block built from the local chat DAO. When scrolling stops, the rows near
 * the viewport are refreshed once from the network, and the new profile fields are merged into the
 * shown UserInfo objects in place. Picking a contact either opens ChattingActivity and finishes,
 * or opens ShareDialogActivity with the contact written into the share model.
 */
package cn.branonex.dratetia.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.cache.userinfo.UserInfoCallback;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.friends.JsonFriendsUidList;
import cn.branonex.dratetia.model.message.ChattingSessionModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.friends.AttentiveListActivity;
import cn.branonex.dratetia.ui.friends.FansListActivity;
import cn.branonex.dratetia.ui.friends.FragmentSearchNativeFriends;
import cn.branonex.dratetia.ui.friends.ShareDialogActivity;
import cn.branonex.dratetia.ui.friends.contacts.PinyinConverter;
import cn.branonex.dratetia.ui.message.chat.ChatInitializer;
import cn.branonex.dratetia.ui.message.chat.ChatMessageUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.widget.StickyListSideBar;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.libraries.clui.dialog.AlertDialogs;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.Logger;

import account.core.data.user.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Reads the int extra "extra_type" and the serializable extra "extra_model"; a non-null model
 * switches every pick from opening a chat to sharing.
 */
public class InitiateChattingActivity extends BaseActivity {

    /**
     * Read from extra_type in initViews; setupTitle maps 2 to forward, 1 to share, and anything
     * else (default 0) to chat.
     */
    private int chatType;
    /**
     * Set only once the friend uid list arrives, so it stays null until then; onDestroy checks for
     * that before cancelling.
     */
    private UserInfoLoader chattingManager;
    /**
     * The view with id error_view, used here as the loading indicator while contacts are fetched
     * and sorted; each finishing path hides it.
     */
    private View loadingView;
    private LinearLayout recentHeader;
    private LinearLayout recentLayout;
    private StickyListHeadersListView listView;
    private UserListAdapter adapter;
    private View headerView;
    private View attentiveEntry;
    private View fansEntry;
    private TextView attentiveCountView;
    private TextView fansCountView;

    private PageAlertView alertView;

    private LayoutInflater inflater;
    private StickyListSideBar sideBar;

    /**
     * Flat copy of the loaded contacts that shares its UserInfo objects with the adapter's
     * sections, so in-place field updates show on the next redraw; it is also the source list for
     * the search dialog.
     */
    private List<UserInfo> allUsers = new ArrayList<>();
    /**
     * Sessions currently in the recent block; the scroll refresh checks it to decide whether that
     * block must be rebuilt.
     */
    private List<ChattingSessionModel> recentSessions = new ArrayList<>();
    /**
     * Scratch list reused by each scroll refresh for the rows in the refresh window.
     */
    private List<UserInfo> visibleUsers = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private View searchEntry;
    /**
     * Set when the friend request ends, whether it succeeds or fails; the search entry does
     * nothing before that.
     */
    private boolean friendsLoaded;
    private ShareInfo shareModel;
    private Context hostActivity;
    /**
     * Scratch list of uids sent in one scroll refresh; cleared before each batch.
     */
    private List<String> pendingUids = new ArrayList<>();
    /**
     * Bumped by every showContacts call, so a background sort started by an earlier call can tell
     * that its result is stale.
     */
    private int contactsGeneration;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_initiate_chatting;
    }

    /**
     * Order matters: the views and the adapter must exist before the two loads, because their
     * callbacks and loadRecentSessions write straight into them.
     */
    @Override
    protected void initViews() {
        hostActivity = this;
        chatType = getIntent().getIntExtra("extra_type", 0);
        shareModel = (ShareInfo) getIntent().getSerializableExtra("extra_model");

        ChatInitializer.init();
        setupTitle();
        initContentViews();
        bindClickListeners();

        loadingView.setVisibility(View.VISIBLE);
        loadFriendList();
        loadRecentSessions();
    }

    /**
     * Inflates the list header and wires the list, the sidebar, the scroll refresh and item
     * clicks. The header is added before the adapter is set.
     */
    private void initContentViews() {
        loadingView = findViewById(R.id.error_view);
        alertView = (PageAlertView) findViewById(R.id.alert_view);
        listView = (StickyListHeadersListView) findViewById(R.id.list_view);
        sideBar = (StickyListSideBar) findViewById(R.id.sidebar);

        inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.header_initiate_chatting, null);
        attentiveEntry = headerView.findViewById(R.id.attentive_entry);
        fansEntry = headerView.findViewById(R.id.fans_entry);
        attentiveCountView = (TextView) headerView.findViewById(R.id.attentive_num_view);
        fansCountView = (TextView) headerView.findViewById(R.id.fans_num_view);
        recentHeader = (LinearLayout) headerView.findViewById(R.id.recent_header);
        recentLayout = (LinearLayout) headerView.findViewById(R.id.recent_layout);
        recentLayout.setBackgroundColor(getResources().getColor(R.color.recent_contacts_background));

        // Counts come from preferences; a value that StringUtils.isNonZero rejects leaves the
        // label blank, while for example "12" shows as "12位".
        String attentiveCount = UserPrefs.getPrefString(this, UserPrefs.followingTotal);
        if (StringUtils.isNonZero(attentiveCount)) {
            attentiveCountView.setText(attentiveCount + "位");
        } else {
            attentiveCountView.setText("");
        }
        String fansCount = UserPrefs.getPrefString(this, UserPrefs.followerTotal);
        if (StringUtils.isNonZero(fansCount)) {
            fansCountView.setText(fansCount + "位");
        } else {
            fansCountView.setText("");
        }

        searchEntry = headerView.findViewById(R.id.search_entry);

        listView.setDivider(getResources().getDrawable(R.drawable.ui_divider_line_line));
        listView.setDividerHeight(1);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.addHeaderView(headerView);
        sideBar.setListView(listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Refresh only when scrolling stops, so a fling triggers one batch rather than one
                // per frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // List positions include the header view, so the header count is subtracted to
                    // get adapter positions.
                    int headerCount = listView.getHeaderViewsCount();
                    int firstVisibilePosition = listView.getFirstVisiblePosition() - headerCount - 5;
                    int tempLastIndex = listView.getLastVisiblePosition() - headerCount + 5;
                    if (firstVisibilePosition < 0) {
                        firstVisibilePosition = 0;
                    }
                    if (tempLastIndex > (adapter.getCount() - 1)) {
                        tempLastIndex = adapter.getCount() - 1;
                    }
                    // With an empty adapter the upper bound is clamped to -1 and the lower bound
                    // is at least 0, so the refresh returns here.
                    if (firstVisibilePosition > tempLastIndex) {
                        return;
                    }
                    pendingUids.clear();
                    visibleUsers.clear();
                    // The window runs from five rows above the first visible contact row to five
                    // below the last, clamped to the adapter rows; e.g. visible 10..20 with 18
                    // contacts gives 5..17.
                    // Each user is marked before the request goes out, so the same user is never
                    // queued twice even if the response is slow or fails.
                    for (int p = firstVisibilePosition; p <= tempLastIndex; p++) {
                        visibleUsers.add(adapter.getItem(p));
                    }
                    for (int i = 0; i < visibleUsers.size(); i++) {
                        if (!visibleUsers.get(i).isUpdated_bis()) {
                            pendingUids.add(visibleUsers.get(i).getUid());
                            visibleUsers.get(i).setUpdated_bis(true);
                        }
                    }
                    Logger.debug("refresh-uids-size" + pendingUids.size());
                    if (pendingUids.size() > 0) {
                        chattingManager.requestUsersWithCache(3600000L, false, pendingUids, new UserInfoCallback() {
                            @Override
                            public void onResult(LinkedHashMap<String, UserInfo> us, boolean isCache) {
                                // Cached answers are ignored here; only a fresh, non-empty result
                                // is merged.
                                if (!isCache && us != null && us.size() > 0) {
                                    boolean isRefreshRecentSession = true;
                                    // Each returned user is copied field by field into the
                                    // allUsers entry with the same uid. Because that object is the
                                    // one the adapter shows, the row updates on
                                    // notifyDataSetChanged without rebuilding the sections. A null
                                    // value still ends the search for its uid but changes nothing.
                                    for (Map.Entry<String, UserInfo> entry : us.entrySet()) {
                                        UserInfo updateInfo = entry.getValue();
                                        for (int i = 0; i < allUsers.size(); i++) {
                                            UserInfo originalInfo = allUsers.get(i);
                                            if (entry.getKey().equals(originalInfo.getUid())) {
                                                if (updateInfo != null) {
                                                    originalInfo.setAvatar(updateInfo.getAvatar());
                                                    originalInfo.setNick(updateInfo.getNick());
                                                    originalInfo.setSign(updateInfo.getSign());
                                                    originalInfo.setLevel(updateInfo.getLevel());
                                                    originalInfo.setSmall_logo(updateInfo.getSmall_logo());
                                                    originalInfo.setSmall_logo_h(updateInfo.getSmall_logo_h());
                                                    originalInfo.setSmall_logo_w(updateInfo.getSmall_logo_w());
                                                }
                                                break;
                                            }
                                        }
                                        // The recent block is rebuilt at most once per response,
                                        // on the first returned uid that belongs to a recent
                                        // session, since loadRecentSessions reloads every row
                                        // anyway.
                                        if (isRefreshRecentSession) {
                                            for (int i = 0; i < recentSessions.size(); i++) {
                                                ChattingSessionModel model = recentSessions.get(i);
                                                if (entry.getKey().equals(model.getUser_id())) {
                                                    loadRecentSessions();
                                                    isRefreshRecentSession = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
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

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Clicks on the header, or past the adapter rows, fall outside the range and are
            // ignored; for example, with one header, list position 1 is adapter row 0.
            int headerCount = listView.getHeaderViewsCount();
            if (position >= headerCount && position < headerCount + adapter.getCount()) {
                UserInfo user = adapter.getItem(position - headerCount);
                // In share mode the chosen user's uid and display name are written into the shared
                // ShareInfo, which is then passed to the share dialog with request code 100.
                if (shareModel != null) {
                    Intent shareIntent = new Intent(InitiateChattingActivity.this, ShareDialogActivity.class);
                    shareModel.setContent(user.getUid());
                    shareModel.setUrl(user.getBeizName());
                    shareIntent.putExtra("extra_model", shareModel);
                    startActivityForResult(shareIntent, 100);
                } else {
                    // Chat mode opens the conversation and finishes, so Back from the chat does
                    // not return to this picker.
                    Intent chatIntent = new Intent(InitiateChattingActivity.this, ChattingActivity.class);
                    chatIntent.putExtra("user_id", user.getUid());
                    chatIntent.putExtra("user_name", user.getBeizName());
                    chatIntent.putExtra("user_avatar", user.getAvatar());
                    startActivity(chatIntent);
                    finish();
                }
            }
        });

        adapter = new UserListAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds the recent-contacts block from the chat DAO, asking it for 5 records. Old rows and
     * sessions are dropped first, so repeated calls from the scroll refresh do not stack rows.
     * Each bound session gets a row, a tap handler and a divider, and the header becomes visible
     * whenever the DAO returns any session.
     */
    private void loadRecentSessions() {
        recentLayout.removeAllViews();
        recentSessions.clear();
        final ChattingDao sm = AppInitializer.getSharedManager();
        final List<ChattingSessionModel> sessions = sm.listRecentContacts(5);
        if (sessions != null && sessions.size() > 0) {
            recentSessions.addAll(sessions);
            List<String> uids = new ArrayList<>();
            for (int i = 0; i < sessions.size(); i++) {
                String uid = sessions.get(i).getUser_id();
                // Only numeric uids that do not start with "-" are looked up; sessions whose uid
                // starts with "-" never get a bound row below.
                if (ChatMessageUtils.isNumericId(uid) && !uid.startsWith("-")) {
                    uids.add(uid);
                }
            }
            // The callback attaches the loaded UserInfo to each session by uid; a row below is
            // bound only if its session already holds a UserInfo when the loop reaches it.
            UserInfoLoader.getInstance(this).loadUsersFresh(uids, new UserInfoCallback() {

                @Override
                public void onResult(LinkedHashMap<String, UserInfo> us, boolean done) {
                    if (us == null || us.size() == 0) {
                        return;
                    }
                    for (ChattingSessionModel session : sessions) {
                        if (us.containsKey(session.getUser_id())) {
                            session.setUserInfo(us.get(session.getUser_id()));
                        }
                    }
                }
            }, InitiateChattingActivity.class.getName());
            for (int i = 0; i < sessions.size(); i++) {
                final ChattingSessionModel session = sessions.get(i);
                View view = inflater.inflate(R.layout.row_chatting_user, null);
                UserViewHolder holder = new UserViewHolder().bindViews(view);
                if (!session.getUser_id().startsWith("-")) {
                    final UserInfo ui = session.getUserInfo();
                    if (ui != null) {
                        bindUserInfo(holder, ui);
                        recentLayout.addView(view);
                        // Same share-or-chat choice as the list's item click, except that share
                        // mode also sets the model's position to 0.
                        view.setOnClickListener(view12 -> {
                            if (shareModel != null) {
                                Intent intent = new Intent(InitiateChattingActivity.this, ShareDialogActivity.class);
                                shareModel.setPosition(0);
                                shareModel.setContent(ui.getUid());
                                shareModel.setUrl(ui.getBeizName());
                                intent.putExtra("extra_model", shareModel);
                                startActivityForResult(intent, 100);
                            } else {
                                Intent i1 = new Intent(InitiateChattingActivity.this, ChattingActivity.class);
                                i1.putExtra("user_id", ui.getUid());
                                i1.putExtra("user_name", ui.getBeizName());
                                i1.putExtra("user_avatar", ui.getAvatar());
                                startActivity(i1);
                                finish();
                            }
                        });
                    }
                }
                // The long-press handler is set on every row, including rows that were never added
                // to the layout.
                view.setOnLongClickListener(v -> {
                    AlertDialogs.create(v.getContext())
                            .setTitle("提示")
                            .setMessage("删除该最近联系记录？")
                            .setPositiveButton("确定", (dialog, which) -> {
                                // The record is deleted from storage and its row and divider removed
                                // in place; the rest of the section is not rebuilt.
                                sm.deleteRecentContact(session.getUser_id());
                                int index = recentLayout.indexOfChild(v);
                                recentLayout.removeView(v);
                                // Once the row is removed, its divider slides into the row's old
                                // index, so removing that index drops the divider; the bounds
                                // check covers a row with no view after it.
                                if (index >= 0 && index < recentLayout.getChildCount()) {
                                    recentLayout.removeViewAt(index);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    return true;
                });
                // A divider follows only rows that were actually added, that is, rows with a bound
                // UserInfo.
                if (view.getParent() == recentLayout) {
                    View line = new View(this);
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    line.setBackgroundColor(0xffdddddd);
                    recentLayout.addView(line);
                }
            }
            recentHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the friends' uid list through Retrofit, whose Android callbacks run on the main
     * thread. An empty body or a code other than 1 only hides loading and leaves the list empty.
     */
    private void loadFriendList() {
        loadingView.setVisibility(View.VISIBLE);
        DataFactory.create(UserApi.class).getFriendIds().enqueue(new Callback<JsonFriendsUidList>() {

            @Override
            public void onResponse(Call<JsonFriendsUidList> call, Response<JsonFriendsUidList> response) {
                // The flag is set before the body check, so search becomes available even when the
                // body is rejected, using whatever allUsers holds.
                friendsLoaded = true;
                JsonFriendsUidList body = response.body();
                if (body == null || body.getCode() != 1) {
                    loadingView.setVisibility(View.GONE);
                    return;
                }
                // The preference flag is cleared only on an accepted response, before the users
                // are loaded.
                UserPrefs.clearFollowingTotalChanged(InitiateChattingActivity.this);
                onFriendsLoaded(body);
            }

            @Override
            public void onFailure(Call<JsonFriendsUidList> call, Throwable throwable) {
                // The toast and the hiding of the loading view depend on hostActivity; the flag
                // below is set either way.
                if (hostActivity != null) {
                    ToastUtils.showShortToast(hostActivity, "网络异常");
                    loadingView.setVisibility(View.GONE);
                }
                friendsLoaded = true;
            }
        });
    }

    /**
     * Replaces the list contents with the given users. It bumps contactsGeneration, copies the
     * users into allUsers, and clears and redraws the sections. It then either sorts and groups
     * the users on a worker thread (five or more) or shows them as one section.
     */
    private void showContacts(final List<UserInfo> contacts) {
        if (hostActivity == null) {
            return;
        }
        final int generation = ++contactsGeneration;
        // Nulls are removed from contacts before allUsers copies the list, so allUsers holds no
        // null entries.
        contacts.removeAll(Collections.singleton(null));
        // The copy into allUsers happens before sorting, so allUsers keeps arrival order while the
        // sections get the sorted order.
        allUsers.clear();
        allUsers.addAll(contacts);
        adapter.sections.clear();
        adapter.notifyDataSetChanged();
        sideBar.setVisibility(View.VISIBLE);
        // Five or more contacts get alphabetical sections and the sidebar; fewer get one fixed
        // section titled 车友 and no sidebar.
        if (contacts.size() >= 5) {
            //需要计算拼音索引并排序
            Thread initWorker = new Thread() {

                @Override
                public void run() {
                    // The asset is read as a properties table keyed by single characters; if the
                    // asset is missing or unreadable, the table stays empty and names reach
                    // PinyinConverter unchanged.
                    Properties dbProperties = new Properties();
                    InputStream assetStream = null;
                    try {
                        assetStream = hostActivity.getAssets().open("Xing.properties");
                        dbProperties.load(assetStream);
                    } catch (Exception e) {
                    } finally {
                        if (assetStream != null) {
                            try {
                                assetStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                    // For each name, the first character is replaced by its table value when one
                    // exists, and the whole result is then converted; a two-character name whose
                    // first character has an entry becomes that entry plus its second character.
                    for (int i = 0; i < contacts.size(); i++) {
                        String name = contacts.get(i).getBeizName();
                        try {
                            if (!TextUtils.isEmpty(name)) {
                                String firstRepl = name.substring(0, 1);
                                String firstPinyin = dbProperties.getProperty(firstRepl);
                                if (!TextUtils.isEmpty(firstPinyin)) {
                                    String left = name.substring(1);
                                    if (!TextUtils.isEmpty(left)) {
                                        name = firstPinyin + left;
                                    } else {
                                        name = firstPinyin;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        String py = PinyinConverter.toPinyin(name);
                        contacts.get(i).setPinyinStr(py);
                    }
                    // Sorted on the worker thread with plain String.compareTo, so digits, symbols
                    // and uppercase letters order before lowercase ones.
                    Collections.sort(contacts, new Comparator<UserInfo>() {
                        @Override
                        public int compare(UserInfo lhs, UserInfo rhs) {
                            return lhs.getPinyinStr().compareTo(rhs.getPinyinStr());
                        }
                    });
                    // Grouping runs on the main thread, which is the only thread that changes
                    // adapter.sections.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the result if showContacts ran again after this sort began.
                            if (generation != contactsGeneration) {
                                return;
                            }
                            List<UserInfo> spcList = new ArrayList<>();
                            List<UserInfo> tempList = new ArrayList<>();
                            // prefix starts at "a". A run of letters closes and is stored under
                            // the previous letter in uppercase each time the first letter changes,
                            // and the last contact closes the final run. For sorted pinyin "7x",
                            // "anna", "bo", "cao", the first goes to the # list, and the sections
                            // become A [anna], B [bo], C [cao] and then # [7x].
                            String prefix = "a";
                            for (int i = 0; i < contacts.size(); i++) {
                                String shead;
                                UserInfo contact = contacts.get(i);
                                shead = contact.getPinyinStr();
                                // Empty pinyin, or pinyin whose first character is not a letter,
                                // goes to the "#" group.
                                if (TextUtils.isEmpty(shead)) {
                                    shead = "#";
                                }
                                shead = shead.substring(0, 1);
                                if (!StringUtils.isAlphabetic(shead)) {
                                    shead = "#";
                                }
                                if ("#".equals(shead)) {
                                    spcList.add(contact);
                                } else {
                                    //前缀不同，创建一个新组
                                    if (!shead.equals(prefix)) {
                                        Pair<String, List<UserInfo>> pair = new Pair<>(prefix.toUpperCase(), tempList);
                                        adapter.sections.add(pair);

                                        // The closed list now belongs to its pair, so a fresh list
                                        // is started for the new letter.
                                        tempList = null;
                                        prefix = shead;
                                    }
                                    if (tempList == null) {
                                        tempList = new ArrayList<>();
                                    }
                                    tempList.add(contact);
                                }
                                if (i == contacts.size() - 1) {
                                    Pair<String, List<UserInfo>> pair = new Pair<>(prefix.toUpperCase(), tempList);
                                    adapter.sections.add(pair);
                                }
                            }
                            // The "#" section is appended last, after every letter section.
                            if (!spcList.isEmpty()) {
                                adapter.sections.add(new Pair<String, List<UserInfo>>("#", spcList));
                            }
                            // Loading is hidden only after the sections are in place.
                            loadingView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            initWorker.start();
        } else {
            sideBar.setVisibility(View.GONE);
            // This section holds the contacts list itself, the same list whose entries allUsers
            // copied.
            adapter.sections.add(new Pair<>("车友", contacts));
            loadingView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads UserInfo for every friend uid and collects the results into userList, which persists
     * across the loader's calls to the callback; an empty uid list only hides loading.
     */
    private void onFriendsLoaded(JsonFriendsUidList res) {
        if (hostActivity == null) {
            return;
        }
        chattingManager = UserInfoLoader.getInstance(this);
        final List<String> uids = res.getData();
        if (uids == null || uids.isEmpty()) {
            loadingView.setVisibility(View.GONE);
            return;
        }
        // Used only in the debug log below.
        final int totlaSize = uids.size();
        adapter.sections.clear();
        adapter.notifyDataSetChanged();
        final List<UserInfo> userList = new ArrayList<>(uids.size());
        chattingManager.requestUsers(uids, new UserInfoCallback() {
            @Override
            public void onResult(LinkedHashMap<String, UserInfo> us, boolean isNetResult) {
                // The loader's flag is true for the cached users, which come first: they are shown
                // only when they cover every requested uid, since then nothing is fetched. The
                // network result holds only the uids the cache lacked and completes the list.
                if (isNetResult) {
                    if (us != null && us.size() > 0) {
                        userList.addAll(us.values());
                    }
                    // Users are shown here only when the cache answered every uid. With 10 uids
                    // all cached, they show now; with 7 cached, the list waits for the other call,
                    // which adds the 3 fetched users to the 7.
                    if (us.values().size() == uids.size()) {
                        //全部用户信息返回后再显示
                        showContacts(userList);
                    }
                } else {
                    if (us != null && us.size() > 0) {
                        userList.addAll(us.values());
                    }
                    Logger.debug("totlaSize" + totlaSize + "userList.size()" + userList.size());
                    showContacts(userList);
                }
            }
        }, InitiateChattingActivity.class.getName());
    }

    /**
     * The title depends on chatType. For share type 1 the back arrow calls finish() directly, so
     * the share broadcast and animation in finish() run.
     */
    private void setupTitle() {
        if (chatType == 2) {
            getToolbar2().setTitle("选择转发对象");
            setBackNavigation();
        } else if (chatType == 1) {
            getToolbar2().setTitle("选择分享对象");
            getToolbar2().setNavigationIcon(com.dratetia.libraries.clui.R.drawable.title_back);
            getToolbar2().setNavigationOnClickListener(v -> finish());
        } else {
            getToolbar2().setTitle("选择聊天对象");
            setBackNavigation();
        }
    }

    /**
     * Routes the three header entries to onClick; the activity itself is the listener.
     */
    private void bindClickListeners() {
        attentiveEntry.setOnClickListener(this);
        fansEntry.setOnClickListener(this);
        searchEntry.setOnClickListener(this);
    }

    /**
     * In share mode, any exit through finish() sends the action_share_cheyou local broadcast and
     * plays the share exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (shareModel != null) {
            Intent broadIntent = new Intent("action_share_cheyou");
            localBroadcastManager.sendBroadcast(broadIntent);
            overridePendingTransition(R.anim.share_finish_enter, R.anim.share_finish_exit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            data.getBooleanExtra("extra_need_finish", false);
        }
    }

    /**
     * The following and fan entries open their lists with extra_type 8 in share mode and 2
     * otherwise, passing the share model (possibly null) and the current uid. Search opens only
     * after friend loading ends, with a new list holding allUsers' entries; mode 12 carries the
     * share model and mode 6 carries none.
     */
    @Override
    public void onClick(View v) {
        if (v == attentiveEntry) {
            Intent i = new Intent(this, AttentiveListActivity.class);
            i.putExtra("extra_model", shareModel);
            if (shareModel != null) {
                i.putExtra("extra_type", 8);
            } else {
                i.putExtra("extra_type", 2);
            }
            i.putExtra("extra_uid", UserSession.getUid(this));
            startActivityForResult(i, 101);
        } else if (v == fansEntry) {
            Intent i = new Intent(this, FansListActivity.class);
            i.putExtra("extra_model", shareModel);
            if (shareModel != null) {
                i.putExtra("extra_type", 8);
            } else {
                i.putExtra("extra_type", 2);
            }
            i.putExtra("extra_uid", UserSession.getUid(this));
            startActivityForResult(i, 102);
        }

        if (v == searchEntry) {
            if (friendsLoaded) {
                if (shareModel != null) {
                    SearchDialog.launch(this, FragmentSearchNativeFriends.newInstance(new ArrayList<UserInfo>(allUsers), 12, shareModel), "输入昵称搜索车友");
                } else {
                    SearchDialog.launch(this, FragmentSearchNativeFriends.newInstance(new ArrayList<UserInfo>(allUsers), 6, null), "输入昵称搜索车友");
                }
            }
        }
    }

    /**
     * Cancels loader requests tagged with this class name before teardown; nothing is cancelled
     * when the friend list never arrived.
     */
    @Override
    protected void onDestroy() {
        if (chattingManager != null) {
            chattingManager.cancelRequests(InitiateChattingActivity.class.getName());
        }
        super.onDestroy();
    }

    /**
     * Flattens the sections into one row sequence, and every position lookup walks the pairs while
     * adding up their sizes. With section sizes 3 and 2, position 4 falls in section 1 at index 4
     * - 3 = 1. It also supplies the sticky headers and letter positions for the sidebar.
     */
    class UserListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, StickyListSideBar.LetterPositionProvider {

        /**
         * Pairs of section title and users, changed only by showContacts, which clears them before
         * each rebuild.
         */
        List<Pair<String, List<UserInfo>>> sections = new ArrayList<>();

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder holder;
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = inflater.inflate(R.layout.row_sticky_header, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }

            //set header text as the section title
            int section = getSectionForPosition(position);
            CharSequence headerChar = sections.get(section).first;
            holder.titleView.setText(headerChar);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            int section = getSectionForPosition(position);
            CharSequence headerChar = sections.get(section).first;
            return headerChar.charAt(0);
        }

        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            return count;
        }

        @Override
        public int getPositionForSection(int section) {
            if (section < 0) section = 0;
            if (section >= sections.size()) section = sections.size() - 1;
            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return c;
                }
                c += sections.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= c && position < c + sections.get(i).second.size()) {
                    return i;
                }
                c += sections.get(i).second.size();
            }
            return -1;
        }

        private class HeaderHolder {
            TextView titleView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            UserViewHolder holder;
            if (view == null) {
                holder = new UserViewHolder();
                view = inflater.inflate(R.layout.row_chatting_user, null);
                holder.bindViews(view);
                view.setTag(holder);
            } else {
                holder = (UserViewHolder) view.getTag();
            }

            UserInfo userInfo = getItem(position);
            bindUserInfo(holder, userInfo);

            return view;
        }

        @Override
        public UserInfo getItem(int position) {
            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= c && position < c + sections.get(i).second.size()) {
                    return sections.get(i).second.get(position - c);
                }
                c += sections.get(i).second.size();
            }
            return null;
        }

        @Override
        public String[] getSections() {
            String[] sts = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                sts[i] = sections.get(i).first;
            }
            return sts;
        }

        @Override
        public int getPositionForLetter(char letter) {
            int offset = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (("" + letter).equalsIgnoreCase(sections.get(i).first.charAt(0) + "")) {
                    return offset + listView.getHeaderViewsCount();
                }
                offset += sections.get(i).second.size();
            }
            return -1;
        }
    }

    /**
     * Holds the views of one row_chatting_user row; bindViews returns the holder itself, so
     * creating and binding chain in one expression.
     */
    private class UserViewHolder {
        PersonHeadImageView avatarView;
        TextView levelView;
        TextView nameView = null;
        TextView signView = null;
        View divider;

        protected UserViewHolder bindViews(View v) {
            avatarView = (PersonHeadImageView) v.findViewById(R.id.avatar);
            nameView = (TextView) v.findViewById(R.id.name);
            signView = (TextView) v.findViewById(R.id.signature);
            levelView = (TextView) v.findViewById(R.id.level);
            divider = v.findViewById(R.id.divider);
            return this;
        }
    }

    /**
     * Used by both list rows and recent rows. An empty signature hides its view and a later
     * binding with a signature shows it again, which keeps recycled rows correct. The divider is
     * always hidden, and the avatar's flag is true only when getAuth() is 1.
     */
    private void bindUserInfo(UserViewHolder holder, UserInfo userInfo) {
        holder.nameView.setText(userInfo.getBeizName());
        if (TextUtils.isEmpty(userInfo.getSign())) {
            holder.signView.setVisibility(View.GONE);
        } else {
            holder.signView.setText(userInfo.getSign());
            holder.signView.setVisibility(View.VISIBLE);
        }
        ForumImageHelper.setLevelText(holder.levelView, userInfo.getLevel());
        holder.divider.setVisibility(View.GONE);
        holder.avatarView.loadAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1);
    }
}
