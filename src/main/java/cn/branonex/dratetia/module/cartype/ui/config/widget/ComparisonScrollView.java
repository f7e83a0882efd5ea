/*
 * Holds a horizontal strip of fixed-width columns, each keyed by a header string, inside a
 * scrolling view, and can keep one extra tail view after them. The items list mirrors the
 * container's children in order. setItems rebuilds the whole strip, while addItem and removeItem
 * change one column. Each of these paths ends in updateTail, which adds the tail while there are
 * fewer than 10 columns and removes it at 10 or more. Scroll changes go to an optional listener,
 * and touch scrolling can be switched off.
 */
package cn.branonex.dratetia.module.cartype.ui.config.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dratetia.support.clutils.utils.DensityUtils;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ComparisonScrollView extends HorizontalScrollView {

    private Context context;
    private LinearLayout container;
    /**
     * One LayoutParams instance, 115dp wide and full height, is shared by every column and by the
     * tail.
     */
    private LinearLayout.LayoutParams itemParams;
    private View tailView, placeholderView;

    private List<Pair<String, View>> items = new ArrayList<>();
    /**
     * Tracks whether the tail is currently a child of container, so updateTail neither adds it
     * twice nor removes it when it is absent.
     */
    private boolean tailAdded = false;
    /**
     * 1 uses placeholderView as the tail; 0 uses the tailView the caller supplied.
     */
    private int tailMode;

    private boolean scrollEnabled = true;
    private boolean showTail = false;
    private OnScrollListener scrollListener;

    public ComparisonScrollView(Context context) {
        super(context);
        init(context);
    }

    public ComparisonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComparisonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ComparisonScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context ctx) {
        this.context = ctx;
        container = new LinearLayout(ctx);
        // A single LinearLayout child, horizontal by default, holds every column so the scroll
        // view scrolls across them.
        addView(container, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        itemParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(this.context, 115), LayoutParams.MATCH_PARENT);
        placeholderView = new View(context);
    }

    /**
     * 设置item
     *
     * @param tail 占位尾部，如果设置为null，则使用一个透明的占位view代替
     */
    public void setItems(List<Pair<String, View>> list, View tail, boolean showTail) {
        this.showTail = showTail;
        items.clear();
        items.addAll(list);
        if (tail == null) {
            tailMode = 1;
        } else {
            tailView = tail;
            tailMode = 0;
        }
        rebuildItems();
    }

    /**
     * 添加item
     */
    public void addItem(View view, View tail, boolean showTail, String header) {
        this.showTail = showTail;
        // Concatenating with "" turns a null header into the text "null".
        items.add(Pair.create(header + "", view));
        if (tail == null) {
            tailMode = 1;
        } else {
            tailView = tail;
            tailMode = 0;
        }
        // The view is inserted at items.size()-1, after the existing columns and before any tail
        // already present. With 9 columns and a tail, the 10th column goes to index 9, and
        // updateTail then sees 10 and removes the tail.
        container.addView(view, items.size() - 1, itemParams);
        updateTail();
    }

    /**
     * 删除item
     */
    public void removeItem(int id) {
        // Matches on view id and removes only the first match. The break is needed because
        // removing from items while the for-each loop continues would throw
        // ConcurrentModificationException. If nothing matches, only updateTail runs.
        for (Pair<String, View> item : items) {
            if (item.second.getId() == id) {
                items.remove(item);
                container.removeView(item.second);
                break;
            }
        }
        updateTail();
    }

    /**
     * 根据车型数量添加或者删除占位尾部
     */
    private void updateTail() {
        if(!showTail){
            return;
        }
        final int size = items.size();
        if (size < 10) {
            // 小于最大个数时，需要添加占位suffix
            if (!tailAdded) {
                if (tailMode == 1) {
                    container.addView(placeholderView, size, itemParams);
                } else {
                    container.addView(tailView, size, itemParams);
                }
                tailAdded = true;
            }
        } else {
            // 大于或者等于最大个数时，需要移除占位suffix
            if (tailAdded) {
                if (tailMode == 1) {
                    container.removeView(placeholderView);
                } else {
                    container.removeView(tailView);
                }
                tailAdded = false;
            }
        }
    }

    private void rebuildItems() {
        container.removeAllViews();
        // removeAllViews also drops the tail, so the flag is cleared to let updateTail add it
        // back.
        tailAdded = false;
        for (int i = 0; i < items.size(); i++) {
            container.addView(items.get(i).second, i, itemParams);
        }
        updateTail();
    }

    /** setItems for the quote part's pages, which hold their columns in androidx pairs. */
    public void setColumns(List<androidx.core.util.Pair<String, View>> list, View tail, boolean showTail) {
        setItems(pairs(list), tail, showTail);
    }

    public void setCarViews(List<androidx.core.util.Pair<String, View>> list, View tail, boolean showTail) {
        setItems(pairs(list), tail, showTail);
    }

    /**
     * Copies each androidx pair into an android.util.Pair with the same first and second, because
     * items stores the platform type.
     */
    private static List<Pair<String, View>> pairs(List<androidx.core.util.Pair<String, View>> list) {
        List<Pair<String, View>> pairs = new ArrayList<>();
        for (androidx.core.util.Pair<String, View> pair : list) {
            pairs.add(Pair.create(pair.first, pair.second));
        }
        return pairs;
    }

    public void addColumn(View view, View tail, boolean showTail, String header) {
        addItem(view, tail, showTail, header);
    }

    public void addCarView(View view, View tail, boolean showTail, String header) {
        addItem(view, tail, showTail, header);
    }

    public void removeColumn(int id) {
        removeItem(id);
    }

    public void removeCarView(int id) {
        removeItem(id);
    }

    public void setCanScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling disabled, the event is reported as unhandled and the && skips super, so
        // it never reaches the scroll logic.
        return (scrollEnabled) && super.onTouchEvent(ev);
    }

    /** The quote part's pages answer onScrollChanged, the car module's onScrollChanged2. */
    public interface OnScrollListener {
        default void onScrollChanged2(ComparisonScrollView scrollView, int x, int y, int oldX, int oldY) {
            onScrollChanged(scrollView, x, y, oldX, oldY);
        }

        default void onScrollChanged(ComparisonScrollView scrollView, int x, int y, int oldX, int oldY) {
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only onScrollChanged2 is called here, and its default forwards to onScrollChanged,
            // so a listener may override either one.
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }
}
