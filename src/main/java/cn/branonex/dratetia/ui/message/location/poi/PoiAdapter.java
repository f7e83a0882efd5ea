/*
 * Binds a list of points of interest to rows, each showing a name, an address that is hidden when
 * empty, and an icon marking the selected entry. getSelectedPoi reads that selection back. The
 * selection flag lives on each model, so whatever changes it must refresh the list for the icons
 * to follow.
 */
package cn.branonex.dratetia.ui.message.location.poi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.message.PoiInfoModel;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.common.adapter.AnnotatedListAdapter;

public class PoiAdapter extends AnnotatedListAdapter<PoiInfoModel, PoiAdapter.PoiViewHolder> {

    public PoiAdapter(Context context) {
        super(context, PoiViewHolder.class);
    }

    /**
     * Scans in list order and returns the first model flagged as selected, or null when the list
     * is empty or nothing is selected.
     */
    public PoiInfoModel getSelectedPoi() {
        for (int i = 0; i < getCount(); i++) {
            if (getItems().get(i).isSelected()) {
                return getItems().get(i);
            }
        }
        return null;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, PoiInfoModel model, PoiViewHolder viewHolder) {
        viewHolder.nameText.setText(model.getPoiName());
        viewHolder.addressText.setText(model.getPoiAddr());
        // Both branches set visibility because a reused row may still carry the state of an
        // earlier item; a null or empty address hides the line.
        if (TextUtils.isEmpty(model.getPoiAddr())) {
            viewHolder.addressText.setVisibility(View.GONE);
        } else {
            viewHolder.addressText.setVisibility(View.VISIBLE);
        }
        if (model.isSelected()) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The annotations pair this holder with the item layout and each field with a view id; the
     * adapter receives this class in its constructor.
     */
    @Layout(R.layout.item_location_poi)
    public static class PoiViewHolder {
        @ResourceId(R.id.name_text)
        TextView nameText;


        @ResourceId(R.id.address_text)
        TextView addressText;


        @ResourceId(R.id.selected_icon)
        ImageView selectedIcon;
    }
}
