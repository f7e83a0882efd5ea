/*
 * Shows the forums of a non-host category as one flat paged list, which
 * ForumListByCategoryActivity opens when launched without the host flag. initViews reads the
 * category, mode and topic id from the intent, adds a search action and starts loadTopics. Each
 * page of up to 20 forums is appended to forums, and the adapter is refilled from the whole list.
 * Depending on handle_type, a tapped forum is opened, receives the moved topic, or is sent back to
 * the caller, and local broadcasts for a move or a send close the screen.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.JsonForumListTopic;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.forumlist.ForumAdapter;
import cn.branonex.dratetia.ui.chelunhui.widget.ChelunbarPullToRefreshListView;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ForumListByCategoryActivity2 extends BaseActivity {

    private PageAlertView emptyAlertView;
    /**
     * Paging cursor stored from the last response; null means the first page, which also shows the
     * loading view.
     */
    private String topicPos;
    private String categoryId;
    private ChelunbarPullToRefreshListView topicListView;
    private ForumAdapter forumAdapter;
    /**
     * All forums loaded so far, across pages, in list order.
     */
    private final List<ForumModel> forums = new ArrayList<ForumModel>();
    /**
     * 0 by default; 1 means a topic is being moved, and topicId is read, while 2 means the chosen
     * forum is sent back.
     */
    private int handleType;
    /**
     * Stays null unless handleType is 1, which makes moveTopic return early.
     */
    private String topicId;
    private String categoryName;
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.bis_activity_forum_list_bycategory2;
    }


    @Override
    protected void initViews() {
        UserPrefs.getIntPref(this, UserPrefs.level);

        categoryName = getIntent().getStringExtra("extra_category");
        categoryId = getIntent().getStringExtra("extra_category_id");
        handleType = getIntent().getIntExtra("handle_type", 0);
        if (handleType == 1) {
            topicId = getIntent().getStringExtra("forum_topic_id");
        }
        EventTracker.logEventWithValueDebug(this, "355_quanzifenlei", categoryName);
        getToolbar2().setTitle(categoryName);
        setBackNavigation();
        // Adds search action id 1; the fragment's last argument is 3 for handleType 2, 2 for
        // handleType 1 and 1 otherwise.
        MenuItem menuItem = getToolbar2().getMenu().add(Menu.NONE, 1, 1, "")
                .setIcon(R.drawable.bis_icon_carciecle_search)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            if (handleType == 2) {
                                SearchDialog.launch(ForumListByCategoryActivity2.this,
                                        FragmentSearchForum.newInstance(null, topicId, 3), "搜索感兴趣的车轮会");
                            } else if (handleType == 1) {
                                SearchDialog.launch(ForumListByCategoryActivity2.this,
                                        FragmentSearchForum.newInstance(null, topicId, 2), "搜索感兴趣的车轮会");
                            } else {
                                SearchDialog.launch(ForumListByCategoryActivity2.this,
                                        FragmentSearchForum.newInstance(null, topicId, 1), "搜索感兴趣的车轮会");
                            }
                        }
                        return false;
                    }
                });
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        emptyAlertView = (PageAlertView) findViewById(R.id.page_tip);
        loadingView = findViewById(R.id.loading_view);
        topicListView = (ChelunbarPullToRefreshListView) findViewById(R.id.host_forum_list);
        topicListView.setHeadPullEnabled(false);
        topicListView.setFootViewBackground(R.drawable.bis_bg_forum_foot);
        // Loading more continues the same category from the cursor stored by renderTopics.
        topicListView.setOnMoreListener(new ChelunbarPullToRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                loadTopics(categoryId);
            }
        });
        // Positions outside the data rows, such as header or footer rows, are ignored; with no
        // headers, position 0 reads forums index 0.
        topicListView.setOnItemClickListener((parent, view, position, id) -> {
            int headerCount = topicListView.getHeaderViewsCount();
            if (position >= headerCount && position < forums.size() + headerCount) {
                ForumModel model = forums.get(position - headerCount);
                if (model != null) {
                    openForum(model.getFid(), model.getName(), 0);
                }
            }
        });
        // Cancelling the tip dialog closes the screen.
        tips.setOnCancelListener(() -> ForumListByCategoryActivity2.this.finish());
        forumAdapter = new ForumAdapter(this);
        topicListView.setAdapter(forumAdapter);
        loadTopics(categoryId);
    }

    /**
     * Broadcasts the chosen forum id and name in a bundle and also sets that intent as the
     * activity result before closing.
     */
    private void sendForumToTopic(String fid, String name, int type) {
        Intent intent = new Intent("action_forum_send_topic");
        Bundle bundle = new Bundle();
        bundle.putString("tag_forum_id", fid);
        bundle.putString("tag_topic_name", name);
        intent.putExtra("tag_bundle_forum", bundle);
        localBroadcastManager.sendBroadcast(intent);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Requests up to 20 forums after topicPos; a missing body or a code other than 1 takes the
     * failure path.
     */
    private void loadTopics(String categoryId) {
        DataFactory.create(ForumApi.class).getForumListByCategory(categoryId, topicPos, 20).enqueue(new Callback<JsonForumListTopic>() {
            @Override
            public void onResponse(Call<JsonForumListTopic> call, Response<JsonForumListTopic> response) {
                if (response.body() == null || response.body().getCode() != 1) {
                    onFailure(call, null);
                    return;
                }
                renderTopics(response.body());
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonForumListTopic> call, Throwable throwable) {
                // Nothing loaded gives a full-page error; a count that is a multiple of 20, such
                // as 20 or 40, means the last page was full, so the footer offers a reload.
                if (forums.size() == 0) {
                    emptyAlertView.show("网络异常", R.drawable.bis_page_failed);
                } else if (forums.size() % 20 == 0) {
                    topicListView.showFootTip("点击重新加载", true);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
        // The loading view appears only for the first page.
        if (topicPos == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires login and both ids; success broadcasts action_topic_move with the topic id, and an
     * error result or transport failure shows a failure tip.
     */
    private void moveTopic(String fid) {
        if (!LoginGuard.getInstance().checkLogin(this)) {
            return;
        }
        if (fid == null || topicId == null) {
            return;
        }
        tips.showLoading("帖子移动中..");
        DataFactory.create(ForumApi.class).moveTopic(fid, topicId, "")
                .enqueue(new Callback<JsonBaseResult>() {
                    @Override
                    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                        ResultKt.handleResult(response, result -> {
                            Intent intent = new Intent("action_topic_move");
                            intent.putExtra("action_topic_tid", topicId);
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
     * Chooses the action for a tapped forum from handleType; type only reaches sendForumToTopic.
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
     * Registers for the two actions this screen sends, so a completed move or send closes it.
     */
    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("action_topic_move");
        filter.addAction("action_forum_send_topic");
        return true;
    }

    /**
     * For a send, the received intent becomes the result handed back to the caller.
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
     * A null data block is replaced with an empty model so that getForum and getPos can still be
     * read.
     */
    private void renderTopics(JsonForumListTopic jsonForumListTopic) {
        JsonForumListTopic.BisF topicModel = jsonForumListTopic.getData();
        if (topicModel == null) {
            topicModel = new JsonForumListTopic.BisF();
        }
        List<ForumModel> models = topicModel.getForum();
        // Only an empty first page shows the empty-category message; any later page hides it.
        if (topicPos == null && (models == null || models.size() == 0)) {
            emptyAlertView.show("此分类下还没有可加入的吧", R.drawable.bis_forum_page_failed);
        } else {
            emptyAlertView.hide();
        }
        // The returned cursor is kept for the next load-more request.
        topicPos = topicModel.getPos();
        // Exactly 20 or more forums means more may follow, so the more footer appears; fewer
        // resets the footer.
        if (models != null && models.size() >= 20) {
            topicListView.showMoreText(false);
        } else {
            topicListView.resetFoot();
        }
        // The adapter is rebuilt from all accumulated forums; after two full pages it holds 40
        // items.
        forumAdapter.clear();
        if (models != null) {
            forums.addAll(models);
        }
        forumAdapter.addItems(forums);
        forumAdapter.notifyDataSetChanged();
    }
}
