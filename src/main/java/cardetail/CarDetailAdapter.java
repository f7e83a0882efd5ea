/*
 * Lays out a car type's detail as one list: position 0 is always the header view, then one text
 * row per parameter, then the footer if one is set. Both header and footer are views handed in
 * from outside, not inflated here. A footer swap changes the footer's view type, so the list
 * builds a new holder around the new view instead of reusing the old one.
 */
package cardetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.module.cartype.model.detail.CarTypeParam;

/** A car type's detail: the header with its pictures and price, its base parameters, then the footer. */
public class CarDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header and param types are fixed; the footer's type starts at this value and only ever
     * grows, which onCreateViewHolder relies on.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_PARAM = 2;
    private static final int TYPE_FOOTER = 3;

    private final Context context;
    private final List<CarTypeParam> params = new ArrayList<>();
    private View headerView;
    private View footerView;
    /**
     * Raised by setParams each time the footer view changes (including to or from null), e.g. 3
     * then 4 then 5, so no cached footer holder matches the new view.
     */
    private int footerType = TYPE_FOOTER;

    public CarDetailAdapter(Context context) {
        this.context = context;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /** Shows the parameters, with the footer (the more-config link, or the empty view) under them. */
    public void setParams(List<CarTypeParam> list, View footerView) {
        params.clear();
        if (list != null) {
            params.addAll(list);
        }
        if (footerView != this.footerView) {
            footerType++;
        }
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example 3 params with a footer give 5 items: header 0, params 1 to 3, footer 4; with
        // no footer the count is 4.
        return 1 + params.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 1 to params.size() are params, offset by one for the header; anything after
        // them is the footer.
        return position == 0 ? TYPE_HEADER : position <= params.size() ? TYPE_PARAM : footerType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Param rows get a new TextView; the header must already be set by setHeaderView, since
        // position 0 always asks for it.
        View view = viewType == TYPE_HEADER ? headerView : viewType >= TYPE_FOOTER ? footerView : new TextView(context);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PARAM) {
            // The header takes position 0, so position 1 reads parameter 0.
            CarTypeParam param = params.get(position - 1);
            ((TextView) holder.itemView).setText(param.getName() + "  " + param.getParam_val());
        }
    }
}
