/*
 * Reports when the soft keyboard shows or hides by watching global layout of an activity's first
 * content view and comparing the window's visible frame with the root view height. observe checks
 * that the window resizes for the keyboard, detaches any earlier listener and then attaches a new
 * one; unobserve detaches it. The callback fires only when the visible state changes.
 */
package cn.branonex.dratetia.utils.softinput;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

public class SoftInputObserver {
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private View observedView;

    /**
     * The content view must already have a child (setContentView has run), or observe fails on a
     * null view.
     */
    private View getContentChild(@NonNull Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        return decorView.getChildAt(0);
    }

    public void observe(@NonNull final Activity activity, @NonNull final Function<Boolean, Void> callback) {
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        // softInputMode keeps state bits below the adjust bits, so the range [ADJUST_RESIZE,
        // ADJUST_PAN) accepts resize with any state. RESIZE|STATE_HIDDEN (0x12) passes, ADJUST_PAN
        // (0x20) throws, and 0 (unspecified) also passes.
        if (softInputMode == 0 || (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE <= softInputMode && WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN > softInputMode)) {
            // ok, suc
        } else {
            throw new IllegalArgumentException("Parameter:activity window SoftInputMethod is not ADJUST_RESIZE");
        }

        // Calling observe again detaches the previous listener from the view it was attached to.
        if (observedView != null && listener != null) {
            observedView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }

        final View contentChild = getContentChild(activity);
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean keyboardVisible = false;

            @Override
            public void onGlobalLayout() {
                contentChild.getWindowVisibleDisplayFrame(visibleFrame);
                // Example: root 2000 px and visible height 1500 px gives 500 > 300, so true is
                // sent once. Because keyboardVisible starts false, a first layout with the
                // keyboard hidden sends nothing.
                int targetViewHeight = contentChild.getRootView().getHeight();
                // keyboard is considered shown when it covers more than 15% of the root view
                if ((targetViewHeight - visibleFrame.height()) > 0.15 * targetViewHeight) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        callback.apply(true);
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        callback.apply(false);
                    }
                }
            }
        };
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        observedView = contentChild;
    }

    /**
     * Removes the listener from the given activity's content child, so it detaches only if that is
     * the view observe used.
     */
    public void unobserve(Activity activity) {
        if (activity == null || listener == null) return;
        View contentChild = getContentChild(activity);
        contentChild.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
