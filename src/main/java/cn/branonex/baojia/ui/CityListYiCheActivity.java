/*
 * Loads the provinces, then on a tap the cities of that province, through one load method that
 * fills a shared items list and list adapter. The showingCities flag tells the click and back
 * handlers which level is on screen. A province row's city id serves as the province id for the
 * next request.
 */
package cn.branonex.baojia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.JsonYiCheCity;
import cn.branonex.baojia.model.YiCheCityModle;

import com.dratetia.support.cldata.DataFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The dealers' city picker: the provinces, then the cities of the one tapped; the city tapped is
 * returned as "tag_city_id" and "tag_city_name". Back from the cities shows the provinces again.
 */
public class CityListYiCheActivity extends BaseActionBarActivity {

    private ListView listView;
    private TextView messageView;
    /**
     * Rows on screen, in the same order as the adapter's names, so a tapped position indexes both.
     */
    private final List<YiCheCityModle> items = new ArrayList<>();
    /**
     * Set only when an answer succeeds, so a failed city load keeps the provinces and their tap
     * behaviour.
     */
    private boolean showingCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        listView = new ListView(this);
        messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(messageView);
        setContentView(root);
        setTitle("选择城市");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YiCheCityModle item = items.get(position);
                if (showingCities) {
                    Intent data = new Intent();
                    data.putExtra("tag_city_id", item.getCityID());
                    data.putExtra("tag_city_name", item.getCityName());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    load(item.getCityID(), true);
                }
            }
        });
        // An empty id asks for the provinces.
        load("", false);
    }

    /** The provinces (empty id) or one province's cities. */
    private void load(String provinceId, final boolean cities) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("正在加载...");
        DataFactory.create(BaojiaService.class).getCityList(provinceId).enqueue(new retrofit2.Callback<JsonYiCheCity>() {
            @Override
            public void onResponse(retrofit2.Call<JsonYiCheCity> call, retrofit2.Response<JsonYiCheCity> response) {
                // Ignores an answer that arrives after the screen is gone.
                if (isActivityDead()) {
                    return;
                }
                JsonYiCheCity body = response.body();
                // Only code 1 with a non-empty list replaces the rows. Otherwise the message
                // covers the previous list, which stays as it was underneath.
                if (body == null || body.getCode() != 1 || body.data == null || body.data.isEmpty()) {
                    messageView.setText("暂无城市");
                    return;
                }
                // The level flag, the rows and the adapter change together here, so the click
                // handler never pairs one level's rows with the other level's flag.
                showingCities = cities;
                items.clear();
                items.addAll(body.data);
                List<String> names = new ArrayList<>();
                for (YiCheCityModle city : items) {
                    names.add(city.getCityName());
                }
                listView.setAdapter(new ArrayAdapter<>(CityListYiCheActivity.this, android.R.layout.simple_list_item_1, names));
                messageView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<JsonYiCheCity> call, Throwable t) {
                if (!isActivityDead()) {
                    messageView.setText("网络异常");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from a city list fetches the provinces again instead of closing; back from the
        // provinces closes with no result.
        if (showingCities) {
            load("", false);
            return;
        }
        super.onBackPressed();
    }
}
