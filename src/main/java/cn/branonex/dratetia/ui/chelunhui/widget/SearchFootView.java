/*
 * Builds a list footer in code: one centered TextView with the given text and an optional icon on
 * its left. The view starts hidden; callers show it with showMore(true) while more results may
 * follow. A tap calls the OnMoreListener set at that moment, so the listener can be set after the
 * footer is built.
 */
package cn.branonex.dratetia.ui.chelunhui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The footer of a search result list: "more" (with its icon) while more results may follow, a
 * tap asks for them; nothing once all have come.
 */
public class SearchFootView extends LinearLayout {

    private final TextView moreView;
    private ListView listView;
    private OnMoreListener onMoreListener;

    public SearchFootView(Context context, int iconRes, String moreText) {
        super(context);
        setGravity(Gravity.CENTER);
        moreView = new TextView(context);
        moreView.setText(moreText);
        moreView.setGravity(Gravity.CENTER);
        // Padding is 12 dp converted to pixels, for example 24 px at a density of 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        moreView.setPadding(padding, padding, padding, padding);
        // An iconRes of 0 means no icon, so no drawable is set.
        if (iconRes != 0) {
            moreView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreView.setOnClickListener(v -> {
            // With no listener set yet, a tap does nothing.
            if (onMoreListener != null) {
                onMoreListener.onMore();
            }
        });
        // The footer starts hidden until a caller calls showMore(true).
        showNoMore();
    }

    /** The list the footer sits under. */
    public void setListView(ListView listView) {
        // This only stores the list for getListView; the footer does not add itself to it.
        this.listView = listView;
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }

    /**
     * showMore(false) has the same effect as showNoMore.
     */
    public void showMore(boolean show) {
        moreView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showNoMore() {
        moreView.setVisibility(GONE);
    }

    public interface OnMoreListener {
        void onMore();
    }
}
