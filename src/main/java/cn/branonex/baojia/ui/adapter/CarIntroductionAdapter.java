/*
 * Flattens a list of (engine title, car types) pairs into one row list and shows it in a
 * RecyclerView between an optional header view and an optional footer view. The row list holds
 * Strings for group titles and car models for cars, and a position's view type comes from that
 * class, with the header and footer counted around it. Binding a car row sets its name, prices and
 * the shared ask-price label, then wires three taps. The row and the ask-price button open a car
 * screen or a link, while the compare button writes to the compare database and redraws the row.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarMarketAttributeModel;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.utils.UrlRouter;

/**
 * The car introduction list: a header view, the car types of the chosen year grouped under their
 * engine titles, and a footer view. A car type's row shows its name and prices; its ask-price
 * button carries the series' bottom entrance (title, and its jump link when one is given, else the
 * floor-price form); adding it to the compare list tells the item click listener.
 */
public class CarIntroductionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CAR = 2;
    private static final int TYPE_FOOTER = 3;

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    private final Context context;
    private final String sourceFlag;
    private final CompareCarDao compareCarDao;
    /**
     * Mixes String group titles with CarTypeModelNew cars, in display order; getItemViewType tells
     * them apart by class.
     */
    private final List<Object> rows = new ArrayList<>();
    private View headerView;
    private View footerView;
    private ItemClickListener itemClickListener;
    private String bottomEntranceJump;
    private String title;

    public CarIntroductionAdapter(Context context, String sourceFlag) {
        this.context = context;
        this.sourceFlag = sourceFlag;
        this.compareCarDao = new CompareCarDao(context);
    }

    /**
     * Does not notify. The header enters the count and the position offsets only at the next
     * refresh, such as setData; footers work the same way.
     */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void addFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setBottomEntranceJump(String bottomEntranceJump) {
        this.bottomEntranceJump = bottomEntranceJump;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(List<Pair<String, List<CarTypeModelNew>>> groups, String refer) {
        rows.clear();
        if (groups != null) {
            for (Pair<String, List<CarTypeModelNew>> group : groups) {
                // A null title becomes an empty String, so the group still gets its title row and
                // keeps its place as a group.
                rows.add(group.first == null ? "" : group.first);
                if (group.second != null) {
                    rows.addAll(group.second);
                }
            }
        }
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, a header, two groups of three cars and a footer give 1 + 8 + 1 = 10 items.
        return headerCount() + rows.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // In that example position 0 is the header, positions 1 to 8 map to rows 0 to 7, and
        // position 9 is the footer.
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        int index = position - headerCount();
        if (index >= rows.size()) {
            return TYPE_FOOTER;
        }
        return rows.get(index) instanceof String ? TYPE_GROUP : TYPE_CAR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header and the footer are single views, so each can be shown by only one holder
            // at a time.
            return new HeaderHolder(detached(headerView));
        }
        if (viewType == TYPE_FOOTER) {
            return new HeaderHolder(detached(footerView));
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_GROUP) {
            return new GroupHolder(inflater.inflate(R.layout.bj_carinfo_introduce_list_group_title, parent, false));
        }
        return new CarHolder(inflater.inflate(R.layout.bj_new_carinfo_introduce_list_item_new, parent, false));
    }

    /**
     * A view can have only one parent, so it is taken off any earlier parent before RecyclerView
     * adds it. A view with no layout params gets full width and wrap-content height.
     */
    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders need no binding. Row indexes are the position less the header
        // offset.
        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).title.setText((String) rows.get(position - headerCount()));
        } else if (holder instanceof CarHolder) {
            bindCar((CarHolder) holder, (CarTypeModelNew) rows.get(position - headerCount()), position);
        }
    }

    private void bindCar(final CarHolder holder, final CarTypeModelNew car, final int position) {
        CarMarketAttributeModel market = car.getMarket_attribute();
        holder.name.setText(car.getCar_name());
        // Without market attributes both price lines show empty.
        holder.price.setText(market == null ? "" : market.getOfficial_refer_price());
        holder.referencePrice.setText(market == null ? "" : market.getDealer_price_min());
        // The label comes from setTitle and is the same for every car row.
        holder.askPrice.setText(title);
        holder.askPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no jump link, the tap opens the car screen and passes the adapter position,
                // header included, as a String. With a link, it opens that link through UrlRouter
                // and passes the car's jtexts under extra_inject_js.
                if (TextUtils.isEmpty(bottomEntranceJump)) {
                    BaojiaContainerActivity.start(v.getContext(), car.getCar_id(), String.valueOf(position), sourceFlag);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_inject_js", car.getJtexts());
                    UrlRouter.open(v.getContext(), bottomEntranceJump, "", bundle);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaojiaContainerActivity.start(v.getContext(), car.getCar_id(), String.valueOf(position), sourceFlag);
            }
        });
        // Reads the compare database on every bind, so a car added elsewhere shows as added once
        // its row is redrawn.
        boolean compared = compareCarDao.containsCar(car.getCar_id());
        holder.addCompare.setEnabled(!compared);
        holder.addCompare.setText(compared ? "已加入对比" : "加入对比");
        // A compared car's button is disabled and has no listener. Otherwise a tap adds the car,
        // redraws this row so it switches to the added state, then hands the tapped view to the
        // item click listener.
        holder.addCompare.setOnClickListener(compared ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareCarDao.addCar(car);
                // Uses the holder's current position rather than the one it was bound at, so the
                // right row is redrawn if rows have moved since binding.
                notifyItemChanged(holder.getAdapterPosition());
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;

        GroupHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.bj_car_group_title);
        }
    }

    static class CarHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView referencePrice;
        final TextView askPrice;
        final TextView addCompare;

        CarHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.bj_cartype_name);
            price = itemView.findViewById(R.id.bj_cartype_price);
            referencePrice = itemView.findViewById(R.id.bj_cartype_reference_price);
            askPrice = itemView.findViewById(R.id.bj_cartype_ask_price);
            addCompare = itemView.findViewById(R.id.bj_cartype_add_compare);
        }
    }
}
