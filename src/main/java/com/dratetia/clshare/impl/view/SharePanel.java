/*
 * Builds a horizontally scrolling row of labelled share buttons from a list of ShareButton items;
 * a tap passes that button's channel and the row's share type to the one listener the panel holds.
 */
package com.dratetia.clshare.impl.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareType;
import com.dratetia.clshare.share.model.ShareButton;

import java.util.List;

/**
 * The row of share buttons inside a share dialog. A tap on a button tells the click listener
 * which channel was chosen.
 */
public class SharePanel {

    public interface OnShareClickListener {
        void onShareClick(Context context, ShareChannel channel, ShareType type);
    }

    private final Context context;
    private OnShareClickListener listener;

    public SharePanel(Context context) {
        this.context = context;
    }

    /**
     * Both setters store the same listener, so the one called last is used.
     */
    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    /** A scrolling row with one labelled button per item, each tagged with its channel. */
    public View createView(final ShareType type, List<ShareButton> items) {
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(12);
        row.setPadding(padding, padding, padding, padding);
        scroll.addView(row);
        // A null list yields the padded, empty row.
        if (items == null) {
            return scroll;
        }
        for (final ShareButton item : items) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getMessage());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // getCode is used as a drawable resource id placed above the label; 0 leaves the
            // button without an icon.
            if (item.getCode() != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, item.getCode(), 0, 0);
                button.setCompoundDrawablePadding(dp(6));
            }
            button.setTag(item.getPlatform());
            // The listener is read at tap time, so one set after createView still gets the taps;
            // with no listener set, a tap does nothing.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onShareClick(v.getContext(), item.getPlatform(), type);
                }
            });
            // Each button is 72dp wide, so a row wider than the screen scrolls sideways.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(72), LinearLayout.LayoutParams.WRAP_CONTENT);
            row.addView(button, params);
        }
        return scroll;
    }

    /**
     * Converts dp to whole pixels by the screen density and rounds: at density 2.0, dp(12) gives
     * 24 and dp(72) gives 144.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
