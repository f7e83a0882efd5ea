/*
 * Builds a plain ListView in code and backs it with the welfare HolderAdapter over a two-line
 * system row. It fills the list from one getWelfareList request keyed by the "data" argument. Each
 * row shows the goods name and a validity range formatted from two timestamps. The rows are
 * appended as the response is read, and the list is refreshed once after the loop.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.model.welfare.Welfare;
import cn.branonex.dratetia.utils.JsonCallback;

/**
 * One page of the user's welfare (argument "data": 0 usable, 1 used or expired): the goods' name
 * and the last valid day a row; a row opens its detail.
 */
public class WelfareTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // One formatter serves every row of this view and uses the device's locale and time zone.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final HolderAdapter<Welfare> adapter = new HolderAdapter<Welfare>(getActivity(), android.R.layout.simple_list_item_2, null) {
            // A welfare without goods shows an empty name. validFrom and validTo are taken as
            // seconds and multiplied by 1000 for Date; for example, 1700000000 becomes
            // 1700000000000 milliseconds.
            @Override
            public void bindView(int position, View convertView, ViewGroup parent, final Welfare welfare) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(welfare.getGoods() == null ? "" : welfare.getGoods().getName());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                        getString(R.string.valid_date_tip1, format.format(new Date(welfare.getValidFrom() * 1000L)), format.format(new Date(welfare.getValidTo() * 1000L))));
                // The listener is replaced on every bind, so a reused row opens the welfare it now
                // shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WelfareActivity.start(v.getContext(), welfare.getId());
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // The arguments must be present with an int "data"; the value picks the page that is
        // requested.
        ApiClient.getInstance().getWelfareList(new JsonCallback<JSONObject>(getActivity(), "获取福利列表") {
            @Override
            protected void onSuccess(Activity activity, JSONObject json) throws JSONException {
                // A missing "data" object throws, while a missing "histories" array gives null and
                // leaves the list empty.
                JSONArray histories = json.getJSONObject("data").optJSONArray("histories");
                // A cancelled callback adds nothing to the adapter.
                if (!isCanceled() && histories != null) {
                    for (int i = 0; i < histories.length(); i++) {
                        // Inserting at getCount() appends, which keeps the server's order.
                        adapter.insertItem(adapter.getCount(), new Welfare(histories.getJSONObject(i)));
                    }
                    // One notify after the loop redraws the list once for all the new rows.
                    adapter.notifyDataSetChanged();
                }
            }
        }, getArguments().getInt("data"));
        return listView;
    }
}
