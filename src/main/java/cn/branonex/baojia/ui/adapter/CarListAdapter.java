/*
 * Rows are built in code by Holder and reused through the view tag. getView fills each row from
 * its car and from the present flag and note, which setData sets together for all rows. setData
 * does not redraw, so a new list shows only after the caller's notifyDataSetChanged.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.model.YiCheCarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The car types of one price drop: each type's year and name, the guide price, the price now and
 * the amount off; when the dealer gives a present ("1"), its note under every type.
 */
public class CarListAdapter extends BaseAdapter {

    private final Context context;
    private final List<YiCheCarModel> cars = new ArrayList<>();
    /**
     * These defaults keep the present note hidden until setData supplies the flag "1" and a
     * non-empty note.
     */
    private String present = "0";
    private String preInfo = "";

    public CarListAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the list; the caller calls notifyDataSetChanged. */
    public void setData(List<YiCheCarModel> list, String present, String preInfo) {
        cars.clear();
        if (list != null) {
            cars.addAll(list);
        }
        // Either value may be null. TextUtils.equals and isEmpty treat null as not "1" and as
        // empty, so the note then stays hidden.
        this.present = present;
        this.preInfo = preInfo;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public YiCheCarModel getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder(context);
            convertView = holder.row;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        YiCheCarModel car = getItem(position);
        // An empty or null year gives the name alone. Otherwise the year is followed by 款 and a
        // space before the name.
        holder.name.setText(TextUtils.isEmpty(car.CarYear) ? car.CarName : car.CarYear + "款 " + car.CarName);
        // Prices are joined exactly as the model holds them, with no unit or number formatting.
        holder.prices.setText("指导价 " + car.ReferPrice + "  现价 " + car.ActPrice + "  降 " + car.FavPrice);
        boolean withPresent = TextUtils.equals("1", present) && !TextUtils.isEmpty(preInfo);
        // GONE rather than INVISIBLE, so a row without a present leaves no gap; the text is set
        // either way.
        holder.present.setVisibility(withPresent ? View.VISIBLE : View.GONE);
        holder.present.setText(preInfo);
        return convertView;
    }

    private static final class Holder {
        final LinearLayout row;
        final TextView name;
        final TextView prices;
        final TextView present;

        Holder(Context context) {
            // 12 dp in pixels, used as the padding on all four sides.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            name = new TextView(context);
            prices = new TextView(context);
            present = new TextView(context);
            row.addView(name);
            row.addView(prices);
            row.addView(present);
        }
    }
}
