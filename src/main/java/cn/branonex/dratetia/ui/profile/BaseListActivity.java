package cn.branonex.dratetia.ui.profile;

import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import h.b;

public class BaseListActivity<T>  extends BaseActivity {

    protected LoadingDataTipsView loadingTipsView;
    protected PullRefreshListView listView;
    protected FootView footView;

    protected b<T> pendingCall;

    protected int initMode = 1;
    protected int moreMode = 2;
    protected int refreshMode = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_activity_list;
    }

    @Override
    public void onClick(View v) {

    }

    public void loadData(int mode) {
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }

        if (mode == moreMode) {
            footView.showLoading();
            listView.setmEnableDownLoad(false);
        }
    }

    public void setupListeners() {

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

        footView = new FootView(this);
        listView.addFooterView(footView);
        footView.hide();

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


        footView.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(moreMode);
            }
        });


        loadData(initMode);
    }



}
