/*
 * Shows one car's violation list: newInstance packs the car into arguments, and onCreateView reads
 * it back, labels the adapter with the full plate and starts the query. queryParams turns the car
 * into request parameters, and the callback either fills the adapter or writes a status line into
 * tipView. The status line stays visible until a non-empty list arrives. Without a car argument no
 * query is made and the list stays empty.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisViolation;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.apapter.ViolationAdapter;

import com.android.volley.a.VolleyClient;
import com.android.volley.a.CachePolicy;
import com.android.volley.a.VolleyListener;
import com.android.volley.u;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One car's page of {@link CarViolationDetailActivity}: the violations the query cities report for
 * the car (plate, car type, the fields its cities need and the cities' keys go to the query), or a
 * line saying there are none or that the query failed.
 */
public class ViolationFragment extends Fragment {

    static final String QUERY_URL = "https://violation.api.example/violation/query";

    /**
     * Key of the parcelable BisCarInfo that onCreateView reads back.
     */
    private static final String ARG_CAR = "car";
    private static final String ARG_POSITION = "position";

    /**
     * Both are created in onCreateView and used later by the query callbacks.
     */
    private ViolationAdapter adapter;
    private TextView tipView;

    public static ViolationFragment newInstance(BisCarInfo car, int position) {
        ViolationFragment fragment = new ViolationFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CAR, car);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_violation_list, container, false);
        ListView listView = view.findViewById(R.id.violation_list);
        tipView = view.findViewById(R.id.violation_tip);
        adapter = new ViolationAdapter(getActivity());
        listView.setAdapter(adapter);
        // No arguments, or no car under ARG_CAR, yields null and skips the query.
        BisCarInfo car = getArguments() == null ? null : (BisCarInfo) getArguments().getParcelable(ARG_CAR);
        if (car != null) {
            // The plate is the belong key followed by the number, the same string sent as carno.
            adapter.setCarNum(car.getCarBelongKey() + car.getCarNum());
            query(car);
        }
        return view;
    }

    /** The query's parameters for the car. */
    static Map<String, String> queryParams(BisCarInfo car) {
        Map<String, String> params = new HashMap<>();
        params.put("carno", car.getCarBelongKey() + car.getCarNum());
        params.put("cartype", car.getCarType());
        // Added after carno and cartype, so a needs entry with either key replaces it;
        // city_api_key is put last and always wins.
        if (car.getNeedsVal() != null) {
            params.putAll(car.getNeedsVal());
        }
        StringBuilder cities = new StringBuilder();
        if (car.getSelectedCityList() != null) {
            for (BisCity city : car.getSelectedCityList()) {
                // Null cities and blank keys are skipped, and commas go only between kept keys:
                // "a", "", "b" gives "a,b". With no usable city an empty string is still sent.
                if (city == null || TextUtils.isEmpty(city.getApiKey())) {
                    continue;
                }
                if (cities.length() > 0) {
                    cities.append(',');
                }
                cities.append(city.getApiKey());
            }
        }
        params.put("city_api_key", cities.toString());
        return params;
    }

    private void query(BisCarInfo car) {
        // Shown while loading; the callbacks later replace this text or hide the view.
        tipView.setVisibility(View.VISIBLE);
        tipView.setText("正在查询违章...");
        VolleyClient.get(QUERY_URL, queryParams(car), QueryResult.class, CachePolicy.NETWORK_ELSE_CACHE, new VolleyListener<QueryResult>() {
            @Override
            public void a(QueryResult response) {
                // A response can arrive after the fragment is detached; its views then no longer
                // belong to a live screen, so nothing is touched.
                if (!isAdded()) {
                    return;
                }
                // Any non-zero code is treated as failure: the server's msg is shown, or "查询失败"
                // when msg is empty.
                if (response.code != 0) {
                    tipView.setText(TextUtils.isEmpty(response.msg) ? "查询失败" : response.msg);
                    return;
                }
                List<BisViolation> violations = response.data == null ? null : response.data.list;
                // Missing data or list becomes an empty list, so the adapter is still reset and
                // the "暂无违章记录" line shows.
                adapter.setData(violations == null ? new ArrayList<BisViolation>() : violations);
                if (adapter.getCount() == 0) {
                    tipView.setText("暂无违章记录");
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(u error) {
                // Only the tip text changes here; the adapter keeps whatever it held before.
                if (isAdded()) {
                    tipView.setText("查询失败，请检查网络");
                }
            }
        });
    }

    /** The query's answer: code 0 and the violations under data.list. */
    static class QueryResult {
        /**
         * The callback treats 0 as success and anything else as failure, with msg as the text
         * shown.
         */
        int code;
        String msg;
        Data data;

        static class Data {
            List<BisViolation> list;
        }
    }
}
