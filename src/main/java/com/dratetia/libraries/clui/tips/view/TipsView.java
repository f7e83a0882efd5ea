package com.dratetia.libraries.clui.tips.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.tips.LoadingDataTipsView;

/**
 * The loading and message view (LoadingDataTipsView) with a click listener for its message: a
 * message shown with showTips(text, true) calls it when tapped.
 */
public class TipsView extends LoadingDataTipsView {

    public interface OnTipsClickListener {
        void onTipsClick();
    }

    public TipsView(Context context) {
        super(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTipsClickListener(final OnTipsClickListener listener) {
        setOnRetryListener(listener == null ? null : new OnRetryListener() {
            @Override
            public void onRetry() {
                listener.onTipsClick();
            }
        });
    }
}
