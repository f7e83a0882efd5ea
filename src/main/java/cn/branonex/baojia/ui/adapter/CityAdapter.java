/*
 * Shows city names as one TextView per row with a fixed 44 dp height, indented 16 dp for the top
 * list or 32 dp for a sub list. Data changes never redraw by themselves: the caller adds or
 * clears, then calls notifyDataSetChanged.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.baojia.model.YiCheCityModle;

import java.util.ArrayList;
import java.util.List;

/**
 * City names for the city picker: the provinces' list, or (sub) the cities of the province picked,
 * drawn indented.
 */
public class CityAdapter extends BaseAdapter {

    private final Context context;
    private final boolean sub;
    private final List<YiCheCityModle> items = new ArrayList<>();

    public CityAdapter(Context context, boolean sub) {
        this.context = context;
        this.sub = sub;
    }

    /** Adds without redrawing; the caller calls notifyDataSetChanged. */
    public void addData(List<YiCheCityModle> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * Like addData, this leaves the redraw to the caller.
     */
    public void clearData() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is one this method made earlier, so it is a TextView whose height and
        // padding already match this adapter's sub flag.
        TextView text = (TextView) convertView;
        if (text == null) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sub ? 32 : 16, context.getResources().getDisplayMetrics());
            text = new TextView(context);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(pad, 0, pad, 0);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Only the text changes on reuse; size and padding are set once, at creation.
        text.setText(items.get(position).getCityName());
        return text;
    }
}
