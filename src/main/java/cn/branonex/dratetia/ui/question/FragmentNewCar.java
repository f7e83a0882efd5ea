/*
 * Abstract base for fragments that show a header, an optional notice and a paged list in a
 * RecyclerView. onCreateView inflates the layout once and calls initViews. initViews calls
 * getParams first and then registerProviders, so subclass fields set in getParams exist when
 * providers are registered. A FootController footer calls the subclass's loadData when more items
 * are wanted. onViewCreated then calls initData, and the subclass passes each page back through
 * addItemsWithNotice, appendItems and the footer and tip helpers.
 */
package cn.branonex.dratetia.ui.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.question.QuestionNoticeModel;
import cn.branonex.dratetia.ui.discovery.question.QuestionBaseFragment;
import cn.branonex.dratetia.ui.forum.footer.FootController;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;

import com.dratetia.libraries.clui.ParallaxHeaderViewPager.widget.ObservableRecyclerView;
import com.dratetia.libraries.clui.scroll.ScrollController;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.libraries.clui.multitype.list.items.HeadItem;
import com.dratetia.libraries.clui.multitype.list.provider.HeadProvider;
import com.dratetia.support.cllistfragment.ListAdapter;
import com.dratetia.support.clutils.utils.ObjectUtils;

public abstract class FragmentNewCar extends QuestionBaseFragment {
    protected ListAdapter adapter;

    private FootController loadingTips;
    protected HeadItem headerItem;
    private ObservableRecyclerView recyclerView;
    private HeadProvider headProvider;
    protected LoadingDataTipsView loadingDataTips;
    protected QuestionNoticeModel notice;

    /**
     * Read from the "pos" argument and handed to the list view's setPosition.
     */
    private int position;
    protected View headerView;
    private View rootView;

    public void initViews() {
        // Must come before registerProviders, because a subclass may create the providers it
        // registers in getParams.
        getParams();
        if (getArguments() != null) {
            position = getArguments().getInt("pos");
        }
        headerItem = new HeadItem();

        // rootView is assigned in onCreateView just before initViews is called, so these lookups
        // do not see a null root.
        recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.load_more_list_view);
        loadingDataTips = (LoadingDataTipsView) rootView.findViewById(R.id.loadDataTipsView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ListAdapter();

        registerProviders(adapter);

        // The footer controller is bound to the list and asks the subclass for the next page
        // through loadData.
        loadingTips = new FootController(getActivity(), recyclerView, new FootController.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        headProvider = new HeadProvider();
        // A blank view stands in as the list header. Its height comes only from
        // adjustHeaderHeight, so it reserves empty space at the top of the list.
        headerView = new View(getActivity());

        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headProvider.setHeaderView(headerView);
        adapter.register(FootItem.class, loadingTips);
        adapter.register(HeadItem.class, headProvider);
        // The cast throws ClassCastException unless the hosting activity implements
        // ScrollController.
        scrollController = (ScrollController) getActivity();
        recyclerView.setAdapter(adapter);
        recyclerView.setPosition(position);
        recyclerView.setScrollController(scrollController);

        loadingDataTips.showContent();
        // Runs after headerView has layout params, so a subclass can resize them in place.
        adjustHeaderHeight();
    }

    /**
     * 添加一个notice提示
     */
    public void addItemsWithNotice(ItemList list, QuestionNoticeModel notice) {
        // An invalid or empty list leaves the adapter unchanged. For a page [A, B] and notice N,
        // the list becomes [header, N, A, B]. With a null notice it becomes [header, A, B].
        if (ObjectUtils.isValid(list) && !list.isEmpty()) {
            list.add(0, headerItem);
            if (notice != null) {
                if (list.size() >= 2) {
                    list.add(1, notice);
                } else {
                    list.add(notice);
                }
            }
            adapter.setItems(list);
        }
    }

    /**
     * 增加一个item
     */
    public void addItem(Object object) {
        if (ObjectUtils.isValid(object)) {
            // A single object is wrapped in a one-element list so the adapter's append path can be
            // reused.
            ItemList itemList = new ItemList();
            itemList.add(object);
            adapter.appendItems(itemList);
        }
    }

    /**
     * 初始化列表
     */
    public abstract void initData(Bundle savedInstanceState);


    public abstract void registerProviders(ListAdapter adapter);

    public abstract void adjustHeaderHeight();

    public abstract void loadData();

    /**
     * An empty error leads to showEmptyRetry, which passes fixed non-empty text back here, so the
     * footer always gets some text to show.
     */
    protected void showErrorOrRetry(String error) {
        if (TextUtils.isEmpty(error)) {
            showEmptyRetry();
        } else {
            loadingTips.showError(error);
        }
    }

    public void ensureScrollController() {
        if (scrollController == null) {
        }
    }

    public void showLoadingIndicator() {
        loadingTips.stopLoading();
    }

    public void showNoMoreData() {
        loadingTips.resetFooter();
    }

    public void showLoadMore() {
        loadingTips.finishLoading();
    }

    protected void showEmptyRetry() {
        showErrorOrRetry("点击重新加载");
    }

    protected void getParams() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView call returns the same view without
        // building the adapter again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bb_fragment_new_car, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs only after initViews has built the adapter and footer it relies on.
        initData(savedInstanceState);
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        if (adapter != null) {
            // Toggling the footer changes the item count, so the whole adapter is refreshed.
            adapter.setShowFooter(hasLoadMore);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置整个itemlist
     */
    public void setItems(ItemList items) {
        // An empty or invalid list is ignored, so the items already shown stay.
        if (ObjectUtils.isValid(items) && !items.isEmpty()) {
            adapter.setItems(items);
        }
    }

    protected void showEmptyMessage(String error) {
        if (TextUtils.isEmpty(error)) {
            // With no text the network-error view is shown. Otherwise the text is shown with the
            // question icon.
            loadingDataTips.showNetworkError();
        } else {
            showErrorTip(R.drawable.ic_wuquestion, error);
        }
    }

    public void updateItem(Object object, int pos) {
        if (adapter != null) {
            // Inserts only when the adapter holds more than two items. For example, with a count
            // of 2 nothing changes.
            if (adapter.getItemCount() > 2) {
                adapter.insertItem(object, pos);
            }
        }
    }

    /**
     * 增加列表
     */
    public void appendItems(ItemList items) {
        if (ObjectUtils.isValid(items)) {
            adapter.appendItems(items);
        }
        // The footer stops loading even when the items are invalid, so it cannot stay in its
        // loading state.
        loadingTips.stopLoading();
    }

    protected void setLoadingState(boolean hasMore) {
        // true shows the content area, and false hides all loading tips.
        if (hasMore) {
            loadingDataTips.showContent();
        } else {
            loadingDataTips.hideAll();
        }
    }

    protected void showErrorTip(int resId, String msg) {
        // Only a positive resource id shows the tip. Zero or a negative id shows nothing.
        if (resId > 0) {
            loadingDataTips.showTipWithIcon(msg, resId);
        }
    }

    /**
     * Callers pass whether the cursor is still at the first page. The first page resets the footer
     * and shows the empty message with text. A later page shows error or retry with error.
     */
    protected void showResult(boolean show, String error, String text) {
        if (show) {
            showNoMoreData();
            showEmptyMessage(text);
        } else {
            showErrorOrRetry(error);
        }
    }

    public void setNotice(QuestionNoticeModel notice) {
        // Stored so the next first-page load places it after the header. It is also inserted at
        // position 1 into the list already shown.
        this.notice = notice;
        updateItem(notice, 1);
    }
}
