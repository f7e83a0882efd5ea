/*
 * Shows the price-drop rows of DepreciateAdapter inside a RecyclerView. Each RecyclerView item is
 * an empty FrameLayout, and binding asks the wrapped BaseAdapter for its row view, passing the
 * frame's current child as the view to reuse. setData stores the city and hands the list to the
 * wrapped adapter before refreshing, so the count and the items come from that one list. A tap
 * opens the drop's details with the city stored by the last setData.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.ui.DepreciateDetailsActivity;

/**
 * The price drops of a series in a city as a RecyclerView list: each row is the price-drop list's
 * row ({@link DepreciateAdapter}) and opens the drop's details in the city it was loaded for.
 */
public class CarDepreciateAdapter extends RecyclerView.Adapter<CarDepreciateAdapter.RowHolder> {

    /**
     * Built with null city arguments; taps use cityId and cityName below instead.
     */
    private final DepreciateAdapter rows;
    private String cityId;
    private String cityName;

    public CarDepreciateAdapter(Context context) {
        rows = new DepreciateAdapter(context, null, null);
    }

    public void setData(List<CarDepreciateModel> list, String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
        rows.setItems(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.getCount();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(frame);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, final int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        // The frame holds at most one child, the row from an earlier bind. getView may refill and
        // return that row, and only a different view replaces it.
        View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        View row = rows.getView(position, old, frame);
        if (row != old) {
            frame.removeAllViews();
            frame.addView(row);
        }
        // The item and position are captured at bind time. setData rebinds every row through
        // notifyDataSetChanged, so they stay in step with the list.
        final CarDepreciateModel item = rows.getItem(position);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepreciateDetailsActivity.start(v.getContext(), item.getSerialID(), item.getCarID(), item.getNewsID(), cityId, cityName, position);
            }
        });
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
