/*
 * Lets the user pick a city from a two-level province and city list fetched from the area API, or
 * take the city matched from the device location. It reports the choice by a local
 * "action_update_city" broadcast carrying a city id and an address string, then closes. initViews
 * sets up the province list with a location header and the city list inside a drawer, starts the
 * area download and registers a location listener. The area data lands in provinces. Tapping a
 * province copies its sub-entries into cities and the city drawer, and each location result is
 * matched against provinces to fill the header.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.model.common.JsonCity;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.setting.adapter.BisCityAdapter;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.location.CoordinateConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity {

	private DrawerLayout drawerLayout;
	private ListView provinceListView;
	private BisCityAdapter provinceAdapter;
	private ListView cityListView;
	private BisCityAdapter cityAdapter;
	private TextView locationText;

	/**
	 * Full province tree from the last successful area response. Both the city click and location
	 * matching index into it, so it stays empty until loadCities succeeds.
	 */
	private List<BisCity> provinces = new ArrayList<BisCity>();
	private List<BisCity> cities = new ArrayList<BisCity>();
	/**
	 * Index into provinces of the province whose cities are in the drawer. Only a province tap
	 * sets it, so the city click handler reads whichever province was tapped last.
	 */
	private int selectedProvinceIndex;

	private CoordinateConverter.LocationListener locationListener;
	/**
	 * Filled only when matchCityAddress finds a match; the header click does nothing while it is
	 * null or empty.
	 */
	private String locatedCityId;
	private String locatedAddress;

	private void initCityList() {
		cityListView = (ListView) findViewById(R.id.city_list);
		cityAdapter = new BisCityAdapter(this);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Reads the tapped city from the selected province's sub list rather than from
				// cities; both hold the same entries because cities is copied from that list on
				// each province tap.
				BisCity city = provinces.get(selectedProvinceIndex).getSub().get(position);
				Intent intent = new Intent("action_update_city");
				intent.putExtra("tag_city_id", String.valueOf(city.getId()));
				String provinceName = provinces.get(selectedProvinceIndex).getName();
				String cityName = city.getName();
				// Avoids doubling the name when province and city share one: province "X" with
				// city "X" gives "X", while "P" with "C" gives "PC".
				intent.putExtra("tag_address", provinceName.equals(cityName)?cityName:provinceName + cityName);
				localBroadcastManager.sendBroadcast(intent);
				finish();
			}
		});
	}

	private void initProvinceList() {
		provinceListView = (ListView) findViewById(R.id.province_list);

		View headerView = LayoutInflater.from(this).inflate(R.layout.bs_city_header, null);
		locationText = (TextView) headerView.findViewById(R.id.location_city);
		locationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (locatedCityId != null && !"".equals(locatedCityId)) {
					Intent intent = new Intent("action_update_city");
					intent.putExtra("tag_city_id", locatedCityId);
					intent.putExtra("tag_address", locatedAddress);
					localBroadcastManager.sendBroadcast(intent);
					finish();
				}
			}
		});
		// Header text stays until a location callback replaces it with the matched address or the
		// failure text.
		locationText.setText("正在定位城市...");
		provinceListView.addHeaderView(headerView);

		provinceAdapter = new BisCityAdapter(this);
		provinceListView.setAdapter(provinceAdapter);
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Position 0 is the location header, which has its own click listener, so header
				// taps are ignored here.
				if (position==0) {
					return;
				}
				// Closing first when the drawer is already open makes it open again for the newly
				// chosen province.
				if (drawerLayout.isDrawerOpen(cityListView)) {
					drawerLayout.closeDrawer(cityListView);
				}
				drawerLayout.openDrawer(cityListView);
				// List positions count header rows; with one header, a tap at position 3 maps to
				// provinces index 2.
				selectedProvinceIndex = position - provinceListView.getHeaderViewsCount();
				// Both the backing list and the adapter are cleared before refilling so entries
				// from the previously chosen province do not remain.
				cities.clear();
				cityAdapter.clearItems();
				cities.addAll(provinces.get(selectedProvinceIndex).getSub());
				cityAdapter.addItems(cities);
                cityAdapter.notifyDataSetChanged();
			}
		});
	}

    private void loadCities() {
		DataFactory.create(CommunityApi.class).getAreas().enqueue(new Callback<JsonCity>() {
			@Override
			public void onResponse(Call<JsonCity> call, Response<JsonCity> response) {
				// A response with no body or with a code other than 1 is dropped silently and the
				// lists stay unchanged; only onFailure shows a toast.
				if (response.body()==null || response.body().getCode()!=1) {
					return;
				}
				if (response.body().getData()==null || response.body().getData().getList()==null ) {
					return;
				}
				// Replaces rather than appends, so a repeated load does not duplicate provinces.
				provinces.clear();
                provinceAdapter.clearItems();
				provinces.addAll(response.body().getData().getList());
                provinceAdapter.addItems(provinces);
                provinceAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Call<JsonCity> call, Throwable t) {
				Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		});
    }

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener from the shared CoordinateConverter instance so it stops updating
		// this activity's views after destruction.
		CoordinateConverter.getInstance(this).removeLocationListener(locationListener);
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bs_activity_city;
	}

	@Override
	protected void initViews() {
		setBackNavigation();
		getToolbar2().setTitle("选择城市");
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		initProvinceList();
		initCityList();

		// Areas are requested before location starts, but both are asynchronous. If a location
		// result arrives before provinces is filled, matchCityAddress finds nothing and the header
		// shows the failure text.
		loadCities();

		locationListener = new CoordinateConverter.LocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// Null parts become empty strings so matchCityAddress can call equals and contains
				// without null checks.
				String province = aMapLocation.getProvince()==null?"":aMapLocation.getProvince();
				String city = aMapLocation.getCity()==null?"":aMapLocation.getCity();
				String district = aMapLocation.getDistrict()==null?"":aMapLocation.getDistrict();

				String[] address = matchCityAddress(province, city, district);
				if (address != null) {
					locatedCityId = address[0];
					locatedAddress = address[1];
					locationText.setText(locatedAddress);
				} else {
					locationText.setText("定位失败");
				}
			}

			@Override
			public void onLocationFailed() {
				locationText.setText("定位失败");
			}
		};
		CoordinateConverter.getInstance(this).addLocationListener(locationListener);
		CoordinateConverter.getInstance(this).startLocation();
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Returns {city id, province name + city name} for the first province whose name appears
	 * inside the located province and whose sub-entry name appears inside the located city (or
	 * district), or null when nothing matches. Matching is by containment, so a located province
	 * "XProvince" matches a list entry "X". Unlike the city-list click, the address built here is
	 * always the concatenation.
	 */
	private String[] matchCityAddress(String province, String city, String district) {
		// When province and city are the same, the second level is matched against the district
		if (province.equals(city)) {
			for (int i = 0; i < provinces.size(); i++) {
				BisCity p = provinces.get(i);
				if (province.contains(p.getName())) {
					for (int j = 0; j < p.getSub().size(); j++) {
						BisCity c = p.getSub().get(j);
						if (district.contains(c.getName())) {
							return new String[]{String.valueOf(c.getId()), p.getName() + c.getName()};
						}
					}
				}
			}
			return null;
		} else {
			for (int i = 0; i < provinces.size(); i++) {
				BisCity p = provinces.get(i);
				if (province.contains(p.getName())) {
					for (int j = 0; j < p.getSub().size(); j++) {
						BisCity c = p.getSub().get(j);
						if (city.contains(c.getName())) {
							return new String[]{String.valueOf(c.getId()), p.getName() + c.getName()};
						}
					}
				}
			}
			return null;
		}
	}
}
