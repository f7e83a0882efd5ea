/*
 * Builds a bottom sheet in code: a hidden title row, a container filled from a private copy of the
 * items, and a cancel row that dismisses. bindItems turns each item into a row whose tap reports
 * its position to the single listener. setItems replaces the copy and rebinds, so positions index
 * the current list. Lookups by position read the same copy and give null or -1 past its end. Each
 * show makes the window full width, transparent and anchored to the bottom.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of actions at the bottom of the screen: an optional title, one row per
 * {@link ActionSheetItem} and a cancel row. Tapping a row tells the listener its position; the
 * caller dismisses the sheet. A caller may keep a number of its own on the sheet (the state) to
 * know what the sheet was opened for.
 */
public class ActionSheetDialog extends Dialog {

    public interface ActionDialogListener {
        void onClickPb(int position);
    }

    /**
     * The dialog's own copy, so later changes to a caller's list do not touch the rows.
     */
    private final List<ActionSheetItem> items = new ArrayList<>();
    private final int textColor;
    private final TextView titleView;
    private final LinearLayout itemsLayout;
    private ActionDialogListener listener;
    private int state;

    public ActionSheetDialog(Context context, List<ActionSheetItem> items) {
        this(context, 0, items);
    }

    /** textColor: the colour resource of the rows that give none (0: the default colour). */
    public ActionSheetDialog(Context context, int textColor, List<ActionSheetItem> items) {
        super(context);
        this.textColor = textColor;
        if (items != null) {
            this.items.addAll(items);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Hidden until setTitle gets non-empty text.
        titleView = newRow(context, Color.GRAY, 13);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);
        TextView cancel = newRow(context, Color.DKGRAY, 16);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        // A tap outside cancels the sheet without calling the listener.
        setCanceledOnTouchOutside(true);
        bindItems();
    }

    private TextView newRow(Context context, int color, int textSizeSp) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // 50dp converted to pixels; at a density of 2 a row is 100 pixels high.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private void bindItems() {
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ActionSheetItem item = items.get(i);
            TextView row = newRow(getContext(), Color.BLACK, 16);
            row.setText(item.getTitle());
            // The item's own colour resource comes first, then the dialog's; when both are 0 the
            // row stays black.
            int color = item.getTextColor() != 0 ? item.getTextColor() : textColor;
            if (color != 0) {
                row.setTextColor(getContext().getResources().getColor(color));
            }
            final int position = i;
            row.setOnClickListener(v -> {
                // The listener is read at tap time, so it may be set after the rows are built;
                // with none set, row taps do nothing.
                if (listener != null) {
                    listener.onClickPb(position);
                }
            });
            itemsLayout.addView(row);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * The four listener setters all store this one listener, so the last call wins, and each
     * returns the dialog for chaining.
     */
    public ActionSheetDialog setListener(ActionDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ActionSheetDialog setActionListener(ActionDialogListener listener) {
        return setListener(listener);
    }

    public ActionSheetDialog setActionDialogListener(ActionDialogListener listener) {
        return setListener(listener);
    }

    public ActionSheetDialog setOnActionListener(ActionDialogListener listener) {
        return setListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setHeader(String title) {
        setTitle(title);
    }

    public void setItems(List<ActionSheetItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        bindItems();
    }

    public ActionSheetItem getItem(int position) {
        // Bounds-checked, so a negative or too large position gives null instead of an exception.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The text of the row at the position, null past the end. */
    public String getItemText(int position) {
        ActionSheetItem item = getItem(position);
        return item != null ? item.getTitle() : null;
    }

    /** The action number of the row at the position, -1 past the end. */
    public int getActionType(int position) {
        ActionSheetItem item = getItem(position);
        return item != null ? item.getType() : -1;
    }

    public int getActionId(int position) {
        return getActionType(position);
    }

    public int getState() {
        return state;
    }

    /**
     * Stored only for the caller; the dialog never reads it.
     */
    public void setState(int state) {
        this.state = state;
    }
}
