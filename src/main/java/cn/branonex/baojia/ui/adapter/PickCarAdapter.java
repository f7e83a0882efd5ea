/*
 * Shows car search or recommendation results as a list, one row per car with a picture, name and
 * dealer price. Callers either call addData/clearData, which redraw at once, or batch several
 * addItems/clearItems calls and then call notifyDataSetChanged themselves. Each row is built in
 * code by ViewHolder rather than inflated, and getView reuses a recycled row through the holder
 * stored in the view's tag. All rows read from the single items list, which only this adapter
 * changes.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.model.JsonPickCarListModel;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.imageloader.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars that a pick-by-condition search or a recommendation returned: picture, series name and
 * dealer price, one row each.
 */
public class PickCarAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's only copy of the shown cars; getCount, getItem and getView all index into it,
     * so it must change only on the main thread followed by notifyDataSetChanged.
     */
    private final List<JsonPickCarListModel.PickCarModel> items = new ArrayList<>();

    public PickCarAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<JsonPickCarListModel.PickCarModel> list) {
        addItems(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        clearItems();
        notifyDataSetChanged();
    }

    /** Adds without redrawing; the caller calls notifyDataSetChanged. */
    public void addItems(List<JsonPickCarListModel.PickCarModel> list) {
        // A null list is ignored rather than clearing or failing, so a response with no list
        // leaves the current rows as they are.
        if (list != null) {
            items.addAll(list);
        }
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JsonPickCarListModel.PickCarModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across adds or clears.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new holder is built and kept
        // in the tag; otherwise the old row's holder is reused and every field below is
        // overwritten.
        if (convertView == null) {
            holder = new ViewHolder(context);
            convertView = holder.row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JsonPickCarListModel.PickCarModel model = getItem(position);
        holder.name.setText(model.getName());
        holder.price.setText(model.getDealerPrice());
        // An empty or null picture clears the image; without that, a recycled row would keep
        // showing the previous car's picture.
        if (!TextUtils.isEmpty(model.getPicture())) {
            ImageLoader.displayImage(context, new ImageRequestBuilder().url(model.getPicture()).into(holder.image).build());
        } else {
            holder.image.setImageDrawable(null);
        }
        return convertView;
    }

    private static final class ViewHolder {
        final LinearLayout row;
        final ImageView image;
        final TextView name;
        final TextView price;

        ViewHolder(Context context) {
            // 12dp converted to pixels for this screen, for example 36px at density 3; the sizes
            // below are multiples of it.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            image = new ImageView(context);
            // The image is 8 by 5 pads, which is 96 by 60 dp.
            row.addView(image, new LinearLayout.LayoutParams(pad * 8, pad * 5));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            name = new TextView(context);
            price = new TextView(context);
            texts.addView(name);
            texts.addView(price);
            // A width of 0 with weight 1 lets the text column take whatever width the image
            // leaves.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
