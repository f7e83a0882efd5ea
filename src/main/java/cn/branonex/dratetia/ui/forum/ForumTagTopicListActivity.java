/*
 * Shows a paged topic list for one forum and tag, both taken from intent extras, and loads more
 * pages as the user scrolls. loadTopics sends the nextPos cursor. A null cursor marks the first
 * page, which uses the full-screen loading view and clears the adapter. Later pages append rows
 * and rely on the footer. The callback's status code decides whether the footer stays, whether
 * load-more is on and what message shows. The cursor then advances from the reply.
 */
package cn.branonex.dratetia.ui.forum;

import android.text.TextUtils;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.AppInitializer;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.TopicListAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import org.apache.http.Header;

/**
 * 标签话题列表页
 */
public class ForumTagTopicListActivity extends BaseActivity {

    private LoadingDataTipsView loadingView;
    private PullRefreshListView listView;
    private FootView footView;
    private TopicListAdapter topicAdapter;
    /**
     * nextPos is the paging cursor. It stays null until a reply carrying data sets it, and the
     * code compares it to null to tell the first page from later ones.
     */
    private String forumFid, currentTag, nextPos;
    /**
     * Passed both as the request size and to the ForumListCallback constructor, so both use the
     * same page length.
     */
    private int pageSize = 20;

    /**
     * Intent extra keys read in initViews. The defaults there are selectType 1, funtions 0,
     * classfy 1 and isManager false.
     */
    private static String forumFidKey = "tag_forum_fid";
    private static String currentTagKey = "tag_current_tag";
    private static String currentNameKey = "tag_current_name";
    private static String selectTypeKey = "tag_select_type";
    private static String funtionsKey = "tag_forum_funtions";
    private static String classfyKey = "tag_forum_classfy";
    private static String isManagerKey = "tag_is_manager";

    private String currentName;
    private int selectType;

    private int funtions;
    private int classfy;
    private boolean isManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_tag_topic_list;
    }

    @Override
    protected void initViews() {
        forumFid = getIntent().getStringExtra(forumFidKey);
        currentTag = getIntent().getStringExtra(currentTagKey);
        currentName = getIntent().getStringExtra(currentNameKey);
        selectType = getIntent().getIntExtra(selectTypeKey, 1);
        funtions = getIntent().getIntExtra(funtionsKey, 0);
        classfy = getIntent().getIntExtra(classfyKey, 1);
        isManager = getIntent().getBooleanExtra(isManagerKey, false);

        setBackNavigation();
        getToolbar().setTitle(currentName);
        loadingView = (LoadingDataTipsView) findViewById(R.id.loading_view);
        listView = (PullRefreshListView) findViewById(R.id.tag_topic_list);
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                loadTopics(forumFid);
            }
        });
        // Pull-down refresh is off, so data arrives only from the initial call and from load-more.
        listView.setHeadPullEnabled(false);
        footView = new FootView(this);
        topicAdapter = new TopicListAdapter(this);
        listView.setAdapter(topicAdapter);
        topicAdapter.addFooterView(footView);
        topicAdapter.setTopicItemListener(new TopicListAdapter.TopicItemListener() {
            @Override
            public void onTopicBind(ForumTopicModel topic, final TopicListAdapter.TopicViewHolder holder, int index) {
                //如果已经浏览过了
                if (AppInitializer.readTopicIds.contains(topic.getTid())) {
                    // Topics whose tid is in AppInitializer.readTopicIds get a different title
                    // colour from unread ones. Setting a colour in both branches stops a reused
                    // holder from keeping the previous row's colour.
                    holder.titleView.setTextColor(0xFF878787);
                } else {
                    holder.titleView.setTextColor(0xFF333333);
                }
                if (!TextUtils.isEmpty(currentTag) && currentTag.equals("全部")) {

                }

                // The uid is set on the adapter itself at every bind, so it holds the uid of the
                // topic bound most recently.
                topicAdapter.setUid(topic.getUid());
            }
        });
        loadTopics(forumFid);
    }

    /**
     * 帖子列表
     **/
    private void loadTopics(String forum_fid) {
        // Only the first page shows the full-screen loader; later pages rely on the footer.
        if (nextPos == null) {
            loadingView.showLoading();
        }
        ForumApi.fetchTopics(forum_fid, 0, pageSize, nextPos, classfy, currentTag, new ForumListCallback<TieZiResultJson>(pageSize) {
            @Override
            public void onDataReceived(TieZiResultJson model) {
                // A reply without data or topics returns here, before the adapter is touched.
                if (model.getData()==null || model.getData().getTopic()==null) {
                    return;
                }
                // Clearing on the first page means a retry after a failure starts from an empty
                // list rather than adding duplicate rows.
                if (nextPos == null) {
                    topicAdapter.clearData();
                }
                topicAdapter.setUser(model.getData().getUser());
                topicAdapter.addTopics(model.getData().getTopic());
            }

            @Override
            public void onStatusError(int code, TieZiResultJson baseResult) {
                // The switch reads nextPos before it is updated below, so each null check refers
                // to the page just requested.
                switch (code) {
                    case 96:
                        // Code 96 ends paging. It shows the not-found message only when no page
                        // has loaded yet.
                        listView.removeFooterView(footView);
                        listView.setmEnableDownLoad(false);
                        if (nextPos == null) {
                            loadingView.showMessage("没有找到话题");
                        }
                        break;
                    case 8:
                        //加入footView
                        listView.addFooterView(footView);
                        // Code 8 puts the footer back in its loading state and turns load-more on
                        // again.
                        footView.showLoading();
                        listView.setmEnableDownLoad(true);
                        loadingView.hideLoading();
                        break;
                    case 7:
                        //移除footView
                        listView.removeFooterView(footView);
                        // Code 7 removes the footer and stops load-more but shows no message.
                        listView.setmEnableDownLoad(false);
                        loadingView.hideLoading();
                        break;
                    case 80:
                        if (nextPos == null) {
                            // Code 80 shows the server message on the first page only, and leaves
                            // the footer and load-more as they were.
                            loadingView.showMessage(baseResult.getMsg());
                        }
                        break;
                    case 16:
                        // Code 16 stops load-more. The footer shows the end when rows already
                        // exist; otherwise the empty state shows.
                        listView.setmEnableDownLoad(false);
                        if (nextPos != null) {
                            footView.showEnd();
                        } else {
                            loadingView.showNoData(null);
                        }
                        break;
                }
                // The cursor advances after any status code, as long as the reply carries data.
                // Without data the old cursor stays, so the next load asks for the same position.
                if(baseResult!=null && baseResult.getData()!=null){
                    nextPos = baseResult.getData().getPos();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable t) {
                // A failure on a later page shows nothing. On the first page, the whole loading
                // view becomes a tap-to-retry.
                if (nextPos == null) {
                    loadingView.showMessage("加载失败，点击重试");
                    // showMessage leaves the text clickable, which would swallow the tap.
                    loadingView.findViewById(R.id.loading_tv).setClickable(false);
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener removes itself before reloading, so extra taps during
                            // that request start no further loads.
                            loadingView.setOnClickListener(null);
                            loadTopics(forumFid);
                        }
                    });
                }
            }

        }, selectType);
    }

    @Override
    public void onClick(View view) {

    }
}
