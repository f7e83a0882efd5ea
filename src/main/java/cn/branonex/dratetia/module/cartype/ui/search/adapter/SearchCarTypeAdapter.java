/*
 * Shows car type search results as rows in a RecyclerView and groups them under sticky headers by
 * each model's sub group. Rows and headers both read the same item list through getItem, so the
 * header for a position always describes the row at that position. Rows that share a sub group get
 * the same header id, and the header text is that sub group, or "#" when it is empty.
 */
package cn.branonex.dratetia.module.cartype.ui.search.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

import stickyheader.StickyHeaderAdapter;

import java.lang.ref.WeakReference;

public class SearchCarTypeAdapter extends HeaderRecyclerAdapter<CarTypeModel, RecyclerView.ViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * Held weakly, so the adapter does not keep the activity from being garbage collected; get()
     * returns null once the activity is gone.
     */
    WeakReference<Activity> activityRef;

    public SearchCarTypeAdapter(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    //==============================================================================================
    //  Content
    //==============================================================================================

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With attachToRoot false, the row takes its layout params from the parent but is not
        // added to it; RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.m_ct_row_car_type, parent, false);
        // Every view type gets this same holder, which is what lets onBindViewHolder cast without
        // checking.
        return new CarTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarTypeViewHolder viewHolder = (CarTypeViewHolder) holder;
        CarTypeModel model = getItem(position);

        viewHolder.nameView.setText(model.getName());
        viewHolder.descView.setText(model.getTrans_desc());
        viewHolder.priceView.setText(model.getDealer_price());
        viewHolder.officialPriceView.setText(model.getOffice_price());

        // Holders are recycled, so a new listener is set on each bind; it captures the model now
        // at this position, and a reused row never reports its previous item.
        viewHolder.itemView.setOnClickListener(new CarTypeClickListener(this, model));
    }

    //==============================================================================================
    //  Header
    //==============================================================================================

    @Override
    public long getHeaderId(int position) {
        CarTypeModel model = getItem(position);
        // The header id is the sum of the sub group's characters
        char[] chars = model.getSub_group().toCharArray();
        // Example: sub group "AB" gives 65 + 66 = 131, and an empty sub group gives 0, so all rows
        // of one sub group return the same id.
        long sum = 0;
        for (char item : chars) {
            sum += item;
        }
        return sum;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.m_ct_row_sticky_header, parent, false);
        return new StickyHeaderViewHolder(this, view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout's root view must itself be a TextView, or this cast fails.
        TextView headerView = (TextView) holder.itemView;
        CarTypeModel model = getItem(position);
        String text = model.getSub_group();
        headerView.setText(String.valueOf(TextUtils.isEmpty(text) ? "#" : text));
    }

    //==============================================================================================
    //  Pre-cache the views in the adapters view holder
    //  or you can fall back to simply using findViewById
    //==============================================================================================


    static class CarTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView descView;
        public TextView priceView;
        public TextView officialPriceView;

        /**
         * Looks up the four text views once, when the row is inflated, so each bind only sets
         * text.
         */
        public CarTypeViewHolder(View itemView) {
            super(itemView);

            nameView = ((TextView) itemView.findViewById(R.id.m_ct_name));
            descView = ((TextView) itemView.findViewById(R.id.m_ct_desc));
            priceView = ((TextView) itemView.findViewById(R.id.m_ct_price));
            officialPriceView = ((TextView) itemView.findViewById(R.id.m_ct_official_price));
        }
    }


}
