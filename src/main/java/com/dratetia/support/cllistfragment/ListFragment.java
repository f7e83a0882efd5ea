/*
 * Base screen for a paged list: it builds a RecyclerView with a load-more footer inside a
 * pull-to-refresh frame and an alert view, and leaves fetching to subclasses. Pulling down calls
 * onRefresh and the footer's load-more calls onLoadMore. The subclass then feeds results back
 * through showResult, setItems or appendItems, and reports errors through showErrorOrEmpty. Every
 * method that touches the adapter, footer or alert view needs onCreateView to have run first,
 * since those are set only in initViews.
 */
package com.dratetia.support.cllistfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.clutils.utils.ObjectUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 用于构建列表页面
 * use of the instructions
 * 1.继承 ListFragment，如果有需要，重写 onPreInit 和 onInitData 来完成初始化操作
 * 2.实现 getAdapter 方法，返回自己的 adapter
 * 3.实现 onLoadMore 和 onRefresh 方法，完成刷新和分页加载数据的操作
 * 4.将获取到的数据，通过调用 showResult 将数据填充到 adapter 中
 * 5.调用 showErrorOrEmpty 展示空页面,加载更多错误等UI状态
 *
 * @param <A>
 */
public abstract class ListFragment<A extends ListAdapter> extends Fragment {


    /**
     * Being null, passing it as a message takes the retry branch of showLoadMoreError and
     * showErrorPage.
     */
    public static final String DEFAULT_TIP = null;

    protected ListFragmentPtrRefresh refreshLayout = null;
    protected RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    protected ViewGroup rootView;
    protected PageAlertView alertView = null;

    private A adapter = null;
    private FootProvider footProvider = null;
    private YFootView footView = null;

    public ListFragment() {
        layoutManager = new LinearLayoutManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initialised once and then reused, so a later onCreateView
        // returns the same tree without calling initViews or onInitData again.
        if (rootView == null) {

            rootView = (ViewGroup) inflater.inflate(R.layout.cllistfragment_fragment_list, null);

            initViews(savedInstanceState);

        }
        return rootView;
    }


    /**
     * Order matters: onPreInit runs before getAdapter, the footer provider is registered on the
     * adapter before it is attached, and onInitData runs last so a subclass can load data with
     * every view ready.
     */
    private void initViews(@Nullable Bundle savedInstanceState) {

        onPreInit();

        adapter = getAdapter();
        // A subclass that returns null from getAdapter fails here, when the view is created.
        if (adapter == null) {
            throw new NullPointerException("the adapter can not be null");
        }

        recyclerView = rootView.findViewById(R.id.mutiRecyclerView);

        layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        footProvider = new FootProvider();
        adapter.a(FootItem.class, footProvider);
        footView = new YFootView(getActivity(),
                R.drawable.cllistfragment_selector_list_item_white_gray, recyclerView);
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                ListFragment.this.onLoadMore();
            }
        });
        footProvider.setFooterView(footView);


        refreshLayout = rootView.findViewById(R.id.clMulti_main_ptr_frame);
        alertView = rootView.findViewById(R.id.alertview);

        // A pull starts only when PtrDefaultHandler's content check allows it, and each started
        // refresh calls onRefresh.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler
                        .checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }


        });
        refreshLayout.disableWhenHorizontalMove(true);
        recyclerView.setAdapter(adapter);


        onInitData(savedInstanceState);

    }

    /**
     * Override to use another layout manager; it is read once in initViews.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {

        return layoutManager;
    }

    /**
     * 显示数据集合
     *
     * @param items
     * @param isFirst
     * @param total
     */
    public void showResult(ItemList items, boolean isFirst, int total) {

        // When items is not null, the footer is updated by total: total 50 with a 20-item page
        // removes the footer, while total 20 with 20 items only turns off its view-more state. A
        // null list only turns that state off.
        if (ObjectUtils.isNotNull(items)) {
            if (isFirst) {
                adapter.setItems(items);
            } else {
                adapter.appendItems(items);
            }
            if (total >  items.size()) {

                showNoMoreFooter();

            } else {
                finishLoading();
                stopLoadMore();
            }

        } else {
            stopLoadMore();
        }
    }


    /**
     * 显示网络和加载成功 没数据的UI
     *
     * @param isError      true on the first page (callers pass it so): the empty or retry page;
     *                     a later page shows errorMessage in the load-more footer
     * @param errorMessage 错误提示
     * @param empty        没数据提示
     */
    protected void showErrorOrEmpty(boolean isError, String errorMessage, String empty) {

        // empty goes to the page and errorMessage goes to the footer, so each branch uses a
        // different one of the two strings.
        if (isError) {
            showErrorPage(empty);
        } else {
            showLoadMoreError(errorMessage);
        }
    }

    /** The list and its pull-to-refresh frame, under the names the Kotlin lists read. */
    public RecyclerView getMRecyclerView() {
        return recyclerView;
    }

    public ListFragmentPtrRefresh getMPtrRefresh() {
        return refreshLayout;
    }

    /** Ends the loading state that showLoading started. */
    protected void stopLoading() {
        hideAlert();
    }

    /**
     * 显示loading 状态
     */
    protected void showLoading() {
        alertView.showLoading();
    }

    /**
     * 显示列表加载更多错误
     */
    protected void showLoadMoreError(String message) {

        // An empty message falls back to showRetryHint, which calls back here with a fixed
        // non-empty text, so the recursion stops after one step.
        if (TextUtils.isEmpty(message)) {
            showRetryHint();
        } else {
            footView.showMessage(message, true);
        }
    }

    protected void showErrorPage(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            // The retry page hides itself and calls onRefresh when tapped.
            alertView.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAlert();
                    onRefresh();
                }
            });
        } else {
            showAlert(R.drawable.clui_alert_no_record, errorMessage);
        }

    }

    /**
     * 显示 无更多数据 状态
     */
    public void showNoMoreFooter() {
        footView.removeFooter();
    }

    /**
     * 停止 加载更多 状态
     */
    public void stopLoadMore() {

        footView.showViewMore(false);
    }


    public void finishLoading() {
        footView.showViewMore(false);
    }

    /**
     * 停止头部 刷新状态
     */
    public void stopRefresh() {

        refreshLayout.refreshComplete();
    }

    /**
     * 加载错误
     */
    protected void showRetryHint() {

        showLoadMoreError("点击重新加载");
    }

    /**
     * 设置是否显示加载更多状态
     *
     * @param hasLoadMore
     */
    public void setHasLoadMore(boolean hasLoadMore) {
        // A full refresh is needed because the footer row adds one to the count or takes one from
        // it.
        adapter.setShowFooter(hasLoadMore);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param items
     */
    public void setItems(ItemList items) {
        if (ObjectUtils.isNotNull(items)) {
            adapter.setItems(items);
        }
        // Ends the pull-to-refresh state even when items is null.
        stopRefresh();
    }

    /**
     * 追加数据
     *
     * @param items
     */
    public void appendItems(ItemList items) {

        if (ObjectUtils.isNotNull(items)) {
            adapter.appendItems(items);
        }
        // Ends the footer's load-more state even when items is null.
        stopLoadMore();
    }

    /**
     * 添加item
     *
     * @param item
     * @param position
     */
    public void addItem(Object item, int position) {
        adapter.insertItem(item, position);
    }

    /**
     * 移除item
     *
     * @param item
     */
    public void removeItem(Object item) {
        adapter.removeItem(item);
    }

    /**
     * 添加items
     *
     * @param itemList
     * @param position
     */
    public void addItems(ItemList itemList, int position) {

        adapter.insertItems(itemList, position);
    }

    /***
     * 移除items
     *
     * @param startPosition
     * @param itemCount
     */
    public void removeItems(int startPosition, int itemCount) {
        adapter.removeRange(startPosition, itemCount);
    }


    protected void showAlert(int resourceId, String alertString) {

        // A resource id of zero or less shows nothing.
        if (resourceId > 0) {
            alertView.showMessage(alertString, resourceId);
        }
    }


    /**
     * 初始化方法
     */
    protected void onPreInit() {

    }

    /**
     * 隐藏alertView
     */
    protected void hideAlert() {
        alertView.hide();
    }

    /**
     * Called from the footer's load-more listener; results go back through showResult or
     * appendItems.
     */
    public abstract void onLoadMore();

    /**
     * Called when a pull starts and when the retry page is tapped.
     */
    public abstract void onRefresh();

    public abstract A getAdapter();

    public abstract void onInitData(@Nullable Bundle savedInstanceState);


}
