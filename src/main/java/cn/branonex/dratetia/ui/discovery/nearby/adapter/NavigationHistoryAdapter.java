/*
 * Lists places navigated to before, one navigation_history_item row each, with a title line and an
 * address line. Rows are only added, through addItems. A tap on a row starts RouteActivity with
 * TYPE_HISTORY and that row's model, so the route is planned from the history entry.
 */
package cn.branonex.dratetia.ui.discovery.nearby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.BisNavigationHistoryModel;
import cn.branonex.dratetia.ui.discovery.nearby.RouteActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The places navigated to before, newest as the store gives them; a row plans the route there
 * again.
 */
public class NavigationHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<BisNavigationHistoryModel> items = new ArrayList<>();

    public NavigationHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the rows already held and redraws; a null collection changes nothing and does
     * not redraw.
     */
    public void addItems(Collection<BisNavigationHistoryModel> models) {
        if (models != null) {
            items.addAll(models);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BisNavigationHistoryModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.navigation_history_item, parent, false);
        }
        final BisNavigationHistoryModel model = getItem(position);
        TextView titleView = convertView.findViewById(R.id.navigation_history_title);
        TextView addressView = convertView.findViewById(R.id.navigation_history_address);
        // A place with no title shows its address on both lines.
        titleView.setText(TextUtils.isEmpty(model.getTitle()) ? model.getAddr() : model.getTitle());
        addressView.setText(model.getAddr());
        // The listener is set again on every bind because a recycled row would otherwise open the
        // model it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteActivity.start(v.getContext(), RouteActivity.TYPE_HISTORY, model);
            }
        });
        return convertView;
    }
}
