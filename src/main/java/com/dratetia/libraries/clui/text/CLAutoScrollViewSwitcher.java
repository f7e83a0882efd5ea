/*
 * ViewSwitcher that cycles through the items of an AutoScrollHelper, which acts as the view
 * factory and binds data into each view. A main-thread Handler reposts one runnable every
 * scrollInterval milliseconds while there are two or more items. Scrolling is started, if enabled
 * and the list is not empty, when a helper is set, when data is set and on attach, and it stops on
 * detach and reset. Every start first clears pending posts, so only one timer chain runs at a
 * time.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.libraries.clui.R;

import java.util.List;

/**
 * 自动滚动文本组件
 */
public class CLAutoScrollViewSwitcher extends ViewSwitcher {

    /**
     * 切换间隔，默认5秒
     */
    private int scrollInterval = 5000;

    /**
     * 是否自动滚动
     */
    private boolean autoScrollEnabled = true;

    @Nullable
    private AutoScrollHelper helper;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each run shows an item before waiting, so the first item appears without delay; the chain
     * reposts itself only while there are at least two items.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (helper != null) {
                advanceView();
                if (helper.dataList.size() > 1) {
                    //如果只有一个数据，就不再滚动
                    handler.postDelayed(autoScrollRunnable, scrollInterval);
                }
            }
        }
    };

    public CLAutoScrollViewSwitcher(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public @Nullable
    AutoScrollHelper getHelper() {
        return helper;
    }

    /**
     * 获取切换间隔
     *
     * @return 切换间隔
     */
    public int getScrollInterval() {
        return scrollInterval;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public void reset() {
        // Pending runs are cleared before the helper resets its own state.
        super.reset();
        stopAutoScroll();
        if (helper != null) {
            helper.reset();
        }
    }

    /**
     * 设置是否自动滚动
     *
     * @param autoScrollEnabled true自动滚动
     */
    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        // Read only by startAutoScroll, so turning it off does not stop a chain that is already
        // running.
        this.autoScrollEnabled = autoScrollEnabled;
    }

    /**
     * 设置新的数据
     */
    public void setData(List<Object> data) {
        if (helper != null) {
            helper.setData(data);
            startAutoScroll();
        }
    }

    /**
     * <p>不要尝试调用这个方法！</p>
     * 请使用{@link CLAutoScrollViewSwitcher#setHelper(AutoScrollHelper helper)}
     */
    @Override
    public void setFactory(ViewFactory factory) {
        throw new UnsupportedOperationException("do not call setFactory() directly, use setHelper() instead");
    }

    /**
     * 只能调用一次。
     */
    public void setHelper(@NonNull AutoScrollHelper helper) {
        // ViewSwitcher.setFactory adds two child views, so a second factory would try to add more
        // children to the switcher.
        if (this.helper != null) {
            throw new UnsupportedOperationException("setHelper() can only be called once!");
        }
        this.helper = helper;
        super.setFactory(helper);
        startAutoScroll();
    }

    /**
     * 设置切换间隔
     *
     * @param millisecond 间隔时间，单位毫秒
     */
    public void setScrollInterval(int millisecond) {
        scrollInterval = millisecond;
    }

    private void readAttributes(Context context, AttributeSet attr) {
        TypedArray array = context.obtainStyledAttributes(attr,
                R.styleable.CLAutoScrollViewSwitcher);
        // Defaults to 5000 ms, matching the field's initial value.
        scrollInterval = array.getInt(R.styleable.CLAutoScrollViewSwitcher_scrollInterval, 5 * 1000);
        autoScrollEnabled = array.getBoolean(R.styleable.CLAutoScrollViewSwitcher_autoScrollEnabled, true);
        array.recycle();

        setInAnimation(context, R.anim.clui_slide_in_bottom);
        setOutAnimation(context, R.anim.clui_slide_out_top);

        // In the layout editor no helper exists, so a fixed text view factory supplies a preview.
        if (isInEditMode()) {
            showEditModePreview();
        }
    }

    private void showEditModePreview() {
        super.setFactory(() -> {
            AppCompatTextView tv = new AppCompatTextView(getContext());
            tv.setText("这是一个会自动滚动的文字链");
            return tv;
        });
    }

    /**
     * With two or more items the hidden view is bound and then shown with the slide animations;
     * with one item the visible view is rebound in place and nothing animates.
     */
    private void advanceView() {
        if (helper != null) {
            View view;
            if (helper.dataList.size() > 1) {
                //小于两个数据，不产生滚动动画
                view = getNextView();
            } else {
                view = getCurrentView();
            }
            view.setVisibility(View.VISIBLE);
            helper.bindView(view);

            if (helper.dataList.size() > 1) {
                showNext();
            }
        }
    }


    public void startAutoScroll() {
        if (helper != null && autoScrollEnabled && !helper.dataList.isEmpty()) {
            // removeCallbacksAndMessages(null) drops every pending post, so an attach followed by
            // setData does not start two chains.
            handler.removeCallbacksAndMessages(null);
            handler.post(autoScrollRunnable);
        }

    }

    public void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
    }
}
