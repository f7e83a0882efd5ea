/*
 * Builds four centred dark-grey rows of 48dp from ITEMS in a white column and keeps each TextView
 * in rows, so setMode can hide some of them later. A tap passes the tapped view and the row's
 * index to the listener field, which is read at tap time. Hidden rows keep their index, so in mode
 * 2 copy still reports 1 and report still reports 3.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The long-press menu of a reply: reply (0), copy (1), delete (2) and report (3). Mode 2 (words
 * on a car card) offers copy and report only. A tap goes to the listener with the item's position.
 */
public class ReplyMenuDialog extends Dialog {

    public interface OnMenuClickListener {
        void onMenuClick(View v, int position);
    }

    /**
     * The order of this array fixes the positions the listener receives.
     */
    private static final String[] ITEMS = {"回复", "复制", "删除", "举报"};

    /**
     * Filled by index in the constructor, so setMode can always reach rows 0 and 2.
     */
    private final TextView[] rows = new TextView[ITEMS.length];
    private OnMenuClickListener listener;

    public ReplyMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < ITEMS.length; i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(ITEMS[i]);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.DKGRAY);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuClick(v, position);
                    }
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            rows[i] = row;
        }
        setContentView(content);
    }

    /**
     * Only mode 2 hides rows 0 and 2; any other value makes them visible again, so one dialog can
     * switch back and forth between modes.
     */
    public void setMode(int mode) {
        rows[0].setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        rows[2].setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }
}
