/*
 * Builds its whole content in the constructor: one 50dp row per item, then a cancel row, in a
 * white vertical layout. The layout sits at the bottom of a full-width window. Each item row
 * reports its position to a listener that may be set later, and only the cancel row dismisses the
 * dialog. getItem reads the list handed in, so a position from the listener maps back to its item.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-width menu at the bottom of the screen: one row for each item and a cancel row under
 * them. A tap on an item goes to the listener with the item's position; the listener dismisses
 * the dialog when it is done. Cancel dismisses it.
 */
public class BottomMenuDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<DialogMenuItem> items;
    private OnItemClickListener onItemClickListener;

    public BottomMenuDialog(Context context, List<DialogMenuItem> items) {
        super(context);
        // The list is kept as given, not copied; a null list gives a menu with only the cancel
        // row.
        this.items = items == null ? new ArrayList<DialogMenuItem>() : items;
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < this.items.size(); i++) {
            DialogMenuItem item = this.items.get(i);
            TextView row = createRow(context, item.getText());
            // A colour resource of 0 keeps the TextView's default colour.
            if (item.getTextColor() != 0) {
                row.setTextColor(context.getResources().getColor(item.getTextColor()));
            }
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so setOnItemClickListener may be called after
                    // construction; with none set, item taps do nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            content.addView(row);
        }
        TextView cancel = createRow(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancel);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attrs);
        }
    }

    private static TextView createRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DialogMenuItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }
}
