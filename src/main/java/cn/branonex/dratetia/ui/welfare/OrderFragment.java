/*
 * Builds a plain ListView in code and backs it with the welfare HolderAdapter over a two-line
 * system row. It fills the list from one getOrderList request keyed by the "data" argument. Rows
 * are appended as the response is read, and the list is refreshed once after the loop. The
 * fragment keeps no fields; the adapter lives only in this method and its callbacks.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.Order;
import cn.branonex.dratetia.utils.JsonCallback;

/**
 * One page of the user's orders (argument "data": 0 ongoing, 1 completed): name and status a row;
 * a row opens its order, goods sent by post (type 4) as the delivery order, others as the award
 * order.
 */
public class OrderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // The null list starts the adapter empty, and the request below adds the rows later.
        final HolderAdapter<Order> adapter = new HolderAdapter<Order>(getActivity(), android.R.layout.simple_list_item_2, null) {
            @Override
            public void bindView(int position, View convertView, ViewGroup parent, final Order order) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(order.getName());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(order.getStatusString());
                // The listener is set again each time a row is bound, so a reused row opens the
                // order it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only type 4 goes to the delivery screen; any other type, for example 1,
                        // opens AwardActivity with the same order id.
                        if (order.getType() == 4) {
                            DeliveryOrderActivity.start(v.getContext(), order.getId());
                        } else {
                            AwardActivity.start(v.getContext(), order.getId());
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        ApiClient.getInstance().getOrderList(new JsonCallback<JSONObject>(getActivity(), "获取订单列表") {
            @Override
            protected void onSuccess(Activity activity, JSONObject json) throws JSONException {
                // getJSONObject throws when "data" is missing, while a missing "orders" array just
                // gives null and no rows.
                JSONArray orders = json.getJSONObject("data").optJSONArray("orders");
                // A cancelled callback adds nothing to the adapter.
                if (!isCanceled() && orders != null) {
                    for (int i = 0; i < orders.length(); i++) {
                        // Inserting at getCount() appends, which keeps the server's order.
                        adapter.insertItem(adapter.getCount(), new Order(orders.getJSONObject(i)));
                    }
                    // One notify after the loop redraws the list once for all the new rows.
                    adapter.notifyDataSetChanged();
                }
            }
        }, getArguments().getInt("data"));
        return listView;
    }
}
