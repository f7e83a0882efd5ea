/*
 * Binds BisCity items into list rows. The row layout and view fields are declared by annotations
 * on CityViewHolder, and that class is handed to AnnotatedListAdapter. Each row shows the item
 * name, and the arrow and sub text depend on whether the item has a sub value and where it sits in
 * the list.
 */
package cn.branonex.dratetia.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.common.adapter.AnnotatedListAdapter;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

public class BisCityAdapter extends AnnotatedListAdapter<BisCity, BisCityAdapter.CityViewHolder> {

    public BisCityAdapter(Context context) {
        this(context, CityViewHolder.class);
    }

    public BisCityAdapter(Context context, Class<CityViewHolder> holderClass) {
        super(context, holderClass);
    }

    @Override
    public void bindView(int position, View layout, ViewGroup parent, BisCity item, CityViewHolder holder) {
        holder.titleText.setText(item.getName());
        holder.arrowIcon.setVisibility(View.VISIBLE);
        if (item.getSub() == null) {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.subText.setVisibility(View.GONE);
        } else if (position == 0) {
            holder.subText.setVisibility(View.VISIBLE);
        } else {
            holder.subText.setVisibility(View.GONE);
        }
    }

    /**
     * Each field's annotation names the view id inside the row layout named here.
     */
    @Layout(R.layout.bis_item_city_select_view)
    public static class CityViewHolder {
        @ResourceId(R.id.title_text)
        public TextView titleText;
        @ResourceId(R.id.arrow_icon)
        public ImageView arrowIcon;
        @ResourceId(R.id.sub_text)
        public TextView subText;
    }
}
