/*
 * Base for a search panel: an input box, a clear button, an action button reading cancel or
 * search, and a paged result list with an alert view. Subclasses supply the adapter, run the
 * actual query in search, and finish setup in onViewReady. Every user action funnels into search
 * with the current input text, and isTyping is true only for text edits. Dismissal, by tapping the
 * panel itself or pressing the action button on empty input, first resets input, keyboard and
 * adapter, then notifies the OnDismissListener.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import cn.branonex.dratetia.widget.PageAlertView;

import lib.common.list.adapter.BaseListAdapter;

public abstract class BaseSearchResultView extends LinearLayout {

    protected FootView footView;
    protected PullRefreshListView resultList;
    protected BaseListAdapter searchAdapter;
    protected PageAlertView alertView;

    protected EditText searchInput;
    protected View clearButton;
    protected TextView actionButton;
    private OnDismissListener dismissListener;
    protected InputMethodManager inputMethodManager;
    protected View contentView;

    public BaseSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getSearchAdapter and onViewReady run inside this constructor, before any subclass field
        // initializer or constructor body, so implementations must not depend on subclass fields
        // being set.
        initViews();
    }

    public void setDismissLisenter(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private OnItemClickListener itemClickListener;

    public void setOnClickItemListener(OnItemClickListener clickItemListener) {
        itemClickListener = clickItemListener;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.forum_content_widget_search_result, this, true);
        searchInput = (EditText) findViewById(R.id.search_input);
        resultList = (PullRefreshListView) findViewById(R.id.content_widget_search_result_list);
        actionButton = (TextView) findViewById(R.id.name_view);
        clearButton = findViewById(R.id.search_clear);
        alertView = (PageAlertView) findViewById(R.id.alertView);

        contentView = findViewById(R.id.search_content);
        footView = new FootView(getContext());
        // The list stays hidden and paging stays off until a search; only an explicit IME search
        // turns paging on.
        resultList.setVisibility(GONE);
        resultList.setmEnableDownLoad(false);

        searchAdapter = getSearchAdapter();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        actionButton.setOnClickListener(v -> {
            // On empty input the action button acts as cancel, matching the label afterTextChanged
            // gives it.
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                resetSearch();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            } else {
                search(searchInput.getText().toString(), false);
            }
        });
        clearButton.setOnClickListener(v -> {
            // Setting empty text also fires afterTextChanged, which runs search("", true) before
            // the list is hidden and the adapter cleared.
            searchInput.setText("");
            resultList.setVisibility(GONE);
            searchAdapter.clear();
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchInput.getText().toString(), false);
                    // Returning false leaves the editor's default handling of the action in place.
                    resultList.setmEnableDownLoad(true);
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the programmatic clears in resetSearch and the
                // clear button. It updates the label, turns paging off and searches with isTyping
                // true.
                if (TextUtils.isEmpty(s.toString())) {
                    actionButton.setText("取消");
                    clearButton.setVisibility(GONE);
                    alertView.hide();
                } else {
                    actionButton.setText("搜索");
                    clearButton.setVisibility(VISIBLE);
                }
                resultList.setmEnableDownLoad(false);
                search(searchInput.getText().toString(), true);
            }

        });
        resultList.setAdapter(searchAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // List positions include header views, so they are subtracted to index the
                    // adapter; with one header, row position 3 maps to adapter item 2.
                    itemClickListener.onItemClick(searchAdapter.getItem(position - resultList.getHeaderViewsCount()));
                }
            }
        });
        resultList.setHeadPullEnabled(false);
        resultList.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more and the footer's retry both repeat the current query with isTyping
                // false, leaving paging to the subclass.
                search(searchInput.getText().toString(), false);
            }
        });
        footView.errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchInput.getText().toString(), false);
            }
        });
        onViewReady();
    }

    private void resetSearch() {
        searchInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        // This triggers afterTextChanged, so search("", true) runs before the adapter below is
        // cleared.
        searchInput.setText("");
        searchAdapter.clear();
        searchAdapter.notifyDataSetChanged();
    }

    public abstract void onViewReady();

    public abstract void search(String query, final boolean isTyping);

    public abstract BaseListAdapter getSearchAdapter();

    public interface OnItemClickListener<T> {
        public void onItemClick(T item);
    }

    public interface OnDismissListener {
        public void onDismiss();
    }

}
