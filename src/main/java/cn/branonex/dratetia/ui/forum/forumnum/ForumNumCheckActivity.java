/*
 * Shows a forum's number-selection requests in a paged list. The first page loads when the screen
 * opens, and later pages load when the list's load-more listener fires. Each reply adds its items
 * to ForumNumCheckAdapter, passes on the user map used for the rows, and stores a cursor in
 * nextPos for the next call. Outcomes reach onError as a numeric code, which sets the footer,
 * load-more and the tips view.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.json.JsonForumNumCheck;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.ForumNumCheckAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 查看选号申请
 */
public class ForumNumCheckActivity extends BaseActivity {
    
    private PullRefreshListView listView;
    private String forumId;
    private LoadingDataTipsView loadingTips;
    private ForumNumCheckAdapter adapter;
    /**
     * The cursor returned by the server. It is null on the first request and then sent with each
     * load-more.
     */
    private String nextPos;
    private FootView footView;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_num_check;
    }
    
    @Override
    protected void init() {
        showBackButton();
        getToolbar().setTitle("选号申请");
        
        // This screen reads the "tag_forum_id" key, not the "extra_fid" key the add screens use.
        forumId = getIntent().getStringExtra("tag_forum_id");
        
        // The adapter gets the shared tipDialog so actions inside rows can show progress and
        // errors.
        adapter = new ForumNumCheckAdapter(this, forumId, tipDialog);
        
        listView = (PullRefreshListView) findViewById(R.id.forum_num_req_list);
        loadingTips = (LoadingDataTipsView) findViewById(R.id.alert);
        footView = new FootView(this);
        
        listView.setAdapter(adapter);
        // Pulling down from the top is off, so the list grows only through load-more.
        listView.setHeadPullEnabled(false);
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // The value 2 only tells onError this is not the first page; where the next page
                // starts comes from nextPos.
                loadForumNumPage(2);
            }
        });
        
        loadForumNumPage(1);
    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    private void loadForumNumPage(final int page) {
        // 30 is passed both as the request size and to the callback; paging moves through nextPos
        // while the 0 argument stays the same.
        ForumApi.getForumNumRequests(forumId, 0, 30, nextPos, new ForumListCallback<JsonForumNumCheck>(30) {
            @Override
            public void onDataLoaded(JsonForumNumCheck jsonModel) {
                // A reply missing data or list changes nothing, not even nextPos.
                if (jsonModel.getData() == null || jsonModel.getListData() == null) {
                    return;
                }
                List models = jsonModel.getListData();
                Map<String, UserInfo> userInfoMap = jsonModel.getData().getUser();
                adapter.addItems(models);
                adapter.setUserMap(userInfoMap);
                nextPos = jsonModel.getData().getPos();
            }
            
            @Override
            public void onError(int what, JsonForumNumCheck error) {
                // Every outcome hides the loading tips first; some cases below show them again.
                loadingTips.hide();
                
                // 7 removes the footer and stops load-more. 8 adds the footer and enables it. 16
                // shows retry, plus a network error on the first page. 80 shows the server
                // message. 96 stops loading and shows an empty notice on the first page. Any other
                // value only hides the tips.
                switch (what) {
                    case 7:
                        footView.hideLoadMore();
                        listView.setmEnableDownLoad(false);
                        listView.removeFooterView(footView);
                        break;
                    case 8:
                        footView.showLoadMore();
                        listView.setmEnableDownLoad(true);
                        listView.addFooterView(footView);
                        break;
                    case 16:
                        listView.setmEnableDownLoad(true);
                        footView.showRetry();
                        if (page == 1) {
                            loadingTips.showNetError();
                        }
                        break;
                    case 80:
                        footView.hideLoadMore();
                        listView.setmEnableDownLoad(false);
                        loadingTips.showMessage(error.getMsg());
                        break;
                    case 96:
                        footView.hideLoadMore();
                        listView.setmEnableDownLoad(false);
                        if (page == 1) {
                            loadingTips.showMessage("还没有内容");
                        }
                        listView.removeFooterView(footView);
                        break;
                }
            }
        });
    }
}
