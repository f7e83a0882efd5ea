package cn.branonex.dratetia.widget;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * For a title bar whose status-bar height could not be read up front: before the first draw, the
 * top of the window's visible frame is that height, and the bar is moved below it once.
 */
class StatusBarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final TitleLayout titleLayout;

    StatusBarPreDrawListener(TitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    @Override
    public boolean onPreDraw() {
        titleLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        Rect frame = new Rect();
        titleLayout.getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            titleLayout.applyTopMargin(frame.top);
        }
        return true;
    }
}
