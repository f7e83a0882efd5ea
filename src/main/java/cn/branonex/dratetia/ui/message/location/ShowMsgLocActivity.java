/*
 * Shows one location from intent extras on an AMap 2D map, with a marker whose custom info window
 * can open route planning. onCreate reads latitude, longitude, title and address as strings and
 * finishes at once if either coordinate is missing. Otherwise it creates the map, sets this class
 * as the info window adapter and centres on the point. The map view's lifecycle is passed on in
 * onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
 */
package cn.branonex.dratetia.ui.message.location;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.BisNavigationHistoryModel;
import cn.branonex.dratetia.ui.discovery.nearby.RouteActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import cn.branonex.dratetia.ui.NoStatusBarActivity;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

import cn.branonex.stats.PageTracker;

/**
 * 位置信息
 */
public class ShowMsgLocActivity extends NoStatusBarActivity implements AMap.InfoWindowAdapter {
    private MapView mapView;
    private AMap aMap;
    /**
     * Kept as strings from the intent and parsed only in showLocation; Double.parseDouble throws
     * NumberFormatException for non-numeric text.
     */
    private String lat;
    private String lng;
    private String title;
    private String addr;
    private Handler handler = new Handler();

    /**
     * Needs aMap set and adapter registered; zooms to level 17 on the point and adds a marker
     * carrying title and addr.
     */
    private void showLocation(){
        LatLng des = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                des, 17);
        aMap.animateCamera(cameraUpdate);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(des)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                .title(title)
                .snippet(addr);

        Marker marker = aMap.addMarker(markerOptions);
        // Opening the window makes the map call this class's InfoWindowAdapter methods to build
        // its view.
        marker.showInfoWindow();
    }

    private void initToolbar() {
        ClToolbar toolbar = (ClToolbar) findViewById(R.id.cl_toolbar);
        toolbar.setTitle("位置");
        toolbar.setNavigationIcon(R.drawable.toolbar_ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_msg_location);

        lat = getIntent().getStringExtra("location_lat");
        lng = getIntent().getStringExtra("location_lng");
        addr = getIntent().getStringExtra("location_addr");
        title = getIntent().getStringExtra("location_title");

        // Leaves before mapView and aMap are assigned; onDestroy's null checks cover this path.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            finish();
            return;
        }

        mapView = (MapView) findViewById(R.id.map_view);
        // MapView needs onCreate with the saved state before getMap returns a usable map.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Registered before showLocation so the first info window already uses the custom layout.
        aMap.setInfoWindowAdapter(this);
        showLocation();

        initToolbar();

    }

    @Override
    protected void onDestroy() {
        // Clears any pending handler callbacks before the map is torn down.
        handler.removeCallbacksAndMessages(null);
        if (aMap != null) {
            aMap.clear();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        PageTracker.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods inflate the same layout and fill it the same way.
        View infoView = getLayoutInflater().inflate(R.layout.loc_info_window, null);
        fillInfoWindow(marker, infoView);
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoView = getLayoutInflater().inflate(R.layout.loc_info_window, null);
        fillInfoWindow(marker, infoView);
        return infoView;
    }

    /**
     * The text comes from the activity's addr and title fields rather than the marker; an empty
     * title hides its row.
     */
    private void fillInfoWindow(Marker marker, View info_window_rl) {
        TextView info_window_title = (TextView) info_window_rl.findViewById(R.id.info_window_title);
        TextView info_window_addr = (TextView) info_window_rl.findViewById(R.id.info_window_addr);
        info_window_addr.setText(addr);
        if (TextUtils.isEmpty(title)) {
            info_window_title.setVisibility(View.GONE);
        } else {
            info_window_title.setText(title);
            info_window_title.setVisibility(View.VISIBLE);
        }
        info_window_rl.findViewById(R.id.info_window_nav_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BisNavigationHistoryModel historyModel = new BisNavigationHistoryModel();
                historyModel.setLatitude("" + lat);
                historyModel.setLongitude("" + lng);
                historyModel.setAddr(addr);
                // Falls back to the address as the route title when no title was given.
                historyModel.setTitle(TextUtils.isEmpty(title) ? addr : title);
                // Starts RouteActivity with request code 1002, passing the coordinates unchanged
                // as strings.
                RouteActivity.start(ShowMsgLocActivity.this, 1002, historyModel);
            }
        });
    }

}
