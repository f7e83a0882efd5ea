/*
 * show replaces any earlier tip with a new TextView placed by margins. It compares the window
 * positions of the anchor and of this layout to line the tip up with the anchor's left edge, then
 * puts it below or above the anchor. tipView holds the single current tip.
 */
package cn.branonex.dratetia.widget.tipsView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A layer over a page that shows a {@link ToolTip} beside its anchor, one at a time. */
public class ToolTipRelativeLayout extends RelativeLayout {

    private TextView tipView;

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the tip below (or above) the anchor, in the tip's colour with white text. */
    public void show(ToolTip toolTip, View anchor) {
        // Removing the previous view keeps only one tip on the layer at a time.
        if (tipView != null) {
            removeView(tipView);
        }
        tipView = new TextView(getContext());
        tipView.setText(toolTip.text);
        tipView.setTextColor(0xffffffff);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setBackgroundColor(toolTip.color);
        // 8dp in pixels on all four sides, for example 24 px at density 3.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tipView.setPadding(pad, pad, pad, pad);
        int[] anchorAt = new int[2];
        int[] selfAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        getLocationInWindow(selfAt);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The offset is taken relative to this layout and clamped at 0, so an anchor lying left of
        // the layout puts the tip at the layout's left edge.
        lp.leftMargin = Math.max(0, anchorAt[0] - selfAt[0]);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The tip is measured before the top margin is set, because placing it on TOP needs its
        // height.
        tipView.measure(unspecified, unspecified);
        // With the anchor 300 px below the layout top and 100 px tall, BOTTOM gives 400; TOP with
        // a 60 px tip gives 240. The clamp keeps a tip above an anchor near the top inside the
        // layout.
        lp.topMargin = Math.max(0, anchorAt[1] - selfAt[1] + (toolTip.position == ToolTip.Position.BOTTOM ? anchor.getHeight()
                : toolTip.position == ToolTip.Position.TOP ? -tipView.getMeasuredHeight() : 0));
        addView(tipView, lp);
        // Makes the layer visible in case it was hidden.
        setVisibility(VISIBLE);
    }
}
