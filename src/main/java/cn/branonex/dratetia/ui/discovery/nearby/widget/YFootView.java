/*
 * A load-more footer for a ListView, a StickyListHeadersListView or a RecyclerView. It wraps an
 * inflated row with a text and a progress bar, attaches scroll and click listeners that are handed
 * this view, and keeps the hasMore, loading and loadMoreEnabled flags. Callers change those flags
 * through showLoading, updateFoot and hideFoot. For list views, hideFoot takes the footer out of
 * the list and the show methods add it back. For a RecyclerView the footer is hidden and shown
 * instead, and footerRemoved records which state applies. The row starts GONE and first appears on
 * showLoading or updateFoot.
 */
package cn.branonex.dratetia.ui.discovery.nearby.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.dodola.rocoo.Hack;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class YFootView extends LinearLayout {
    private LinearLayout footView;
    private ProgressBar progressBar;
    private TextView moreText;
    private Context context;
    /**
     * True only between hideFoot and the next showLoading or updateFoot. This keeps
     * removeFooterView and addFooterView from running twice.
     */
    private boolean footerRemoved = false;
    ListView listView;
    private RecyclerView recyclerView;
    OnMoreListener moreListener;
    boolean hasMore = false;
    boolean loading = false;
    boolean loadMoreEnabled = true;

    static {
        // never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public YFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated without a parent, so the layout params are set by hand: the full screen width
        // in pixels and wrap-content height.
        footView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_list_y_foot_view, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(footView);
        footView.setVisibility(View.GONE);
        moreText = (TextView) footView.findViewById(R.id.moreTextView);
        progressBar = (ProgressBar) footView.findViewById(R.id.moreProgress);
        footView.setOnClickListener(new FootClickListener(this));
    }

    public YFootView(Context context, int bg) {
        super(context);
        this.context = context;
        footView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_list_y_foot_view, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        footView.setLayoutParams(lp);
        this.addView(footView);
        footView.setVisibility(View.GONE);
        moreText = (TextView) footView.findViewById(R.id.moreTextView);
        progressBar = (ProgressBar) footView.findViewById(R.id.moreProgress);
        // The resource goes on the child with id bg, whereas setFootViewBackground sets it on the
        // row itself.
        footView.findViewById(R.id.bg).setBackgroundResource(bg);
        footView.setOnClickListener(new FootClickListener(this));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        this.listView.setOnScrollListener(new ListScrollListener(this));
    }

    public void setListView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerScrollListener scrollListener = new RecyclerScrollListener(this);
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    public void setStickyListView(StickyListHeadersListView listView) {
        // The inner ListView is stored so that addFooterView and removeFooterView act on it, while
        // the scroll listener goes on the sticky wrapper.
        this.listView = listView.getWrappedList();
        listView.setOnScrollListener(new StickyScrollListener(this));
    }

    public YFootView(Context context, int bg, ListView view) {
        this(context, bg);
        setListView(view);
    }

    public YFootView(Context context, int bg, RecyclerView view) {
        this(context, bg);
        setListView(view);
    }

    public YFootView(Context context, int bg, int textColor, ListView view) {
        this(context, bg);
        moreText.setTextColor(textColor);
        setListView(view);
    }

    public void setFootViewBackground(int res) {
        footView.setBackgroundResource(res);
        // Replaces any padding with 15 dp at the top and bottom and none at the sides.
        footView.setPadding(0, DensityUtils.dip2px(getContext(), 15), 0, DensityUtils.dip2px(getContext(), 15));
    }

    public interface OnMoreListener {
        void onMore();
    }

    public void setOnMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public void showLoading() {
        loading = true;
        moreText.setText("正在加载更多");
        progressBar.setVisibility(View.VISIBLE);
        footView.setVisibility(View.VISIBLE);
        // Re-adds the footer only after hideFoot removed it. The first addFooterView is not done
        // in this class. When both list types are set, the ListView branch runs first and clears
        // the flag.
        if (footerRemoved && listView != null) {
            listView.addFooterView(this);
            footerRemoved = false;
        }
        if (footerRemoved && recyclerView != null) {
            this.setVisibility(VISIBLE);
            footerRemoved = false;
        }
    }

    public void showFootText(String text, boolean hasMore) {
        // loadMoreEnabled is always the opposite of hasMore. For example, showFootText("x", false)
        // leaves the row disabled, with hasMore false and loadMoreEnabled true.
        updateFoot(text, hasMore, hasMore == false);
    }

    public void updateFoot(String text, boolean hasMore, boolean loadMoreEnabled) {
        moreText.setText(text);
        progressBar.setVisibility(View.GONE);
        footView.setVisibility(View.VISIBLE);
        if (footerRemoved && listView != null) {
            listView.addFooterView(this);
            footerRemoved = false;
        }
        // The row takes clicks only while more pages are reported.
        if (hasMore == false) {
            footView.setEnabled(false);
        } else {
            footView.setEnabled(true);
        }
        this.loadMoreEnabled = loadMoreEnabled;
        this.hasMore = hasMore;
        // Any update with a text ends the loading state that showLoading set.
        loading = false;
        if (footerRemoved && recyclerView != null) {
            footView.setVisibility(VISIBLE);
            footerRemoved = false;
        }
    }

    public void showDefault() {
        // Gives empty text with hasMore true, so the row is clickable and loadMoreEnabled is
        // false.
        showFootText("", true);
    }

    public void setFooterState(boolean hasMore) {
        showFootText("", hasMore);
    }

    public void hideFoot() {
        // All three flags are cleared before the footer is taken away, so the listeners see
        // nothing left to load.
        this.hasMore = false;
        this.loadMoreEnabled = false;
        this.loading = false;
        if (footerRemoved == false && listView != null) {
            listView.removeFooterView(this);
            footerRemoved = true;
        }
        if (footerRemoved == false && recyclerView != null) {
            footView.setVisibility(GONE);
            footerRemoved = true;
        }
    }

    public boolean isFooterRemoved() {
        return footerRemoved;
    }
}
