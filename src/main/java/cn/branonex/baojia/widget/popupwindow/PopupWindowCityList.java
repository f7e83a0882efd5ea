/*
 * Lets the user pick a city in two steps and offers an automatically located city in a header row.
 * The main list comes from getCityList with an empty id; tapping an entry opens a locked drawer
 * and loads that entry's children by id, and tapping a child reports it through CityPickListener
 * and dismisses. Location comes from LocationUtils or else a fresh CoordinateConverter fix. Once
 * both the location and the main list request are done, autoSelectCity matches the province and
 * loads its children with auto-locate on, and showSubCities then matches the city to fill the
 * header.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.JsonYiCheCity;
import cn.branonex.baojia.model.YiCheCityModle;
import cn.branonex.baojia.ui.adapter.CityAdapter;
import cn.branonex.dratetia.widget.PageAlertView;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.location.CoordinateConverter;
import com.dratetia.support.location.LocationUtils;
import com.hb.views.PinnedSectionListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowCityList extends PopupWindow {

    private Context context;
    private View rootView;
    private ListView subListView;
    private PinnedSectionListView cityListView;
    private PageAlertView alertView;
    private View loadingView;
    private CityPickListener cityPickListener;
    /**
     * Top-level entries as last returned by loadCities; autoSelectCity matches the province
     * against these names.
     */
    private List<YiCheCityModle> cities = new ArrayList<>();
    /**
     * Children currently shown in the drawer; findLocatedCity searches only these, so it sees the
     * list that showSubCities has just stored.
     */
    private List<YiCheCityModle> subCities = new ArrayList<>();
    private CityAdapter cityAdapter;
    private CityAdapter subAdapter;
    private DrawerLayout drawerLayout;
    /**
     * Adapter index of the last tapped main-list row, with the header already subtracted.
     */
    private int selectedIndex;
    private TextView locationTextView;

    /**
     * Each popup creates its own service through DataFactory when the field is initialised.
     */
    BaojiaService cityService = DataFactory.createService(BaojiaService.class);

    private CoordinateConverter locationClient;
    private String province;
    private String city;
    private String district;
    /**
     * These two flags gate autoSelectCity: whichever of the location fix or the main list request
     * finishes second is the one whose call gets past the gate.
     */
    private boolean locationReady;
    private boolean dataLoaded;
    private int screenWidth;

    /**
     * Filled only by an auto-located child load that finds a match; until then a header tap
     * reports nothing.
     */
    private String locationCityId;
    private String locationCityName;

    public PopupWindowCityList(Context context) {
        super(context);
        init(context);
    }

    /**
     * Returns {id, name} of the first child whose name occurs inside the located city string; for
     * example, a city of "Suzhou City" matches a child named "Suzhou". Returns null when no child
     * matches.
     */
    private String[] findLocatedCity() {
        for (int i = 0; i < subCities.size(); ++i) {
            YiCheCityModle modle = subCities.get(i);
            if (city.contains(modle.getCityName())) {
                return new String[]{modle.getCityID(), modle.getCityName()};
            }
        }
        return null;
    }

    private void initCityList() {
        cityListView = (PinnedSectionListView) rootView.findViewById(R.id.city_listview);

        // The header is added before setAdapter, which ListView requires on older platform
        // versions; it shows the located city and handles its own clicks.
        View locationHeader = LayoutInflater.from(context).inflate(R.layout.bj_activity_city_location_text, null);
        locationTextView = (TextView) locationHeader.findViewById(R.id.location_city);
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a resolved location is reported; the popup closes either way.
                if (locationCityId != null && !"".equals(locationCityId)) {
                    if (cityPickListener != null) {
                        cityPickListener.onLocationCitySelected(locationCityId, locationCityName);
                    }
                }
                dismiss();
            }
        });
        // Placeholder until showSubCities writes the matched city name or a failure message.
        locationTextView.setText("正在定位城市...");
        cityListView.addHeaderView(locationHeader);

        cityAdapter = new CityAdapter(context, false);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the location header, which has its own listener, so list clicks on it
                // are ignored.
                if (position == 0) {
                    return;
                }
                // Header rows come before adapter rows; for example, position 3 with one header is
                // adapter index 2.
                selectedIndex = (position - cityListView.getHeaderViewsCount());
                YiCheCityModle model = (YiCheCityModle) cityAdapter.getItem(selectedIndex);
                // A null item from the adapter ends the tap without opening the drawer.
                if (model == null) {
                    return;
                }
                if (drawerLayout.isDrawerOpen(subListView)) {
                    drawerLayout.closeDrawer(subListView);
                }
                drawerLayout.openDrawer(subListView);
                // The previous children are dropped at once, so the drawer shows empty rather than
                // another entry's cities while the request runs; auto-locate is off, so the header
                // text stays as it is.
                subCities.clear();
                subAdapter.clearData();
                subAdapter.notifyDataSetChanged();
                loadSubCities(model.getCityID(), false);
            }
        });
    }

    private void initSubList() {
        subListView = (ListView) rootView.findViewById(R.id.city_sub_list);
        ViewGroup.LayoutParams layoutParams = subListView.getLayoutParams();
        // The drawer takes three quarters of the screen width; for example, 1080 px gives 810 px.
        // screenWidth must already have been read in setup.
        layoutParams.width = screenWidth * 3 / 4;
        subListView.setLayoutParams(layoutParams);
        subAdapter = new CityAdapter(context, true);
        subListView.setAdapter(subAdapter);
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added to this list, so the count normally subtracts zero.
                YiCheCityModle model = (YiCheCityModle) subAdapter.getItem(position - subListView.getHeaderViewsCount());
                // Without a listener the tap does nothing and the popup stays open.
                if (model == null || cityPickListener == null) {
                    return;
                }
                cityPickListener.onCitySelected(model.getCityID(), model.getCityName());
                if (drawerLayout.isDrawerOpen(subListView)) {
                    drawerLayout.closeDrawer(subListView);
                }
                dismiss();
            }
        });
    }

    // Runs only once both the city list and the location are available.
    private void autoSelectCity() {
        // Returns until the list request has finished and a location is known; each completion
        // calls here, so only the later one continues.
        if (!dataLoaded || !locationReady) {
            return;
        }
        // Every entry whose name occurs inside the province string starts a child load with
        // auto-locate on; for example, a province of "Zhejiang Province" matches an entry named
        // "Zhejiang".
        for (int i = 0; i < cities.size(); ++i) {
            YiCheCityModle modle = cities.get(i);
            if (province.contains(modle.getCityName())) {
                loadSubCities(modle.getCityID(), true);
            }
        }
    }

    private void loadCities() {
        loadingView.setVisibility(View.VISIBLE);
        // An empty id asks for the top-level list.
        cityService.getCityList("").enqueue(new Callback<JsonYiCheCity>() {
            @Override
            public void onResponse(Call<JsonYiCheCity> call, Response<JsonYiCheCity> response) {
                // If the activity has gone, nothing is touched and dataLoaded stays false, so no
                // auto-selection follows.
                if (context instanceof BaseActionBarActivity) {
                    BaseActionBarActivity activity = (BaseActionBarActivity) context;
                    if (activity.isActivityDead()) {
                        return;
                    }
                }
                // Runs before the body checks, so an empty or missing body still hides the loading
                // view and sets dataLoaded.
                onRequestFinished();
                if (response.body() == null) {
                    return;
                }
                if (response.body().data == null) {
                    return;
                }

                // Replaces the list rather than appending to it, and the adapter is given the same
                // entries.
                cities.clear();
                cities.addAll(response.body().data);
                cityAdapter.clearData();
                cityAdapter.addData(cities);
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonYiCheCity> call, Throwable t) {
                if (context instanceof BaseActionBarActivity) {
                    BaseActionBarActivity activity = (BaseActionBarActivity) context;
                    if (activity.isActivityDead()) {
                        return;
                    }
                }

                // A failed request also counts as finished, so a later location fix can still pass
                // the gate in autoSelectCity.
                onRequestFinished();
            }

            private void onRequestFinished() {
                loadingView.setVisibility(View.GONE);
                dataLoaded = true;
                autoSelectCity();
            }
        });
    }


    public PopupWindowCityList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Full width, with the height sized to the content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reported on each dismissal while a listener is set, whether it comes from a
                // pick, a header tap or a backdrop tap.
                if (cityPickListener != null) {
                    cityPickListener.onDismissed();
                }
            }
        });
        rootView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_city_list_view, null);
        // setup runs on the inflated tree before it becomes the content view; it only looks up
        // views inside rootView, so this order works. Because setup is protected and called from
        // the constructor, an override runs before a subclass's own field initializers.
        setup();
        setContentView(rootView);
        // A tap that no child consumes reaches the root view and closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    protected void setup() {
        // Read first because initSubList sizes the drawer from it.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        // Users cannot swipe the drawer open; only the openDrawer call made on a main-list tap
        // shows it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setScrimColor(0x88000000);
        initCityList();
        initSubList();

        String loadP = LocationUtils.getProvince(context);
        String loadC = LocationUtils.getCity(context);
        String loadD = LocationUtils.getDistrict(context);
        // Cached values are used only when both province and city are non-empty; district may be
        // empty.
        if (!TextUtils.isEmpty(loadP) && !TextUtils.isEmpty(loadC)) {
            this.province = loadP;
            this.city = loadC;
            this.district = loadD;
            this.locationReady = true;

            // dataLoaded is still false here because loadCities runs below, so this call returns
            // at the gate; matching happens when the list request finishes.
            autoSelectCity();
        } else {
            // With no cached location, a fresh fix is requested, and its callback stores the names
            // and retries autoSelectCity.
            locationClient = CoordinateConverter.getInstance(context);
            locationClient.setLocationListener(new CoordinateConverter.LocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    locationReady = true;
                    province = aMapLocation.getProvince();
                    city = aMapLocation.getCity();
                    district = aMapLocation.getDistrict();

                    autoSelectCity();
                }

                // On failure locationReady stays false, so auto-selection does not run unless a
                // later fix arrives, and the header keeps its placeholder.
                @Override
                public void onLocationFailed() {
                }
            });
            locationClient.startLocation();
        }

        // The list request starts last, after the location path is set up.
        loadCities();
    }

    /**
     * canAutoLocate is true only for calls from autoSelectCity, and only those calls update the
     * header.
     */
    private void loadSubCities(String id, final boolean canAutoLocate) {
        // This request and the main list request show and hide the same loading view, so whichever
        // finishes first hides it.
        loadingView.setVisibility(View.VISIBLE);
        cityService.getCityList(id).enqueue(new Callback<JsonYiCheCity>() {
            @Override
            public void onResponse(Call<JsonYiCheCity> call, Response<JsonYiCheCity> response) {
                if (context instanceof BaseActionBarActivity) {
                    BaseActionBarActivity activity = (BaseActionBarActivity) context;
                    if (activity.isActivityDead()) {
                        return;
                    }
                }
                hideLoading();
                if (response.body() == null) {
                    return;
                }
                if (response.body().data == null) {
                    return;
                }
                // An empty result leaves the drawer as it was and the header unchanged.
                if (response.body().data.size() == 0) {
                    return;
                }
                showSubCities(response.body().data, canAutoLocate);
            }

            @Override
            public void onFailure(Call<JsonYiCheCity> call, Throwable t) {
                if (context instanceof BaseActionBarActivity) {
                    BaseActionBarActivity activity = (BaseActionBarActivity) context;
                    if (activity.isActivityDead()) {
                        return;
                    }
                }
                hideLoading();
            }

            private void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showSubCities(List<YiCheCityModle> subCities, boolean autoLocate) {
        // The parameter shares the field's name, so this. picks the field; the entries are copied
        // into the field's list rather than the list being kept.
        this.subCities.clear();
        this.subCities.addAll(subCities);

        subAdapter.clearData();
        subAdapter.addData(this.subCities);
        subAdapter.notifyDataSetChanged();

        if (subAdapter.getCount() > 0) {
            // Scrolls back to the first child each time a new list arrives.
            subListView.setSelection(0);
        }

        // A match stores the id and name for the header tap; no match replaces the placeholder
        // with a failure message.
        if (autoLocate) {
            String[] ret = findLocatedCity();
            if (ret != null) {
                locationCityId = ret[0];
                locationCityName = ret[1];
                locationTextView.setText(locationCityName);
            } else {
                locationTextView.setText("定位失败");
            }
        }
    }

    public void setOnCityPickListener(CityPickListener pickListener) {
        this.cityPickListener = pickListener;
    }

    /**
     * onDismissed fires on dismissal, onCitySelected comes from a drawer row, and
     * onLocationCitySelected comes from the header.
     */
    public interface CityPickListener {
        void onDismissed();

        void onCitySelected(String id, String name);

        void onLocationCitySelected(String id, String name);
    }
}
