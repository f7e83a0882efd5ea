/*
 * Lists a series' car types under one header row: position 0 is always the header view the screen
 * supplied, and position n shows carTypes[n-1]. The compare label is read from a CompareManager on
 * each bind, so after the compare list changes the screen calls refresh() to update the labels.
 * Taps on the compare label and on the price go to the Callback along with the row's model.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import compare.CompareManager;

/**
 * A series' detail: the header (pictures, prices, tools, category tabs) over the car types of the
 * picked category, each with its prices and a compare button that says whether the car type is in
 * the compare list already.
 */
public class CarSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CAR = 2;

    /** A row's compare button and its price. */
    public interface Callback {
        void onCompareClick(View target, CarTypeModel model);

        void onPriceClick(View target, CarTypeModel model);
    }

    private final Context context;
    private final CompareManager compareManager;
    private final List<CarTypeModel> carTypes = new ArrayList<>();
    /**
     * Must be set before the list is first laid out, because onCreateViewHolder uses it for the
     * header row.
     */
    private View headerView;
    private Callback callback;

    public CarSeriesAdapter(Context context) {
        this.context = context;
        compareManager = new CompareManager(context);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Shows these car types under the header; null shows none. */
    public void setCarTypes(List<CarTypeModel> list) {
        carTypes.clear();
        if (list != null) {
            carTypes.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Binds the rows again, so that their compare buttons follow the compare list. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so with no car types the list still shows the header alone.
        return 1 + carTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_CAR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = headerView;
            // The header view is built outside the list, so it is given RecyclerView layout params
            // here: full width, its own height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.m_ct_row_car_type, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The header arrives already filled in, so there is nothing to bind for it.
            return;
        }
        // Shifted by one for the header: position 3 shows carTypes.get(2).
        final CarTypeModel model = carTypes.get(position - 1);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.m_ct_name)).setText(model.getFull_name());
        ((TextView) row.findViewById(R.id.m_ct_desc)).setText(model.getTrans_desc());
        TextView priceView = (TextView) row.findViewById(R.id.m_ct_price);
        priceView.setText(model.getDealer_price());
        ((TextView) row.findViewById(R.id.m_ct_official_price)).setText(model.getOffice_price());
        TextView compareView = (TextView) row.findViewById(R.id.m_ct_add_compare);
        compareView.setText(compareManager.contains(model.getId()) ? "已加入对比" : "加入对比");
        // Listeners are set again on each bind, so a reused row reports the model it shows now;
        // with no callback set, a tap does nothing.
        compareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCompareClick(v, model);
                }
            }
        });
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPriceClick(v, model);
                }
            }
        });
    }
}
