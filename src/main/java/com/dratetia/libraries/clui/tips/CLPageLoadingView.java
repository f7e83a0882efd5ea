/*
 * Holds a single ProgressBar centred in the frame and toggles only its own visibility; GONE rather
 * than INVISIBLE means the hidden view takes no layout space.
 */
package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A whole-page spinner: startLoading shows it, stopLoading hides it.
 */
public class CLPageLoadingView extends FrameLayout {

    public CLPageLoadingView(Context context) {
        this(context, null);
    }

    public CLPageLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CLPageLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden, so nothing shows until startLoading is called.
        setVisibility(GONE);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }
}
