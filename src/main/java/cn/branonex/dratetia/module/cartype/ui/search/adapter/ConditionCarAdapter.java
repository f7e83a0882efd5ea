/*
 * Lists the series found for the picked conditions. Once setFootView has been called, the footer
 * view is the last row. Pages are appended with addData and dropped with clearData. A tapped
 * series row calls the listener's openCarPage with its id and name.
 */
package cn.branonex.dratetia.module.cartype.ui.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarSeriesModel;

/** The series that fit the picked conditions, page after page, with the paging footer last. */
public class ConditionCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Series rows use view type 0; only the position equal to the data size gets this type.
     */
    private static final int TYPE_FOOT = 1;

    private final List<CarSeriesModel> data = new ArrayList<>();
    private View footView;
    private CarSearchListener listener;

    public void setFootView(View footView) {
        this.footView = footView;
    }

    public void setListener(CarSearchListener listener) {
        this.listener = listener;
    }

    public int getDataSize() {
        return data.size();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /** Adds a page of series after the ones shown. */
    public void addData(List<CarSeriesModel> page) {
        if (page != null) {
            data.addAll(page);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A set footer adds one row: with 10 series there are 11 rows, and position 10 is the
        // footer.
        return data.size() + (footView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a footer, position data.size() is never requested, so every row is a series.
        return position == data.size() ? TYPE_FOOT : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            // Anonymous subclasses because RecyclerView.ViewHolder is abstract; no fields are
            // needed, since binding looks up views by id.
            return new RecyclerView.ViewHolder(footView) {
            };
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_ct_row_car_type, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            // The footer view keeps whatever state it already holds; only series rows are bound.
            return;
        }
        final CarSeriesModel model = data.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.m_ct_name)).setText(model.getName());
        ((TextView) row.findViewById(R.id.m_ct_desc)).setText(model.getCar_level_name());
        ((TextView) row.findViewById(R.id.m_ct_price)).setText(model.getDealer_price());
        ((TextView) row.findViewById(R.id.m_ct_official_price)).setText(model.getOffice_price());
        // A new listener on each bind captures this position's model, so a recycled row opens the
        // series it now shows; with no listener set, taps do nothing.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openCarPage(model.getId(), model.getName());
                }
            }
        });
    }
}
