/*
 * Builds an untitled dialog that closes on an outside touch and holds a white vertical column of
 * text rows, one for each visible DialogItem. Each row's click handler reads the listener field
 * only when tapped, so a listener set after construction still receives the taps. The position it
 * reports is the index in the full item list, with hidden items counted.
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

import java.util.ArrayList;
import java.util.List;

/**
 * A centred list of choices, one row for each visible item. A tap goes to the listener with the
 * item's position in the list given; the listener dismisses the dialog when it is done.
 */
public class ItemListDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<DialogItem> items;
    private OnItemClickListener onItemClickListener;

    public ItemListDialog(Context context, List<DialogItem> items) {
        super(context);
        // A null list becomes an empty one, so the loop below runs zero times and the dialog shows
        // an empty column instead of failing.
        this.items = items == null ? new ArrayList<DialogItem>() : items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 48dp in pixels, used as the row height and, divided by three, as the side padding; at
        // density 3 this is 144 px rows with 48 px padding.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < this.items.size(); i++) {
            DialogItem item = this.items.get(i);
            // A hidden item gets no row but keeps its index, so with items A (hidden) and B, a tap
            // on B reports position 1.
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getText());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(height / 3, 0, height / 3, 0);
            // A colour of 0 keeps the default text colour; any other value is read as a colour
            // resource id through getColor.
            if (item.getColor() != 0) {
                row.setTextColor(context.getResources().getColor(item.getColor()));
            }
            // The icon is read as a drawable resource id and drawn at the row's start, only when
            // it is positive.
            if (item.getIcon() > 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
            }
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            // The handler needs a final copy of the loop index, since it runs after the loop has
            // moved on.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // Hands the built row back to its item through setView.
            item.setView(row);
            content.addView(row);
        }
        setContentView(content);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
