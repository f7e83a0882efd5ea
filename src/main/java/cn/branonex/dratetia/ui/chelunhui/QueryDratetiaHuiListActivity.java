/*
 * Runs a forum-name search screen. A submitted keyword (non-blank, at most 10 by
 * StringUtils.getLength) resets all paging state and first queries joinable forums; that callback
 * then chains into a query for forums still being created, each fetched 20 at a time into an
 * accumulating list shown in its own ListView. The tag_handle_type extra decides what tapping a
 * joinable result does: open the forum, move the topic given by tag_remove_topic_id, or broadcast
 * a share and close. Only the default type 1 runs the creating-forum query or may show a create
 * entry. Shared first-load flags, position cursors and match flags coordinate the two callbacks
 * and decide whether showCreateEntry inserts a panel offering to create the searched forum.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.chelunbar.BisForumCreateModel;
import cn.branonex.dratetia.model.chelunbar.JsonCreateModel;
import cn.branonex.dratetia.model.chelunhui.CreatingDratetiaHuiModel;
import cn.branonex.dratetia.model.chelunhui.JsonCreatingDratetiaHuiListPagingModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.adapter.CreatingDratetiaHuiAdapter;
import cn.branonex.dratetia.ui.chelunhui.forumlist.ForumAdapter;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 搜索页
 */
public class QueryDratetiaHuiListActivity extends BaseActivity {
    private ListView forumListView;
    private ForumAdapter forumAdapter;
    /** 可添加的车轮会 */
    private List<ForumModel> forumModels = new ArrayList<ForumModel>();
    /** 创建中的车轮会 */
    private List<CreatingDratetiaHuiModel> creatingModels = new ArrayList<CreatingDratetiaHuiModel>();
    private CreatingDratetiaHuiAdapter willCreateAdapter;
    private ListView willCreateListView;
    /** 搜索输入框 */
    private EditText searchInput;
    /** 搜索按钮 */
    private Button searchButton;
    /** 清空文字按钮 */
    private View clearButton;
    /** 点击消失 */
    private View dismissBgView;
    private PageAlertView alertView;
    private YFootView forumFootView;
    private YFootView willCreateFootView;
    private LinearLayout createView;
    private View loadingView;
    /**
     * Server-returned paging cursor for the creating-forum query; null asks for the first page and
     * is how the callback recognises an empty first page.
     */
    private String creatingPos;
    /**
     * Paging cursor for the joinable-forum query, with the same null-means-first-page rule as
     * creatingPos.
     */
    private String forumPos;
    /**
     * doSearch cancels both request handles before starting a new search, so late pages from an
     * old keyword are not appended.
     */
    private RequestHandle forumRequest;
    private RequestHandle creatingRequest;
    private LoadingTips topicMoveTips;//帖子移动
    private LinearLayout searchContainer;
    private ScrollView searchScrollView;
    /**
     * Last submitted keyword; both footers' load-more reuse it, so extra pages follow the
     * submitted query even if the input has been edited since.
     */
    private String keyword;
    private View forumHeaderView;
    private View willCreateHeaderView;
    /**
     * Mode from the intent, defaulting to 1; 2 moves the topic removeTopicId and 3 shares a topic
     * to the tapped forum, while other values open the forum page.
     */
    private int handleType;
    private String removeTopicId;
    private View recommendLayout;

    /**
     * Reset to true by doSearch and cleared in each query's onFinish; while true, a successful
     * result also runs the next step of the chain (creating query or create entry).
     */
    private boolean forumFirstLoad = true;// 可添加的车轮会第一页
    private boolean firstCreatingLoad = true;// 创建中的车轮会第一页
    private boolean hasMatchForum = false;// 可添加的车轮会是否有相关结果
    private boolean hasMatchCreating = false;// 创建中的车轮会是否有相关结果

    /**
     * Slots are filled in initTagViews in a fixed order that does not follow the id suffixes, so
     * tagViews[i] is not necessarily tag(i+1).
     */
    private TextView[] tagViews = new TextView[10];

    @Override
    public void finish() {
        searchScrollView.setVisibility(View.GONE);
        super.finish();
    }

    /**
     * Serves the three views registered in bindListeners; the text watcher replaces searchButton's
     * listener on every text change, so the cancel case here only handles taps before any edit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chelunbar_search_cancel:// 取消
                searchInput.clearFocus();
                hideKeyboard();
                finish();
                break;

            case R.id.chelunbar_search_clear:// 清空文字
                // Setting empty text also fires the watcher, which turns the button back into
                // cancel and hides clearButton.
                searchInput.setText("");
                searchScrollView.setVisibility(View.GONE);
                alertView.hideAlert();
                resetSearch();
                break;

            case R.id.click_dimiss_bg:// 点击背景
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chelunbar_query_bar_list;
    }

    @Override
    protected void initData() {
        // Missing extra gives 1, the join-or-open mode that also enables the creating-forum
        // search.
        handleType = getIntent().getIntExtra("tag_handle_type", 1);
        removeTopicId = getIntent().getStringExtra("tag_remove_topic_id");

        findViews();
        bindListeners();
    }

    private void resetSearch() {

    }

    /**
     * Both lists get a footer, a header and an adapter, with headers and footers added before
     * setAdapter as older ListView versions require.
     */
    private void findViews() {
        topicMoveTips = new LoadingTips(this);
        recommendLayout = findViewById(R.id.recommend_layout);
        initTagViews();

        alertView = ((PageAlertView) findViewById(R.id.alert));
        loadingView = findViewById(R.id.dratetia_loading_view);

        searchButton = (Button) findViewById(R.id.chelunbar_search_cancel);
        clearButton = findViewById(R.id.chelunbar_search_clear);
        searchInput = (EditText) findViewById(R.id.chelunbar_search_input);
        dismissBgView = findViewById(R.id.click_dimiss_bg);

        searchScrollView = (ScrollView) findViewById(R.id.search_scrollView);
        searchContainer = (LinearLayout) findViewById(R.id.chelunbar_search_container);

        // Inflated without a parent because ListView adopts it as a header; both lists reuse this
        // layout with different captions.
        forumHeaderView = getLayoutInflater().inflate(R.layout.chelunbar_querybar_list_headview, null);
        ((TextView) forumHeaderView.findViewById(R.id.desc)).setText("可加入的车轮会");
        forumListView = ((ListView) findViewById(R.id.created_forum_list));
        forumFootView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        forumListView.addFooterView(forumFootView);
        forumFootView.setListView(forumListView);
        forumAdapter = new ForumAdapter(this);
        forumListView.addHeaderView(forumHeaderView);
        forumListView.setAdapter(forumAdapter);

        willCreateHeaderView = getLayoutInflater().inflate(R.layout.chelunbar_querybar_list_headview, null);
        ((TextView) willCreateHeaderView.findViewById(R.id.desc)).setText("创建中的车轮会");

        willCreateListView = ((ListView) findViewById(R.id.will_create_forum_list));
        willCreateFootView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        willCreateListView.addFooterView(willCreateFootView);
        willCreateListView.addHeaderView(willCreateHeaderView);
        willCreateFootView.setListView(willCreateListView);
        willCreateAdapter = new CreatingDratetiaHuiAdapter(this);
        willCreateListView.setAdapter(willCreateAdapter);
    }

    private void initTagViews() {
        tagViews[0] = (TextView) recommendLayout.findViewById(R.id.tag1);
        tagViews[1] = (TextView) recommendLayout.findViewById(R.id.tag2);
        tagViews[2] = (TextView) recommendLayout.findViewById(R.id.tag3);
        tagViews[3] = (TextView) recommendLayout.findViewById(R.id.tag10);
        tagViews[4] = (TextView) recommendLayout.findViewById(R.id.tag5);
        tagViews[5] = (TextView) recommendLayout.findViewById(R.id.tag8);
        tagViews[6] = (TextView) recommendLayout.findViewById(R.id.tag4);
        tagViews[7] = (TextView) recommendLayout.findViewById(R.id.tag7);
        tagViews[8] = (TextView) recommendLayout.findViewById(R.id.tag6);
        tagViews[9] = (TextView) recommendLayout.findViewById(R.id.tag9);
    }


    private void bindListeners() {
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        dismissBgView.setOnClickListener(this);
        // Returning false leaves the IME action unconsumed while still starting the search.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text turns the button into a cancel that hides the keyboard and closes the
                // screen; any text turns it into a search trigger and shows the clear button. A
                // new listener object is attached on every keystroke.
                if ("".equals(s.toString())) {
                    searchButton.setText("取消");
                    clearButton.setVisibility(View.GONE);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            searchInput.clearFocus();
                            hideKeyboard();
                            finish();
                        }
                    });
                } else {
                    searchButton.setText("搜索");
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            hideKeyboard();
                            doSearch();
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //底部更多
        forumFootView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                searchForums(keyword);
            }
        });

        // Item clicks translate the list position past the header and ignore header and footer
        // taps.
        forumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int headerCount = forumListView.getHeaderViewsCount();
                // Example: with one header and 3 forums, positions 1 to 3 map to indices 0 to 2,
                // while 0 (header) and 4 (footer) are rejected.
                if (arg2 < headerCount || arg2 >= forumModels.size() + headerCount) {
                    return;
                }
                Analytics.onEvent(QueryDratetiaHuiListActivity.this, "007_search_add_ba", forumModels.get(arg2 - headerCount).getName());
                ForumModel forumModel = forumModels.get(arg2 - headerCount);
                // The mode chosen at launch decides the action: share closes this screen after
                // broadcasting, move calls the server, anything else opens the forum page by fid.
                if (handleType == 3) {//分享话题
                    sendTopic(forumModel.getFid(), forumModel.getName(), forumModel.getCar_type());
                } else if (handleType == 2) {//话题移动
                    moveTopic(forumModel.getFid(), removeTopicId);
                } else {
                    Intent intent = new Intent(QueryDratetiaHuiListActivity.this, ForumMainAreaActivity.class);
                    intent.putExtra("tag_forum_model_main", forumModels.get(arg2 - headerCount).getFid());
                    startActivity(intent);
                }
            }
        });

        // Load-more for the creating list requests the page after creatingPos using the stored
        // keyword.
        willCreateFootView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                searchCreatingForums(keyword);
            }
        });

        willCreateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Same header and footer bounds check as the joinable list, then opens the detail
                // screen for the tapped forum's fid.
                int headerCount = willCreateListView.getHeaderViewsCount();
                if (arg2 < headerCount || arg2 >= creatingModels.size() + headerCount) {
                    return;
                }
                Analytics.onEvent(QueryDratetiaHuiListActivity.this, "007_search_support_ba", creatingModels.get(arg2 - headerCount).getName());
                CreatingDratetiaHuiModel model = creatingModels.get(arg2 - headerCount);
                Intent intent = new Intent(QueryDratetiaHuiListActivity.this, CreatingDratetiaHuiActivity.class);
                intent.putExtra("extra_fid", model.getFid());
                startActivity(intent);
            }
        });
    }

    /**
     * Validates the input, clears every result list, flag and cursor, cancels pending requests and
     * restarts the chain from the joinable-forum query.
     */
    private void doSearch() {
        keyword = searchInput.getText().toString();
        // Rejects both empty input and whitespace-only input with the same prompt.
        if (!TextUtils.isEmpty(keyword) && !(keyword.trim().length() == 0)) {
            // Length is measured by StringUtils.getLength, not String.length, and anything above
            // 10 is refused before any request is sent.
            if (StringUtils.getLength(keyword) > 10) {
                ToastUtils.show(this, "车轮会名称不能超过10个字");
            } else {
                // Removes a create panel left by a previous search so repeated searches do not
                // stack panels at the top of the container.
                if (createView != null && createView.getParent() != null) {
                    searchContainer.removeView(createView);
                }
                forumPos = null;
                creatingPos = null;
                forumFirstLoad = true;
                firstCreatingLoad = true;
                hasMatchForum = false;
                hasMatchCreating = false;
                forumModels.clear();
                creatingModels.clear();
                forumAdapter.clearData();
                willCreateAdapter.clearData();
                forumAdapter.notifyDataSetChanged();
                willCreateAdapter.notifyDataSetChanged();
                searchContainer.invalidate();

                // Lists stay hidden until a callback has data to show, so stale rows are not
                // visible while loading.
                forumListView.setVisibility(View.GONE);
                willCreateListView.setVisibility(View.GONE);
                if (forumRequest != null) {
                    forumRequest.cancel(true);
                }
                if (creatingRequest != null) {
                    creatingRequest.cancel(true);
                }

                // Only the joinable query starts here; the creating query is started from its
                // callback once the first page is known.
                searchForums(keyword);
            }
        } else {
            ToastUtils.show(this, "请输入要搜索的车轮会名称");
        }
    }

    /**
     * Queries forums still being created (type argument 0) in pages of 20 and shows the create
     * entry after the first page.
     */
    private void searchCreatingForums(final String keyWord) {
        // Share and move modes never query creating forums; they just reveal whatever the joinable
        // search produced.
        if (handleType != 1) {
            searchScrollView.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
            return;
        }
        forumRequest = ForumApi.searchForum(this, keyWord, 20, creatingPos, 0, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonCreatingDratetiaHuiListPagingModel) o);
            }

            public void handleResult(JsonCreatingDratetiaHuiListPagingModel creatingDratetiaHuiListPagingModel) {
                // This local list holds creating-forum items and shadows the field forumModels
                // inside this callback.
                List<CreatingDratetiaHuiModel> forumModels = creatingDratetiaHuiListPagingModel.getData() == null ? null : creatingDratetiaHuiListPagingModel.getData().getForum();
                // A match flag of 1 from either query suppresses the create entry in
                // showCreateEntry.
                if (creatingDratetiaHuiListPagingModel.getData() != null && creatingDratetiaHuiListPagingModel.getData().getMatch() == 1) {
                    hasMatchCreating = true;
                }
                // An empty first page with firstCreatingLoad still true skips list updates and
                // goes straight to the create-entry decision.
                if ((creatingPos == null && (forumModels == null || forumModels.size() == 0))) {
                    if (handleType == 3 || handleType == 2) {
                        alertView.showAlert("没有搜到相关结果", R.drawable.alert_search);
                    }
                    if (firstCreatingLoad) {
                        willCreateListView.setVisibility(View.GONE);
                        showCreateEntry(keyWord);
                        return;
                    }
                } else {
                    if (handleType == 3) {//分享话题
                        alertView.hideAlert();
                    }
                }
                // A response without data keeps the old cursor, so a later load-more repeats the
                // same page.
                creatingPos = creatingDratetiaHuiListPagingModel.getData() == null ? creatingPos : creatingDratetiaHuiListPagingModel.getData().getPos();
                // A full page of 20 assumes more may exist; e.g. 20 rows show the more footer, 13
                // rows show no-more.
                if (forumModels != null && forumModels.size() >= 20) {
                    willCreateFootView.showMore(true);
                } else {
                    willCreateFootView.showNoMore();
                }
                // The adapter is rebuilt from the whole accumulated creatingModels list, not just
                // the new page.
                willCreateAdapter.clearData();
                if (forumModels != null) {
                    creatingModels.addAll(forumModels);
                }
                willCreateAdapter.addData(creatingModels);
                willCreateAdapter.notifyDataSetChanged();
                willCreateListView.setVisibility(View.VISIBLE);
                if (firstCreatingLoad) {
                    showCreateEntry(keyWord);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // With nothing shown in either list, a failure replaces the results with a network
                // alert; otherwise rows already shown are kept.
                if ((forumModels == null || forumModels.size() == 0) && (creatingModels == null || creatingModels.size() == 0)) {
                    forumListView.setVisibility(View.GONE);
                    willCreateListView.setVisibility(View.GONE);
                    alertView.showAlert("网络异常", R.drawable.alert_wifi);
                } else {
                    // A retry footer is offered only when the loaded count is a whole number of
                    // pages; e.g. 40 rows give 40 % 20 == 0 so the failed next page can be
                    // retried, while 33 rows mean the last page was already short.
                    if (creatingModels.size() % 20 == 0) {
                        ToastUtils.show(QueryDratetiaHuiListActivity.this, "加载失败");
                        willCreateFootView.showMessage("点击重新加载", true);
                    }
                }
                loadingView.setVisibility(View.GONE);
                searchScrollView.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFinish() {
                // From here on, extra pages no longer trigger showCreateEntry.
                firstCreatingLoad = false;
            }
        });
    }


    //分享话题
    private void sendTopic(String forumId, String topicName, int barType) {
        // Delivers the chosen forum's id, name and car type through the inherited
        // localBroadcastManager, then closes the search screen.
        Intent intent = new Intent("action_forum_send_topic");
        Bundle bundle = new Bundle();
        bundle.putInt("tag_bar_type", barType);
        bundle.putString("tag_forum_id", forumId);
        bundle.putString("tag_topic_name", topicName);
        intent.putExtra("tag_bundle_forum", bundle);
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }

    /**
     * Queries joinable forums (type argument 1) in pages of 20 starting at forumPos; its first
     * result starts searchCreatingForums.
     */
    private void searchForums(final String keyword) {
        creatingRequest = ForumApi.searchForum(this, keyword, 20, forumPos, 1, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonCreateModel) o);
            }

            @Override
            public void onStart() {
                // The full-screen loading view appears only for the first page; load-more relies
                // on the footer instead.
                if (forumPos == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Cleared after the first response so later pages from the footer take the
                // non-first-load branches in handleResult.
                forumFirstLoad = false;
            }

            public void handleResult(JsonCreateModel pagingModel) {
                // Server code 45 means no results: the alert is shown, and neither the creating
                // query nor the create entry runs.
                if (pagingModel.getCode() == 45) {//没有搜到结果
                    alertView.showAlert("没有搜到相关结果", R.drawable.alert_search);
                    forumListView.setVisibility(View.GONE);
                    willCreateListView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    searchScrollView.setVisibility(View.VISIBLE);
                    recommendLayout.setVisibility(View.INVISIBLE);
                    return;
                }

                // A missing data block is replaced by an empty model so the steps below read
                // defaults instead of null.
                BisForumCreateModel data = pagingModel.getData();
                if (data == null) {
                    data = new BisForumCreateModel();
                }
                List<ForumModel> datas = data.getForum();
                if (data.getMatch() == 1) {
                    hasMatchForum = true;
                }
                // An empty first page hides this list and moves straight on to the creating query
                // without touching the cursor or footer.
                if ((forumPos == null && (datas == null || datas.size() == 0)) && forumFirstLoad) {
                    forumListView.setVisibility(View.GONE);
                    searchCreatingForums(keyword);
                    return;
                }

                // The cursor is taken from data.getPos(), so a response without data resets it to
                // that model's default.
                forumPos = data.getPos();
                if (datas != null && datas.size() >= 20) {
                    forumFootView.showMore(true);
                } else {
                    forumFootView.showNoMore();
                }
                // Rebuilt from the accumulated forumModels list so earlier pages stay in the list.
                forumAdapter.clearData();
                if (datas != null) {
                    forumModels.addAll(datas);
                }
                forumAdapter.addData(forumModels);
                forumAdapter.notifyDataSetChanged();
                // On the first page the loading view stays up until the creating query finishes;
                // on later pages it is hidden here.
                if (forumFirstLoad) {
                    searchCreatingForums(keyword);
                } else {
                    loadingView.setVisibility(View.GONE);
                }

                forumListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same rule as the creating query: a full-screen network alert only when both
                // lists are empty.
                if ((forumModels == null || forumModels.size() == 0) && (creatingModels == null || creatingModels.size() == 0)) {
                    forumListView.setVisibility(View.GONE);
                    willCreateListView.setVisibility(View.GONE);
                    alertView.showAlert("网络异常", R.drawable.alert_wifi);
                } else {
                    // Example: after 20 rows a failed page-two request offers a retry footer;
                    // after 17 rows no retry is shown.
                    if (forumModels.size() % 20 == 0) {// 当前显示条数
                        ToastUtils.show(QueryDratetiaHuiListActivity.this, "加载失败");
                        forumFootView.showMessage("点击重新加载", true);
                    }
                }
                loadingView.setVisibility(View.GONE);
                searchScrollView.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Decides whether to offer creating a forum named after the keyword, then reveals the results
     * and hides the loading view in every case.
     */
    private void showCreateEntry(final String keyword) {
        // Any match from either query, or any mode other than 1, means only the results are shown.
        if (hasMatchForum || hasMatchCreating || handleType != 1) {
            searchScrollView.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
            return;
        }
        createView = (LinearLayout) getLayoutInflater().inflate(R.layout.include_search_page_create_view, null);
        TextView tv = (TextView) createView.findViewById(R.id.create_intro);
        // Keywords longer than 7 by StringUtils.getLength put the not-found text on a second line.
        if (StringUtils.getLength(keyword) > 7) {
            tv.setText("《" + keyword + "》\n车轮会不存在");
        } else {
            tv.setText("《" + keyword + "》车轮会不存在");
        }
        Button btn = (Button) createView.findViewById(R.id.create_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueryDratetiaHuiListActivity.this, ChelunhuiCreateActivity.class);
                intent.putExtra("extra_name", keyword);
                startActivity(intent);
            }
        });

        // Index 0 places the panel above both lists; doSearch removes it again on the next search.
        searchContainer.addView(createView, 0);
        searchScrollView.setVisibility(View.VISIBLE);
        recommendLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    //话题移动操作
    private void moveTopic(final String fid, final String tid) {
        // Stops silently if LoginChecker reports no login or either id is null.
        if (!LoginChecker.getInstance().checkLogin((Context) this) || fid == null || tid == null) {
            return;
        }

        // The user's token from AccountUtils authorises the move; the loading tip is shown in
        // onStart.
        ForumApi.moveTopic(AccountUtils.getToken(this), fid, tid, "", new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonBaseResult) o);
            }

            @Override
            public void onStart() {
                topicMoveTips.showLoading("帖子移动中..");
            }

            public void handleResult(JsonBaseResult result) {
                // Code 1 counts as success and broadcasts the moved tid under action_topic_tid;
                // any other code shows the failure tip.
                if (result.getCode() == 1) {
                    Intent intent = new Intent("action_topic_move");
                    intent.putExtra("action_topic_tid", tid);
                    localBroadcastManager.sendBroadcast(intent);
                    topicMoveTips.showSuccess("帖子移动成功", true);
                } else {
                    topicMoveTips.showFailure("帖子移动失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure replaces the loading tip with a failure message.
                topicMoveTips.showFailure("帖子移动失败");
            }

            @Override
            public void onFinish() {
                // Only delegates; the loading tip is replaced by the success or failure calls
                // instead.
                super.onFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Asks ForumApi to cancel requests tied to this activity so no callback touches views
        // after teardown.
        ForumApi.cancel(this);
        super.onDestroy();
    }
}
