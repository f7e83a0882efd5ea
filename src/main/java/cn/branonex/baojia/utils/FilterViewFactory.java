package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of tag filters above a car list: one text per tag, a thin divider after each; the
 * picked tag is drawn selected.
 */
public final class FilterViewFactory {

    private FilterViewFactory() {
    }

    public static TextView createFilterView(Context context, String title, View.OnClickListener listener) {
        TextView filter = new TextView(context);
        int pad = dp(context, 12);
        filter.setPadding(pad, 0, pad, 0);
        filter.setGravity(Gravity.CENTER);
        filter.setText(title);
        filter.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#FF3939"), Color.parseColor("#333333")}));
        filter.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 40)));
        filter.setOnClickListener(listener);
        return filter;
    }

    /** One option row of the side drawer's list: full width, the text at its start. */
    public static TextView createMoreConditionView(Context context, String title, View.OnClickListener listener) {
        TextView option = createFilterView(context, title, listener);
        option.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        option.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));
        return option;
    }

    public static View createDivider(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        line.setLayoutParams(new LinearLayout.LayoutParams(1, dp(context, 14)));
        return line;
    }

    /** Selects the filter at position (the filters and dividers alternate) and no other. */
    public static void selectChild(ViewGroup parent, int position) {
        int filterIndex = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                child.setSelected(filterIndex == position);
                filterIndex++;
            }
        }
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
