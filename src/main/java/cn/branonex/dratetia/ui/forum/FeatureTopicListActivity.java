/*
 * Shows a pull-to-refresh, paged list of topics for one feature, loaded 20 at a time through
 * ForumApi.getFeatureTopics using the feature and topic ids from the intent. The pos field is the
 * paging cursor: null means first page, so refresh and the activity-created broadcast reset it,
 * and showTopics clears the adapter and stores the server's next cursor. Each successful
 * response's feature info sets the title, forumId and cityName and decides whether posting is
 * allowed, which reveals the send button. Broadcasts about finished replies, sent topics and
 * upload failures refresh the draft menu badge, and a newly sent topic belonging to this feature
 * is inserted into the list.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.db.ForumDraftDao;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.FeatureModel;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.model.forum.TieZiListModel;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.adapter.TopicListAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumTypeUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

/**
 * 专题帖子列表
 */
public class FeatureTopicListActivity extends BaseActivity {

    private View loadingView;
    private PullRefreshListView listView;
    private TopicListAdapter adapter;

    private String featureId;
    private String topicId;
    private String forumId;
    private String cityName;
    /**
     * Paging cursor sent with each request; null asks for the first page and makes showTopics
     * replace the list.
     */
    private String pos;

    private TextView sendTopicView;
    private YFootView footView;
    private PageAlertView alertView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_featrue_topics;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData() {
        featureId = getIntent().getStringExtra("extra_featrue_id");
        topicId = getIntent().getStringExtra("extra_topic_id");

        initToolbar();
        initListViews();
        loadTopics();
    }

    private void initListViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);
        listView = (PullRefreshListView) findViewById(R.id.feature_topic_listview);
        // Pull-to-refresh drops the cursor so the next load starts over from the first page.
        listView.setOnUpdateTask(new RefreshableListView.OnUpdateTaskListener() {
            @Override
            public void onUpdate() {
                pos = null;
                loadTopics();
            }

            @Override
            public void onUpdateFinish() {
            }
        });

        footView = new YFootView(this, R.drawable.selector_list_item_white_gray, listView);
        // The footer's more action loads the next page using whatever cursor the last response
        // stored.
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadTopics();
            }
        });

        listView.addFooterView(footView);
        adapter = new TopicListAdapter(this);
        adapter.setShowFlags(512);
        listView.setAdapter(adapter);

        sendTopicView = (TextView) findViewById(R.id.feature_send_topic);
        // A negative skew slants the glyphs to give the send label a faux-italic look.
        sendTopicView.getPaint().setTextSkewX(-0.1f);
        // setFlags replaces every paint flag with anti-aliasing alone.
        sendTopicView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        // Stays hidden until a response reports that posting is allowed in this feature.
        sendTopicView.setVisibility(View.GONE);

        sendTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTopic();
            }
        });
    }

    private void initToolbar() {
        setBackNavigation();
        getToolbar().inflateMenu(R.menu.forum_feature_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_forum_main_draft) {
                    if (LoginChecker.getInstance().checkLogin(FeatureTopicListActivity.this)) {
                        Intent intent = new Intent(FeatureTopicListActivity.this, ForumDraftActivity.class);
                        startActivity(intent);
                    }
                }
                return false;
            }
        });

        // The draft item starts hidden; updateDraftBadge shows it once the user has saved drafts.
        getToolbar().setMenuItemVisible(R.id.menu_forum_main_draft, false);
    }

    private void sendTopic() {
        // When the check returns true the send screen opens at once; otherwise it opens from the
        // callback's success. forumId and cityName stay null until a response has carried feature
        // info.
        if (LoginChecker.getInstance().checkLoginWithCallback(this, new LoginChecker.LoginCallback() {
            @Override
            public void success() {
                ForumSendTopicActivity.startForFeature(FeatureTopicListActivity.this, featureId, forumId, cityName, 0, ForumSendTopicActivity.TYPE_NORMAL);
            }
        })) {
            ForumSendTopicActivity.startForFeature(this, featureId, forumId, cityName, 0, ForumSendTopicActivity.TYPE_NORMAL);
        }
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("action_send_reply_end".equals(intent.getAction()) || "receiver_single_upload_fail".equals(intent.getAction())) {
            updateDraftBadge();

        } else if (intent.getAction().equals("action_send_topic_end")) {
            // The instanceof test also rejects a missing extra, so nothing below runs for a
            // broadcast without a topic.
            if (intent.getParcelableExtra("topics_model") instanceof ForumTopicModel) {
                ForumTopicModel model = intent.getParcelableExtra("topics_model");
                UserInfo userInfo = intent.getParcelableExtra("topics_extral_model");
                ForumDraftModel.DraftExtra draftExtra = intent.getParcelableExtra("topics_extral_draft_extra");
                // The new topic is only shown when it belongs to this forum, has a visible status
                // and its draft extra names this feature.
                if (model == null || !TextUtils.equals(forumId, model.getFid()) || !ForumTypeUtils.isVisibleStatus(model.getTopic_status()) || draftExtra == null || !TextUtils.equals(draftExtra.getFeatureId(), featureId)) {

                } else {
                    // On an empty list the topic goes to index 0, since add(1, ...) on an empty
                    // list throws; otherwise it goes to index 1, below the first entry.
                    if (adapter.getTopicList().isEmpty()) {
                        adapter.getTopicList().add(0, model);
                    } else {
                        adapter.getTopicList().add(1, model);
                    }

                    if (userInfo != null) {
                        adapter.putUser(userInfo.getUid(), userInfo);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The badge is refreshed whether or not the topic was inserted, because sending
                // changes the draft count.
                updateDraftBadge();
            }
        } else if ("action_activity_create_success".equals(intent.getAction())) {
            //活动创建成功
            pos = null;
            // With pos cleared the reload replaces the whole list with a fresh first page.
            loadTopics();
        }
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("action_send_reply_end");
        filter.addAction("action_send_topic_end");
        filter.addAction("receiver_single_upload_fail");
        filter.addAction("action_activity_create_success");
        return true;
    }

    /**
     * Counts the signed-in user's saved drafts; the draft menu item is visible only when the count
     * is above 0.
     */
    private void updateDraftBadge() {
        ForumDraftDao draftDao = new ForumDraftDao(this);
        int count = draftDao.getDraftCount(AccountUtils.getUid(this));
        if (count > 0) {
            toolbar.setMenuItemVisible(R.id.menu_forum_main_draft, true);
        } else {
            toolbar.setMenuItemVisible(R.id.menu_forum_main_draft, false);
        }
    }

    private void loadTopics() {
        // Sends the current cursor, the topic id and a page size of 20; every callback below runs
        // for this one request.
        ForumApi.getFeatureTopics(featureId, pos, topicId, 20, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResult((TieZiResultJson) object);
            }

            public void handleResult(TieZiResultJson json) {
                // A code other than 1 leaves the list, footer and alerts unchanged.
                if (json.getCode() == 1) {
                    if (json.getData() != null) {
                        FeatureModel featrueModel = json.getData().getFeature_info();

                        if (featrueModel != null) {
                            getToolbar().setTitle(featrueModel.getTitle());
                            forumId = featrueModel.getFid();
                            cityName = featrueModel.getName();

                            // Posting is enabled only by the exact string "1"; any other value
                            // keeps the send button hidden.
                            if ("1".equals(featrueModel.getIf_can_post())) {
                                updateDraftBadge();
                                getToolbar().setMenuItemVisible(R.id.menu_forum_send_topic, true);

                                sendTopicView.setVisibility(View.VISIBLE);
                            }

                            // Stamps the feature's name onto every topic of this page so the
                            // adapter can show it; an empty name leaves the topics untouched.
                            if (!TextUtils.isEmpty(cityName)) {
                                List<ForumTopicModel> topicModels = json.getData().getTopic();
                                for (int i = 0; topicModels != null && i < topicModels.size(); i++) {
                                    topicModels.get(i).setCity_name(cityName);
                                }
                            }
                        }
                    }
                    showTopics(json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
                // With nothing shown a full-page network error appears. Otherwise a topic count
                // that is a multiple of 20, such as 40 after two full pages, means more may exist,
                // so the footer offers a retry; a count like 37 shows no retry.
                if (adapter.getCount() == 0) {
                    alertView.showNetError();
                } else if (adapter.getTopicList().size() % 20 == 0) {
                    footView.showFooterTip("点击重新加载", true);
                }
            }

            @Override
            public void onStart() {
                // The full loading overlay appears only for a first-page load; later pages rely on
                // the footer.
                if (pos == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, ending the refresh animation and hiding the
                // overlay in both cases.
                listView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Applies one page: clears the list for a first page, sets the empty alert and footer state,
     * stores the next cursor and appends users and topics to the adapter.
     */
    private void showTopics(TieZiResultJson json) {
        TieZiListModel result = json.getData();
        if (result == null) {
            // A response without data is treated as an empty page, so the empty alert and the
            // no-more footer still show.
            result = new TieZiListModel();
        }
        List<ForumTopicModel> list = result.getTopic();

        // These checks must use the cursor that was requested, so pos is only overwritten
        // afterwards; moving that assignment up would break first-page detection.
        if (pos == null) {
            adapter.clearData();
        }

        if (pos == null && (list == null || list.size() == 0)) {
            alertView.showEmpty("没有内容", R.drawable.alert_history);
        } else {
            alertView.hideAlert();
        }

        pos = result.getPos();
        // A full page of 20 suggests more exist and keeps the more footer; a shorter page, such as
        // 7 topics, ends paging.
        if (list != null && list.size() >= 20) {
            footView.showMore(false);
        } else {
            footView.showNoMore();
        }

        if (list != null) {
            // Users are added before topics so the adapter can resolve each topic's author.
            if (result.getUser() != null) {
                adapter.putUsers(result.getUser());
            }

            adapter.addTopics(result.getTopic());
        }
        adapter.notifyDataSetChanged();
    }
}
