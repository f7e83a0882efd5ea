/*
 * Shows cities as plain text rows built in code, with an optional header view at position 0 that
 * counts only while one is set. A position becomes a data index by subtracting headerCount(), and
 * a tap gives the listener that index and the city. The sub flag only doubles the left indent, so
 * the province drawer's cities sit further in.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.branonex.dratetia.module.cartype.model.citylist.YiCheCityModel;

/**
 * The rows of the car type module's city picker: an optional header (the located city) above one
 * text row per city. The sub list (sub true) is the drawer of the cities of one province.
 */
public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A tap on a city row, with its position in the data (the header not counted). */
    public interface OnItemClickListener {
        void onItemClick(int position, YiCheCityModel city);
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CITY = 2;

    private final Context context;
    private final boolean sub;
    private View headerView;
    /**
     * Kept as given, not copied; it may be null, which shows no city rows.
     */
    private List<YiCheCityModel> data;
    private OnItemClickListener onItemClickListener;

    public CityAdapter(Context context, boolean sub) {
        this.context = context;
        this.sub = sub;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // The header adds or removes the top position, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void setData(List<YiCheCityModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private int headerCount() {
        // Either 0 or 1; every position-to-index mapping goes through this.
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (data == null ? 0 : data.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        TextView text = new TextView(context);
        // 12dp in pixels for this screen: on a density of 2 that is 24px, and a sub list's left
        // padding becomes 48px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        text.setPadding(padding * (sub ? 2 : 1), padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(Color.parseColor("#333333"));
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, position 1 is data index 0; without one, position 1 is index 1. The
        // listener gets this data index, not the adapter position.
        final int index = position - headerCount();
        final YiCheCityModel city = data.get(index);
        ((TextView) holder.itemView).setText(city.getCityName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, city);
                }
            }
        });
    }
}
