package cn.branonex.dratetia.utils;

import android.content.Context;
import android.view.View;

import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.clutils.utils.TouchAreaUtils;

/**
 * View sizes measured before layout, and larger touch areas for small views.
 */
public final class ViewTouchAreaUtils {

    private ViewTouchAreaUtils() {
    }

    /** The height the view wants with no limit. */
    public static int measureHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /** The width the view wants with no limit. */
    public static int getViewWidth(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static void expandTouchArea(View view, int left, int top, int right, int bottom) {
        TouchAreaUtils.expandTouchArea(view, left, top, right, bottom);
    }
}
