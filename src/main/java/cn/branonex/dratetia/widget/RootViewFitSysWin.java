/*
 * A RelativeLayout root that turns system window insets into padding, leaving out the top inset.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 该层layout用于适配虚拟导航栏
 */
public class RootViewFitSysWin extends RelativeLayout {

    public RootViewFitSysWin(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableFitsSystemWindows();
    }

    public RootViewFitSysWin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableFitsSystemWindows();
    }

    private void enableFitsSystemWindows() {
        setFitsSystemWindows(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // With top zeroed before super, no padding is added for the status bar, while bottom and
        // side insets, such as a navigation bar, still become padding.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
