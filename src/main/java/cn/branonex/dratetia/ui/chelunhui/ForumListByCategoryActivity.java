/*
 * Shows the forums of one host category as an alphabetical list with pinned section headers, and
 * opens a side drawer listing a sub-category's forums when a tapped entry holds more than one
 * forum. Launch extras choose the mode: without the host flag the screen passes its extras to
 * ForumListByCategoryActivity2 and closes. With handle_type 1 a picked forum receives the topic
 * being moved, with 2 the pick is broadcast back, and otherwise the forum is opened. initViews
 * wires both lists and starts the host request, while loadTopics pages the drawer list through the
 * cursor in topicPos, which renderTopics advances. Local broadcasts for a move or a send close the
 * screen.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.baojia.widget.StickyListSideBar;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.chelunbar.HostForumModel;
import cn.branonex.dratetia.model.chelunbar.JsonHostForumListModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.JsonForumListTopic;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.forumlist.HostForumAdapter;
import cn.branonex.dratetia.ui.chelunhui.forumlist.ForumAdapter;
import cn.branonex.dratetia.ui.chelunhui.widget.ChelunbarPullToRefreshListView;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.hb.views.PinnedSectionListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ForumListByCategoryActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private RelativeLayout drawerContent;

    private PinnedSectionListView pinnedListView;
    private StickyListSideBar sideBar;
    private HostForumAdapter sectionAdapter;
    /**
     * Read from the launch intent; false sends the user to the flat list screen before any view is
     * set up.
     */
    public boolean isHost;

    /**
     * Defaults to 0; 1 means a topic is being moved, and forumTopicId is then read, while 2 means
     * the chosen forum is sent back by broadcast.
     */
    private int handleType;
    /**
     * Set only when handleType is 1; while it is null, moveTopic returns without a request.
     */
    private String forumTopicId;
    /**
     * Paging cursor returned with the host forum list; null means nothing has been loaded yet.
     */
    private String hostPos;
    /**
     * Cursor for the drawer list; it is reset to null whenever a new entry opens the drawer, so
     * the next load starts a fresh first page.
     */
    private String topicPos;
    private String categoryId;
    private View headerView;
    private ImageView forumIconView;
    private TextView nameView;
    private TextView introView;
    private TextView memberCountView;
    private TextView postCountView;
    private PageAlertView hostAlertView;
    private ChelunbarPullToRefreshListView topicListView;
    private ForumAdapter forumAdapter;
    /**
     * Every drawer forum loaded so far, across pages; index 0 is shown in the header view and the
     * rest go to forumAdapter.
     */
    private final List<ForumModel> forumModels = new ArrayList<ForumModel>();
    private View loadingView;
    private int screenWidth;
    private PageAlertView topicAlertView;
    private String categoryName;

    @Override
    protected int getLayoutId() {
        return R.layout.bis_activity_forum_list_bycategory;
    }

    private void bindHeaderViews() {
        forumIconView = (ImageView) headerView.findViewById(R.id.forum_icon);
        nameView = (TextView) headerView.findViewById(R.id.name);
        introView = (TextView) headerView.findViewById(R.id.forum_desc);
        memberCountView = (TextView) headerView.findViewById(R.id.member_count);
        postCountView = (TextView) headerView.findViewById(R.id.post_count);
    }

    /**
     * Requests the host category's forums from the cursor in hostPos; a successful result goes
     * through ResultKt.handleSuccess to renderHostForums, and both success and failure hide the
     * loading view again.
     */
    private void loadHostForums() {
        DataFactory.create(ForumApi.class).getHostCategoryForums(hostPos)
                .enqueue(new Callback<JsonHostForumListModel>() {
                    @Override
                    public void onResponse(Call<JsonHostForumListModel> call, Response<JsonHostForumListModel> response) {
                        ResultKt.handleSuccess(response, model -> {
                            renderHostForums(model);
                            return null;
                        });
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonHostForumListModel> call, Throwable throwable) {
                        hostAlertView.show("网络异常", R.drawable.bis_page_failed);
                        loadingView.setVisibility(View.GONE);
                    }
                });
        // The loading view is shown only for a first load, when no cursor exists yet.
        if (hostPos == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        // Kept so the drawer can be sized to four fifths of the screen width further down.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        UserPrefs.getIntPref(this, UserPrefs.level);
        isHost = getIntent().getBooleanExtra("extra_ishost", false);
        // Non-host categories are shown by the flat list screen
        if (!isHost) {
            // The launch extras are copied whole, so the flat screen sees the same category, id,
            // handle type and topic id; finish and return skip the rest of this setup.
            Intent intent = new Intent(this, com.dratetia.libraries.clcommunity.ui.chelunhui.ForumListByCategoryActivity2.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
            return;
        }

        categoryName = getIntent().getStringExtra("extra_category");
        categoryId = getIntent().getStringExtra("extra_category_id");

        handleType = getIntent().getIntExtra("handle_type", 0);
        if (handleType == 1) {
            forumTopicId = getIntent().getStringExtra("forum_topic_id");
        }
        EventTracker.logEventWithValueDebug(this, "355_quanzifenlei", categoryName);
        getToolbar2().setTitle(categoryName);
        setBackNavigation();
        // Adds search action id 1; the search fragment's last argument is 3 for handleType 2, 2
        // for handleType 1 and 1 otherwise, and the topic id is passed along unchanged.
        MenuItem menuItem = getToolbar2().getMenu().add(Menu.NONE, 1, 1, "")
                .setIcon(R.drawable.bis_icon_carciecle_search)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            if (handleType == 2) {
                                SearchDialog.launch(ForumListByCategoryActivity.this,
                                        FragmentSearchForum.newInstance(null, forumTopicId, 3), "搜索感兴趣的车轮会");
                            } else if (handleType == 1) {
                                SearchDialog.launch(ForumListByCategoryActivity.this,
                                        FragmentSearchForum.newInstance(null, forumTopicId, 2), "搜索感兴趣的车轮会");
                            } else {
                                SearchDialog.launch(ForumListByCategoryActivity.this,
                                        FragmentSearchForum.newInstance(null, forumTopicId, 1), "搜索感兴趣的车轮会");
                            }
                        }
                        return false;
                    }
                });
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        hostAlertView = (PageAlertView) findViewById(R.id.page_tip);
        topicAlertView = (PageAlertView) findViewById(R.id.forum_list_page_tip);
        loadingView = findViewById(R.id.loading_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Lock mode 1 keeps the drawer closed and stops it from being swiped open until a section
        // entry unlocks it with mode 0.
        drawerLayout.setDrawerLockMode(1);
        drawerContent = (RelativeLayout) findViewById(R.id.forum_list);
        pinnedListView = (PinnedSectionListView) findViewById(R.id.host_forum_list);
        pinnedListView.setShadowVisible(false);
        sideBar = (StickyListSideBar) findViewById(R.id.side_bar);
        tips.setCancelCallback(() -> ForumListByCategoryActivity.this.finish());
        forumAdapter = new ForumAdapter(this);
        sectionAdapter = new HostForumAdapter(this, pinnedListView);
        pinnedListView.setAdapter(sectionAdapter);
        // An entry whose forum_count is 1 opens its forum directly; otherwise the drawer list and
        // its cursor are emptied, the drawer is unlocked and opened, and the entry's id becomes
        // categoryId so that later loads page that same sub-category.
        sectionAdapter.setListener(model -> {
            if (TextFormatUtils.toInt(model.getForum_count()) == 1) {
                openForum(model.getFid(), model.getName(), 1);
            } else {
                topicPos = null;
                forumAdapter.clear();
                forumModels.clear();
                forumAdapter.notifyDataSetChanged();
                drawerLayout.setDrawerLockMode(0);
                drawerLayout.openDrawer(drawerContent);
                categoryId = model.getId();
                loadTopics(categoryId);
            }
        });
        sideBar.setListView(pinnedListView, sectionAdapter);
        topicListView = (ChelunbarPullToRefreshListView) findViewById(R.id.forum_list_ListView);
        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // With the forum header as the only list header, a tap on position 1 reads forumModels
            // index 1 - 1 + 1 = 1, the second loaded forum.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first forum is shown in the header, so list rows are offset by one
                ForumModel model = forumModels.get(position - topicListView.getHeaderViewsCount() + 1);
                if (model != null) {
                    openForum(model.getFid(), model.getName(), 1);
                }
            }
        });
        // Only loading more at the bottom is used; pulling down to refresh is turned off.
        topicListView.setHeadPullEnabled(false);
        topicListView.setFootViewBackground(R.drawable.bis_bg_forum_foot);
        headerView = LayoutInflater.from(this).inflate(R.layout.bis_forum_item_host, null);
        bindHeaderViews();
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the header before any forum has loaded does nothing.
                if (forumModels.isEmpty()) {
                    return;
                }
                ForumModel model = forumModels.get(0);
                if (model != null) {
                    openForum(model.getFid(), model.getName(), 1);
                }
            }
        });
        topicListView.addHeaderView(headerView);
        // Each load-more request reuses the current categoryId, and loadTopics continues from the
        // cursor renderTopics stored last.
        topicListView.setOnMoreListener(new ChelunbarPullToRefreshListView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                loadTopics(categoryId);
            }
        });
        ViewGroup.LayoutParams lp = drawerContent.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1080 pixel wide screen gives a
        // drawer 1080 * 4 / 5 = 864 pixels wide.
        lp.width = screenWidth * 4 / 5;
        drawerContent.setLayoutParams(lp);
        topicListView.setAdapter(forumAdapter);
        loadHostForums();
    }

    /**
     * Puts the chosen forum id and name in a bundle under tag_bundle_forum, sends it as a local
     * broadcast, then closes this screen.
     */
    private void sendForumToTopic(String fid, String name, int type) {
        Intent intent = new Intent("action_forum_send_topic");
        Bundle bundle = new Bundle();
        bundle.putString("tag_forum_id", fid);
        bundle.putString("tag_topic_name", name);
        intent.putExtra("tag_bundle_forum", bundle);
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }

    /**
     * Fetches up to 20 forums of the given sub-category after the cursor topicPos; a missing body
     * or a code other than 1 is handled exactly like a transport failure.
     */
    private void loadTopics(String categoryId) {

        DataFactory.create(ForumApi.class).getForumListByCategory(categoryId, topicPos, 20).enqueue(new Callback<JsonForumListTopic>() {
            @Override
            public void onResponse(Call<JsonForumListTopic> call, Response<JsonForumListTopic> response) {
                JsonForumListTopic body = response.body();
                if (body == null || body.getCode() != 1) {
                    onFailure(call, null);
                    return;
                }
                renderTopics(body);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonForumListTopic> call, Throwable throwable) {
                // With nothing loaded the drawer shows a full-page error; when the loaded count is
                // a multiple of 20, such as 40, the last page was full, so the footer offers a
                // retry; with 35, the list had already ended and nothing is added.
                if (forumModels.size() == 0) {
                    topicAlertView.show("网络异常", R.drawable.bis_page_failed);
                } else if (forumModels.size() % 20 == 0) {
                    topicListView.showFootText("点击重新加载", true);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
        // As with the host list, the loading view appears only for a sub-category's first page.
        if (topicPos == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires a logged-in user and both ids. A successful result broadcasts action_topic_move
     * with the topic id, which handleBroadcast answers by finishing, while an error result shows a
     * failure tip.
     */
    private void moveTopic(String fid) {
        if (!LoginGuard.getInstance().checkLogin(this)) {
            return;
        }
        if (fid == null || forumTopicId == null) {
            return;
        }
        tips.showLoading("帖子移动中..");
        DataFactory.create(ForumApi.class).moveTopic(fid, forumTopicId, "")
                .enqueue(new Callback<JsonBaseResult>() {
                    @Override
                    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {


                        ResultKt.handleResult(response, result -> {
                            Intent intent = new Intent("action_topic_move");
                            intent.putExtra("action_topic_tid", forumTopicId);
                            localBroadcastManager.sendBroadcast(intent);
                            tips.showSuccess("帖子移动成功", true);
                            return null;
                        }, error -> {
                            tips.showFailure("帖子移动失败");
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(Call<JsonBaseResult> call, Throwable throwable) {
                        // A transport failure replaces the loading tip with a failure message.
                        tips.showFailure("帖子移动失败");
                    }
                });
    }

    /**
     * Sends the picked forum down the path chosen by handleType; type is handed only to
     * sendForumToTopic.
     */
    private void openForum(String fid, String name, int type) {
        if (handleType == 1) {
            moveTopic(fid);
        } else if (handleType == 2) {
            sendForumToTopic(fid, name, type);
        } else {
            // 打开车轮会
            CommunityCourier.openMainArea(this, fid);
            EventTracker.logEventWithValueDebug(this, "340_chelunhui_detail", categoryName);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Listens for both actions this screen itself broadcasts, so a move or a send ends with the
     * screen closed.
     */
    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("action_topic_move");
        filter.addAction("action_forum_send_topic");
        return true;
    }

    /**
     * For a send, the received intent becomes the activity result, so the caller gets the forum
     * bundle.
     */
    @Override
    protected void handleBroadcast(Intent intent) {
        if ("action_topic_move".equals(intent.getAction())) {
            finish();
        } else if ("action_forum_send_topic".equals(intent.getAction())) {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Fills the drawer header from one forum: its picture is center-cropped with a gray
     * placeholder, and member and today's topic counts go through StringUtils.formatWan.
     */
    private void showHeaderForum(ForumModel model) {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(model.getPicture());
        builder.into(forumIconView);
        builder.centerCrop();
        builder.placeholder(Placeholders.grayDrawable);
        ImageLoader.load(this, builder.build());
        nameView.setText(model.getName());
        memberCountView.setText("成员 " + StringUtils.formatWan(model.getMembers()));
        postCountView.setText("今日话题 " + StringUtils.formatWan(model.getAllposts()));
        introView.setText(model.getIntro());
    }

    /**
     * A null data block is swapped for an empty model so that getForum and getPos can still be
     * read below.
     */
    private void renderHostForums(JsonHostForumListModel jsonHostForumListModel) {
        JsonHostForumListModel.BisHostForumListModel bisHostForumListModel = jsonHostForumListModel.getData();
        if (bisHostForumListModel == null) {
            bisHostForumListModel = new JsonHostForumListModel.BisHostForumListModel();
        }
        List<HostForumModel> hostForumModels = bisHostForumListModel.getForum();
        // An empty first page shows the empty-category message and leaves the section list
        // untouched.
        if (hostPos == null && (hostForumModels == null || hostForumModels.size() == 0)) {
            hostAlertView.show("此分类下还没有可加入的车轮会", R.drawable.bis_forum_page_failed);
            return;
        } else {
            hostAlertView.hide();
        }
        hostPos = bisHostForumListModel.getPos();
        // The section list is cleared and rebuilt from this response alone rather than appended
        // to.
        sectionAdapter.clear();
        // Group forums into sections by the first letter of their pinyin
        TreeMap<String, List<HostForumModel>> tempMap = new TreeMap<>();
        // For example, entries with pinyin starting "ao" and "an" both land under key "a".
        for (int i = 0; i < hostForumModels.size(); i++) {
            HostForumModel model = hostForumModels.get(i);
            String key = hostForumModels.get(i).getPinyin().substring(0, 1);
            if (!tempMap.containsKey(key)) {
                tempMap.put(key, new ArrayList<>());
            }
            List<HostForumModel> categoryModels = tempMap.get(key);
            categoryModels.add(model);
        }

        // TreeMap returns its keys in ascending string order, so the sections come out sorted, "a"
        // before "b".
        Set<String> keys = tempMap.keySet();
        for (String key : keys) {
            List<HostForumModel> models = tempMap.get(key);
            Pair<String, List<HostForumModel>> pair = new Pair<String, List<HostForumModel>>(key, models);
            sectionAdapter.getSectionList().add(pair);
        }

        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one drawer page to forumModels and redraws the header and list from the whole
     * accumulated set.
     */
    private void renderTopics(JsonForumListTopic jsonForumListTopic) {
        JsonForumListTopic.BisF topicModel = jsonForumListTopic.getData();
        if (topicModel == null) {
            topicModel = new JsonForumListTopic.BisF();
        }
        List<ForumModel> models = topicModel.getForum();
        // An empty first page hides the drawer list; any non-empty page also clears the error view
        // and shows the list again.
        if (topicPos == null && (models == null || models.size() == 0)) {
            topicListView.setVisibility(View.GONE);
        } else {
            topicAlertView.hide();
            topicListView.setVisibility(View.VISIBLE);
        }
        topicPos = topicModel.getPos();
        // A full page of 20 suggests more exist, so the more footer is shown; a shorter page
        // resets the footer.
        if (models != null && models.size() >= 20) {
            topicListView.showMoreText(false);
        } else {
            topicListView.resetFoot();
        }
        // The adapter is emptied and then refilled from all accumulated forums, so pages are not
        // added twice.
        forumAdapter.clear();
        if (models != null) {
            forumModels.addAll(models);
        }
        // The first forum goes to the header, the rest to the list
        if (forumModels.size() > 1) {
            // With three forums loaded the header shows index 0 and the adapter gets indexes 1 and
            // 2; with only one, neither is filled.
            forumAdapter.addItems(forumModels.subList(1, forumModels.size()));
            showHeaderForum(forumModels.get(0));
        }
        forumAdapter.notifyDataSetChanged();
    }
}
