/*
 * A frame layout whose height is set from outside and which passes each height change on to its
 * pull views, so the shown ones grow or shrink by the same amount.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class PullFrameLayout extends FrameLayout {

    private List<View> pullViews;

    private int lastHeight;

    public PullFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyPullHeight(ViewGroup.LayoutParams layoutParams) {
        setLayoutParams(layoutParams);

        // The first call, or any call after a non-positive height, only records the baseline.
        if (lastHeight <= 0) {
            lastHeight = layoutParams.height;
            return;
        }

        int pullHeight = layoutParams.height;

        // Change since the previous call: 400 then 430 gives 30, which is added to each shown pull
        // view.
        int abs = pullHeight - lastHeight;

        lastHeight = layoutParams.height;

        if (pullViews != null && !pullViews.isEmpty()) {
            for (View pv : pullViews) {
                if (pv.isShown()) {
                    // Pull views must use FrameLayout params, or this cast fails.
                    LayoutParams lp = (LayoutParams)pv.getLayoutParams();
                    lp.height += abs;
                    pv.setLayoutParams(lp);
                }
            }
        }
    }

    public void setPullViews(List<View> pullViews) {
        this.pullViews = pullViews;
    }
}
