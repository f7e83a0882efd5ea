/*
 * Builds each price-drop row in code as a column of five styled text lines and reuses rows through
 * a Row kept in the view tag. setItems and clear replace or empty the list without redrawing.
 * getItems hands out the live list itself, so any change made through it also needs a redraw by
 * the caller. Prices carry the 万 unit, and the saving and remaining days take lines of their own.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.baojia.model.CarDepreciateModel;

/**
 * The price-drop list of a city: each row the car, the dealer, the price now against the guide
 * price with the saving, and the days the offer still runs.
 */
public class DepreciateAdapter extends BaseAdapter {

    private final Context context;
    private final String cityId;
    private final String cityName;
    private final List<CarDepreciateModel> items = new ArrayList<>();

    public DepreciateAdapter(Context context, String cityId, String cityName) {
        this.context = context;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    /**
     * Returns the backing list, not a copy; edits to it change what the list shows after the next
     * redraw.
     */
    public List<CarDepreciateModel> getItems() {
        return items;
    }

    /**
     * Copies the given elements, and null leaves the list empty. Does not redraw.
     */
    public void setItems(List<CarDepreciateModel> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    /** Does not notify; the caller refreshes the list. */
    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CarDepreciateModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        if (convertView == null) {
            row = new Row(context);
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (Row) convertView.getTag();
        }
        // Every text is set on each bind, so no text from an earlier row stays on a reused view.
        CarDepreciateModel model = items.get(position);
        row.name.setText(model.getCarName());
        row.dealer.setText(model.getDealerName());
        // For example, act price 12.5 and refer price 15 read 12.5万  指导价15万.
        row.price.setText(model.getActPrice() + "万  指导价" + model.getReferPrice() + "万");
        row.saving.setText("降" + model.getFavPrice() + "万");
        // An empty or null remaining-day value blanks the line rather than showing 剩余天 with no
        // number.
        row.remain.setText(TextUtils.isEmpty(model.getRemainDay()) ? "" : "剩余" + model.getRemainDay() + "天");
        return convertView;
    }

    private static class Row {
        final LinearLayout root;
        final TextView name;
        final TextView dealer;
        final TextView price;
        final TextView saving;
        final TextView remain;

        Row(Context context) {
            // 12 dp in pixels, used as the padding on all four sides.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            name = new TextView(context);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            dealer = new TextView(context);
            dealer.setTextColor(Color.parseColor("#888888"));
            price = new TextView(context);
            price.setTextColor(Color.parseColor("#333333"));
            saving = new TextView(context);
            // The saving is the only red line; the name and price lines are dark, and the dealer
            // and remaining days are grey.
            saving.setTextColor(Color.parseColor("#F82D2D"));
            remain = new TextView(context);
            remain.setTextColor(Color.parseColor("#888888"));
            root.addView(name);
            root.addView(dealer);
            root.addView(price);
            root.addView(saving);
            root.addView(remain);
        }
    }
}
