/*
 * Shows an AMap 2D map zoomed to level 10, with the compass on and the location button and zoom
 * controls off, and pans the camera through a list of offsets when the action button is tapped.
 * The click calls startScroll, which posts message 1 to scrollHandler. Each handled message
 * scrolls by the current entry of pathPoints, moves pointIndex on with wrap-around and posts
 * itself again 20 ms later, so the panning keeps cycling through the list. The lifecycle overrides
 * pass each callback on to the MapView, which it needs to create, draw, pause and release the map.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class CarManYouMapActivity extends BaseActivity {
    private MapView mapView;
    private ImageView actionButton;
    private AMap map;
    private int intervalMs = 1000;
    /**
     * Each entry is a pair of pixel offsets, x then y, passed to scrollBy; with no entries
     * startScroll posts nothing.
     */
    private double[][] pathPoints = {
    };
    /**
     * Index of the next offset to apply; it goes back to 0 once it passes the last entry.
     */
    private int pointIndex = 0;
    private int step = 1;

    @Override
    public void onClick(View view) {
        if (view == actionButton) {
            startScroll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must receive onCreate with the saved state before it can show the map.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        mapView = (MapView) findViewById(R.id.map);
        actionButton = (ImageView) findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        map = mapView.getMap();
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        CameraUpdate cu = CameraUpdateFactory.zoomTo(10);
        // The camera target is read only to log it; the zoom to level 10 is animated afterwards.
        CameraPosition targetCameraPosition = map.getCameraPosition();
        LatLng latLng = targetCameraPosition.target;
        Log.v("", latLng.longitude + "     " + latLng.latitude);
        map.animateCamera(cu);
    }

    public void startScroll() {
        // This guard keeps the handler from reading pathPoints[0] on an empty array, which would
        // throw.
        if (pathPoints.length > 0) {
            scrollHandler.sendEmptyMessage(1);
        }
    }

    Handler scrollHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                double[] point = pathPoints[pointIndex];
                CameraUpdate cu = CameraUpdateFactory.scrollBy((float) point[0], (float) point[1]);
                map.animateCamera(cu);
            }
            // This runs for every message, not only for what == 1; with step 1 and three entries
            // the index goes 0, 1, 2, 0.
            pointIndex += step * 1;
            if (pointIndex >= pathPoints.length) {
                pointIndex = 0;
            }
            // The message is posted again every time, so one start keeps the loop going at 20 ms
            // per step.
            scrollHandler.sendEmptyMessageDelayed(1, 20);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manyou_map;
    }
}
