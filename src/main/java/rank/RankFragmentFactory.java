/*
 * Builds the pages of the duty rank. newInstance packs road type, type and date into fragment
 * arguments, and each page reads them back to request its ranking. A good answer fills the list
 * with one row per ranked entry and then the user's own row. When the page sits in
 * DutyRankActivity, a loaded ranking also starts that screen's countdown. Failures and
 * unsuccessful answers change only a tip text centred over the list.
 */
package rank;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.model.discovery.ontheroad.JsonOnTheRoadRankModel;
import cn.branonex.dratetia.model.discovery.ontheroad.OnTheRoadRankModel;
import cn.branonex.dratetia.ui.discovery.ontheroad.DutyRankActivity;

import com.net.http.client.JsonHttpClient;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pages of the "on the road" duty rank: the ranking of one road type on one day, with the user's
 * own place under it. Once a ranking is in, the rank screen starts its countdown to the next
 * window.
 */
public final class RankFragmentFactory {

    static final String RANK_URL = "https://forum.api.example/road/rank";

    private RankFragmentFactory() {
    }

    /**
     * Arguments survive the fragment being recreated, unlike constructor fields. load() reads them
     * back under the same three keys.
     */
    public static Fragment newInstance(int roadType, String type, String date) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putInt("road_type", roadType);
        args.putString("type", type);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    /** One ranking as rows of "place  name  score". */
    public static class RankFragment extends Fragment {

        private ArrayAdapter<String> adapter;
        private TextView tipView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page is built in code. The list fills the frame and the tip sits centred above
            // it, so loading, error and empty states show without removing the list.
            FrameLayout root = new FrameLayout(inflater.getContext());
            ListView listView = new ListView(inflater.getContext());
            tipView = new TextView(inflater.getContext());
            root.addView(listView);
            root.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
            listView.setAdapter(adapter);
            // Runs on every view creation, so a page whose view is rebuilt asks for its ranking
            // again.
            load();
            return root;
        }

        private void load() {
            // Without arguments an empty bundle stands in, which gives road_type "0" and a null
            // type and date.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            Map<String, String> params = new HashMap<>();
            params.put("road_type", String.valueOf(args.getInt("road_type")));
            params.put("type", args.getString("type"));
            params.put("date", args.getString("date"));
            tipView.setText("正在加载排行榜");
            JsonHttpClient.get(RANK_URL, params, JsonOnTheRoadRankModel.class, null, new JsonHttpCallback<JsonOnTheRoadRankModel>() {
                @Override
                public void onSuccess(JsonOnTheRoadRankModel result) {
                    // The answer can arrive after the page has left its activity; views and
                    // getActivity() are not touched then.
                    if (!isAdded()) {
                        return;
                    }
                    // Only code 1 with data counts as a ranking. Anything else shows the server's
                    // message as the tip.
                    if (result.getCode() != 1 || result.data == null) {
                        tipView.setText(result.getMsg());
                        return;
                    }
                    showRank(result.data);
                    // The countdown starts only after a ranking has loaded, and only when the host
                    // is the rank screen.
                    Activity activity = getActivity();
                    if (activity instanceof DutyRankActivity) {
                        ((DutyRankActivity) activity).startCountdown();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    // A failure keeps the rows already shown and only replaces the tip.
                    if (isAdded()) {
                        tipView.setText("网络异常");
                    }
                }
            });
        }

        void showRank(JsonOnTheRoadRankModel.Data data) {
            List<String> rows = new ArrayList<>();
            if (data.rank != null) {
                for (OnTheRoadRankModel item : data.rank) {
                    rows.add(row(item));
                }
            }
            if (data.user != null) {
                rows.add("我的排名  " + row(data.user));
            }
            // Clearing first makes a reload replace the rows instead of appending to them. The tip
            // empties once any row exists. It shows "暂无排名" when both the ranking and the user's
            // entry are missing.
            adapter.clear();
            adapter.addAll(rows);
            tipView.setText(rows.isEmpty() ? "暂无排名" : "");
        }

        /**
         * Example: rank 3, nick null and score 12.34 give "3    12.3". A null nick leaves the two
         * gaps side by side, and Locale.US keeps the decimal point a dot on any device.
         */
        static String row(OnTheRoadRankModel item) {
            return item.rank + "  " + (item.nick == null ? "" : item.nick) + "  " + String.format(Locale.US, "%.1f", item.score);
        }
    }
}
