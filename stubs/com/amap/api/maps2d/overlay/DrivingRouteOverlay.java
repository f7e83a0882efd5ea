// Stand-in for AMap's 2D driving route overlay (com.amap.api.maps2d.overlay, shipped with AMap's
// route samples, not in the map2d 6.0.0 jar): it draws the path's steps as one polyline with a
// marker at the start and at the end, and zooms the map to the route.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
    private final AMap map;
    private final DrivePath path;
    private final LatLng start;
    private final LatLng end;
    private final List<Marker> markers = new ArrayList<>();
    private Polyline line;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.path = path;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
    }

    public void addToMap() {
        PolylineOptions options = new PolylineOptions().color(Color.parseColor("#3AAFFD")).width(12f);
        options.add(start);
        if (path != null && path.getSteps() != null) {
            for (DriveStep step : path.getSteps()) {
                if (step.getPolyline() != null) {
                    for (LatLonPoint point : step.getPolyline()) {
                        options.add(toLatLng(point));
                    }
                }
            }
        }
        options.add(end);
        line = map.addPolyline(options);
        // The start and end markers here carry only their titles and the map's default pin,
        // whereas AMap's sample overlay gives them their own start and end icons.
        markers.add(map.addMarker(new MarkerOptions().position(start).title("起点")));
        markers.add(map.addMarker(new MarkerOptions().position(end).title("终点")));
    }

    public void removeFromMap() {
        if (line != null) {
            line.remove();
            line = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder bounds = LatLngBounds.builder().include(start).include(end);
        if (line != null) {
            for (LatLng point : line.getPoints()) {
                bounds.include(point);
            }
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
