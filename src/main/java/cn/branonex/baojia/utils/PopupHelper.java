/*
 * Builds a fresh popup on each showSortPopup and keeps it in one field, so dismiss can close it
 * after a pick or from the host; each instance holds at most one open popup.
 */
package cn.branonex.baojia.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The price-drop list's sort menu: a popup under the tapped menu item offering the four orders
 * (biggest drop, newest, dearest, cheapest); a pick closes it and tells the listener its index.
 */
public class PopupHelper {

    public interface OnSortSelectListener {
        void onSortSelected(int index);
    }

    /**
     * The index passed to the listener is the position in this array, so reordering it changes
     * what each index means.
     */
    private static final String[] SORT_LABELS = {"降幅最大", "最新发布", "最贵", "最便宜"};

    private final Activity activity;
    private PopupWindow popup;

    private PopupHelper(Activity activity) {
        this.activity = activity;
    }

    public static PopupHelper from(Activity activity) {
        return new PopupHelper(activity);
    }

    public void showSortPopup(View anchor, final OnSortSelectListener listener) {
        // Any popup still open is closed first, so a second tap on the anchor never stacks two.
        dismiss();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < SORT_LABELS.length; i++) {
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(SORT_LABELS[i]);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onSortSelected(index);
                }
            });
            list.addView(item);
        }
        // The popup is focusable, so back and touches outside it close it; the transparent
        // background drawable lets the outside touch dismiss it on older platforms.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // The field is cleared even when the popup was already closed, so a later dismiss does
        // nothing.
        popup = null;
    }
}
