/*
 * Generic base for pull-to-refresh list screens: it wires a PullRefreshListView, a FootView footer
 * and a LoadingDataTipsView, and routes pull-down, load-more and footer-retry events into loadData
 * with mode 1 (first load), 2 (more) or 3 (refresh). Subclasses fill in setupViews, setupListeners
 * and loadData, then report each page through onLoadFinished, which settles the refresh, the
 * footer and the empty or error tips. The type parameter is the result type of pendingCall.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;


import com.net.http.client.RequestHandle;
import retrofit2.Call;

public class BaseListActivity<T>  extends BaseActivity {

    protected LoadingDataTipsView loadingTipsView;
    protected PullRefreshListView listView;
    protected FootView footView;

    /**
     * Call still in flight; loadData cancels it so a response from an earlier load can't overlap a
     * new one.
     */
    protected Call<T> pendingCall;

    /**
     * Load modes passed to loadData; initViews uses initMode for the first load.
     */
    protected int initMode = 1;
    protected int moreMode = 2;
    protected int refreshMode = 3;

    /** The same view as loadingTipsView, under the names the activity and forum lists use. */
    protected LoadingDataTipsView tipsView, stateView;
    /** The same mode as refreshMode, under the name the activity list uses. */
    protected int refreshType = refreshMode;
    protected int pageSize = 20;
    /** Where the next page starts; null before the first page came. */
    protected String pos;
    protected RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_activity_list;
    }

    @Override
    public void onClick(View v) {

    }

    public void loadData(int mode) {
        // A null call means nothing was started; an already-cancelled call is left alone.
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }

        if (mode == moreMode) {
            // Loading more shows the footer spinner and turns off load-more so the same page can't
            // be requested twice; onLoadFinished turns it back on only when more pages follow.
            footView.showLoading();
            listView.setmEnableDownLoad(false);
        }
    }

    public void setupListeners() {

    }

    /** The lists' own views, set up before the first load. */
    public void setupViews() {

    }

    /**
     * A page came (state: ForumListCallback's): the refresh ends, the footer tells whether more
     * may follow, and an empty or failed first page shows its tip.
     */
    protected void onLoadFinished(int type, int state, int count, T message, String emptyText) {
        listView.onRefreshComplete();
        if (state == ForumListCallback.STATE_NET_ERROR) {
            // Example: a network error with count 0 replaces the list with the network-error tip;
            // with 12 items already shown, only the footer shows its error, and tapping it retries
            // load-more.
            if (count == 0) {
                loadingTipsView.showNetworkError();
            } else {
                footView.showError();
            }
            return;
        }
        listView.setmEnableDownLoad(state == ForumListCallback.STATE_MORE);
        if (state == ForumListCallback.STATE_MORE) {
            footView.showMore();
        } else if (count > 0) {
            footView.showNoMore();
        } else {
            footView.hide();
        }
        // A server error on an empty page shows no empty message. Example: STATE_MORE with count
        // 20 shows the footer's more state; a final state with count 0 hides the footer and shows
        // emptyText.
        if (count == 0 && state != ForumListCallback.STATE_SERVER_ERROR) {
            loadingTipsView.showMessage(emptyText);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initViews() {
        setBackNavigation();


        listView = (PullRefreshListView) findViewById(R.id.pullRefresh);
        loadingTipsView = (LoadingDataTipsView) findViewById(R.id.loadingTipsView);
        // All three names point to one view so subclasses can use any of them.
        tipsView = stateView = loadingTipsView;

        // The footer is added before setupViews runs and starts hidden.
        footView = new FootView(this);
        listView.addFooterView(footView);
        footView.hide();

        setupViews();
        setupListeners();

        listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdate() {
                loadData(refreshMode);

            }
        });

        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {

                loadData(moreMode);

            }
        });


        // Tapping the footer's error view retries loading more.
        footView.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(moreMode);
            }
        });


        // The first load runs after all listeners are in place.
        loadData(initMode);
    }



}
