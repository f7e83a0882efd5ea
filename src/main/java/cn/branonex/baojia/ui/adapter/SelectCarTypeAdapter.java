/*
 * Flattens (title, car type list) pairs into one RecyclerView sequence: each pair takes one title
 * row followed by one row per car type. getItem and getItemCount work out that layout on every
 * call. getItemViewType gives titles type 1 and everything else type 0, and binding fills either a
 * group title or a car row whose tap goes to the registered OnCarTypeClickListener. setGroups
 * copies a new non-null list in and notifies the view.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarTypeModelNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择adapter
 * 
 */
public class SelectCarTypeAdapter extends RecyclerView.Adapter{

    /**
     * Pair.first is the group title; Pair.second holds that group's car types.
     */
    private List<Pair<String,List<CarTypeModelNew>>> groups =new ArrayList<>();
    private Context context;

    public SelectCarTypeAdapter(Context context){
        this.context=context;
    }

    /**
     * Example: groups ("2023", 2 cars) and ("2022", 1 car) give 0=title, 1–2=cars, 3=title, 4=car;
     * a position past the end returns null.
     */
    private Object getItem(int position) {
        int index = 0;
        for (Pair<String,List<CarTypeModelNew>> p : groups) {
            if (position == index) {
                return p.first;
            }
            index = index + p.second.size() + 1;
            if (position < index) {
                // Simplifies to position - groupStart - 1. Example: position 2 with the group
                // starting at 0 gives second.get(1).
                return p.second.get(position - (index - 1 - p.second.size()) - 1);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One title per group plus every car.
        int count = groups.size();
        for (Pair<String,List<CarTypeModelNew>> p : groups) {
            count += p.second.size();
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // Titles are type 1; car types and an out-of-range null are both type 0.
        if(getItem(position) instanceof String){
            return 1;
        }else if(getItem(position) instanceof CarTypeModelNew){
            return 0;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);

        switch (type) {
            case 0:
                // The cast is guarded, so a holder of another class is left untouched.
                if (holder instanceof ItemHolder) {
                    ItemHolder h = (ItemHolder) holder;
                    final CarTypeModelNew carType = (CarTypeModelNew)getItem(position);
                    // Shows gear count, transmission and power in the "%s档%s/%s " pattern.
                    h.detailText.setText(String.format("%s档%s/%s ", carType.getGear_num(), carType.getTrans_type(), carType.getMax_power_str()));
                    // The year part is blank when market attributes are missing.
                    h.nameText.setText(String.format("%s款 %s", carType.getMarket_attribute() != null ? carType.getMarket_attribute().getYear() : "", carType.getCar_name()));
                    String price = carType.getMarket_attribute() != null ? carType.getMarket_attribute().getOfficial_refer_price() : "";
                    // replaceAll removes every "万" and "起" from the minimum dealer price. Example:
                    // "12.58万起" becomes "12.58", and a missing price shows "0".
                    String dealerPrice=carType.getMarket_attribute() != null && !TextUtils.isEmpty(carType.getMarket_attribute().getDealer_price_min()) ? carType.getMarket_attribute().getDealer_price_min().replaceAll("万", "").replaceAll("起", "") : "0";
                    h.guidePriceText.setText(String.format("指导价 %s", price));
                    h.referencePriceText.setText(String.format(" %s",dealerPrice));
                    // The listener is read at click time, so setListener also takes effect for
                    // rows bound earlier.
                    h.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCarTypeClick(carType);
                            }
                        }
                    });
                }
                break;
            case 1:
                CataHolder ch = (CataHolder) holder;
                ch.titleText.setText((String) getItem(position));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1, including 0, gets a car row.
        switch (viewType) {
            default:
                return new ItemHolder (LayoutInflater.from(context).inflate(R.layout.bj_include_car_type_info_layout,parent,false));
            case 1:
                return new CataHolder(LayoutInflater.from(context).inflate(R.layout.bj_carinfo_type_list_group_title, parent, false));
        }
    }

    public class CataHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public CataHolder(View itemView) {
            super(itemView);
            this.titleText=itemView.findViewById(R.id.bj_car_group_title);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public TextView detailText;
        public TextView referencePriceText;
        public TextView guidePriceText;
        public ItemHolder(View itemView){
            super(itemView);
            this.nameText = itemView.findViewById(R.id.bj_cartype_name);
            this.detailText = itemView.findViewById(R.id.bj_cartype_detail);
            this.referencePriceText = itemView.findViewById(R.id.bj_cartype_reference_price);
            this.guidePriceText = itemView.findViewById(R.id.bj_cartype_guide_price);
            View divider = itemView.findViewById(R.id.bj_cartype_divider);
            // The divider is made visible in every car row.
            divider.setVisibility(View.VISIBLE);
        }
    }

    private OnCarTypeClickListener listener;

    public void setListener(OnCarTypeClickListener listener) {
        this.listener = listener;
    }

    public void setGroups(List<Pair<String,List<CarTypeModelNew>>> list) {
        if (this.groups==null) {
            this.groups=new ArrayList<>();
        }
        // A null list is ignored: the current groups stay and no notify is made.
        if (list==null) {
            return;
        }
        this.groups.clear();
        // Copied into the adapter's own list, so later changes to the caller's list are not seen.
        this.groups.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnCarTypeClickListener {
        void onCarTypeClick(CarTypeModelNew carType);
    }
}
