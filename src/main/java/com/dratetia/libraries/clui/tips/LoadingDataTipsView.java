/*
 * Stacks a progress bar, an icon and a text vertically. Every show variant funnels into show(),
 * which sets all three children and the retry flag together, so no part of an earlier state
 * lingers. The variants differ only in whether the spinner runs, which text and icon appear and
 * whether a tap retries: loading states and no-data messages never retry, while errors always arm
 * it. hide and its aliases make the whole view GONE. The listener is kept across states and is
 * replaced by the overloads that take one.
 */
package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a page's content while it loads, when it has nothing to show, and when loading failed.
 * After a failure with a retry listener, a tap on the view hides the message and calls the
 * listener.
 */
public class LoadingDataTipsView extends LinearLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    private final ProgressBar progressView;
    private final ImageView iconView;
    private final TextView textView;
    private OnRetryListener onRetryListener;
    /**
     * Set by each show call; a tap calls the listener only while this is true and a listener is
     * set.
     */
    private boolean retryOnTap;

    public LoadingDataTipsView(Context context) {
        this(context, null);
    }

    public LoadingDataTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDataTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A clickable view takes the taps landing on it, so content under the cover does not react
        // even when no retry is armed.
        setClickable(true);
        progressView = new ProgressBar(context);
        addView(progressView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryOnTap && onRetryListener != null) {
                    // Hiding first clears the flag and lets the listener show a new state, such as
                    // showLoading, without it being undone afterwards.
                    hide();
                    onRetryListener.onRetry();
                }
            }
        });
        // Only the children start hidden; the view itself stays visible, an empty clickable cover,
        // until a show or hide call.
        progressView.setVisibility(GONE);
        iconView.setVisibility(GONE);
        textView.setVisibility(GONE);
    }

    public OnRetryListener getOnRetryListener() {
        return onRetryListener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    private void show(boolean loading, CharSequence text, int iconRes, boolean retry) {
        retryOnTap = retry;
        progressView.setVisibility(loading ? VISIBLE : GONE);
        // 0 means no icon.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        textView.setText(text);
        // A null or empty text hides the text view so it takes no space.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    // ---- loading

    public void showLoading() {
        show(true, null, 0, false);
    }

    public void showLoading(CharSequence text) {
        show(true, text, 0, false);
    }

    /**
     * Changes only the text; the spinner, icon, retry flag and the view's visibility stay as they
     * were, e.g. to update a loading message.
     */
    public void setTipText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    // ---- nothing to show

    public void showNoData() {
        showNoData("暂无数据");
    }

    public void showNoData(CharSequence text) {
        show(false, text, 0, false);
    }

    public void showNoData(CharSequence text, int iconRes) {
        show(false, text, iconRes, false);
    }

    public void showEmpty(CharSequence text) {
        showNoData(text);
    }

    public void showMessage(CharSequence text) {
        showNoData(text);
    }

    public void showMessage(CharSequence text, int iconRes) {
        showNoData(text, iconRes);
    }

    public void showTips(CharSequence text) {
        showNoData(text);
    }

    public void showTips(CharSequence text, int iconRes) {
        showNoData(text, iconRes);
    }

    /** A message; with retry = true a tap calls the retry listener. */
    public void showTips(CharSequence text, boolean retry) {
        show(false, text, 0, retry);
    }

    /** The empty state with no text. */
    public void showDefault() {
        show(false, null, 0, false);
    }

    // ---- failures (a tap retries)

    public void showError(CharSequence text) {
        // Arms retry, but a tap calls nothing unless a listener was set earlier or by the
        // overloads below.
        show(false, text, 0, true);
    }

    public void showError(CharSequence text, int iconRes) {
        show(false, text, iconRes, true);
    }

    /** A failure with its text and icon; a tap calls the listener. */
    public void showError(CharSequence text, int iconRes, OnRetryListener listener) {
        // Replaces any earlier listener, also for later states.
        onRetryListener = listener;
        showError(text, iconRes);
    }

    public void showError(OnRetryListener listener) {
        onRetryListener = listener;
        showError("加载失败，点击重试");
    }

    public void showNetError() {
        showError("网络异常，点击重试");
    }

    public void showLoadFailed(OnRetryListener listener) {
        showNetError(listener);
    }

    public void showNetError(OnRetryListener listener) {
        onRetryListener = listener;
        showNetError();
    }

    // ---- content

    public void hide() {
        // Clearing the flag keeps a view made visible by a direct setVisibility call from retrying
        // on tap; the children keep their last state.
        retryOnTap = false;
        setVisibility(GONE);
    }

    /**
     * Every alias below does the same as hide.
     */
    public void showContent() {
        hide();
    }

    public void hideLoading() {
        hide();
    }

    public void hideTips() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    public void dismissLoading() {
        hide();
    }
}
