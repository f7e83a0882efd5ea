package com.dratetia.support.clutils.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtils {

    /**
     * Widens the area where the view takes touches by the given pixels on each side; the parent
     * view carries the larger area.
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        final View parent = view == null ? null : (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** The view's height, measured first when it has not been laid out yet. */
    public static int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
