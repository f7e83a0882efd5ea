/*
 * Runs one-shot AMap location requests through one shared instance, saves each successful result
 * with LocationUtils and passes the result to every registered listener. startLocation builds the
 * client on first use and sets the status to LOCATING; AMap then calls onLocationChanged, which
 * sets SUCCESS or FAILED. Distances are measured from the location LocationUtils stored, not from
 * the client, so they still work after the client stops. The static convert needs no instance.
 */
package com.dratetia.support.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's location, over the AMap location client: one fix per startLocation, kept in
 * LocationUtils' preferences, told to the listeners; distances from the last fix; GPS to AMap
 * coordinates.
 */
public class CoordinateConverter implements AMapLocationListener {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOCATING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;

    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile CoordinateConverter instance;

    private final Context context;
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationListener locationListener;
    private AMapLocationClient client;
    private int status = STATUS_IDLE;

    /**
     * Hears the result of a location request. Each event is told under both of its names, so a
     * listener overrides whichever it uses.
     */
    public interface LocationListener {
        default void onLocationChanged(AMapLocation location) {
        }

        default void onLocationSuccess(AMapLocation location) {
        }

        default void onLocationFailed() {
        }

        default void onLocationFailure() {
        }
    }

    private CoordinateConverter(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an Activity
        // alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static CoordinateConverter getInstance(Context context) {
        if (instance == null) {
            synchronized (CoordinateConverter.class) {
                if (instance == null) {
                    instance = new CoordinateConverter(context);
                }
            }
        }
        return instance;
    }

    /** GPS coordinates to AMap's; the point itself when it cannot be converted. */
    public static DPoint convert(Context context, DPoint gps) {
        try {
            com.amap.api.location.CoordinateConverter converter = new com.amap.api.location.CoordinateConverter(context);
            converter.from(com.amap.api.location.CoordinateConverter.CoordType.GPS);
            converter.coord(gps);
            return converter.convert();
        } catch (Exception e) {
            return gps;
        }
    }

    public LocationListener getLocationListener() {
        return locationListener;
    }

    /** The one listener of the screen that asked last; others use addLocationListener. */
    public void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    public void addLocationListener(LocationListener listener) {
        // Null and already-added listeners are ignored, so adding a listener twice still gives one
        // call per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationListener(LocationListener listener) {
        listeners.remove(listener);
        // Also drops the single listener when it is the same object.
        if (locationListener == listener) {
            locationListener = null;
        }
    }

    public int getStatus() {
        return status;
    }

    public void startLocation() {
        // The client and its options are made once; later calls reuse them and start the client
        // again.
        if (client == null) {
            client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Gives one result per start, after which the client stops reporting.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(this);
        }
        status = STATUS_LOCATING;
        client.startLocation();
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
        // Only an unfinished request goes back to IDLE; a SUCCESS or FAILED status is kept.
        if (status == STATUS_LOCATING) {
            status = STATUS_IDLE;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        onLocationResult(location);
    }

    /** A fix (error code 0) is stored and told; anything else is a failure. */
    void onLocationResult(AMapLocation location) {
        // A null location or any non-zero error code goes to the failure branch.
        if (location != null && location.getErrorCode() == 0) {
            status = STATUS_SUCCESS;
            // The location is saved before the listeners run, so a listener that reads
            // LocationUtils sees this result.
            LocationUtils.save(context, location);
            for (LocationListener l : targets()) {
                // Both names are called in turn, so a listener that overrides both hears the event
                // twice.
                l.onLocationChanged(location);
                l.onLocationSuccess(location);
            }
        } else {
            status = STATUS_FAILED;
            for (LocationListener l : targets()) {
                l.onLocationFailed();
                l.onLocationFailure();
            }
        }
    }

    private List<LocationListener> targets() {
        // A fresh copy merges the added listeners with the single one, which is told only once
        // even if it was also added.
        List<LocationListener> list = new CopyOnWriteArrayList<>(listeners);
        if (locationListener != null && !list.contains(locationListener)) {
            list.add(locationListener);
        }
        return list;
    }

    public String getCity() {
        return LocationUtils.getCity(context);
    }

    /** Metres from the last fix to the point; -1 without a fix. */
    public float distanceTo(DPoint point) {
        DPoint here = LocationUtils.getLocation(context);
        // Either stored coordinate at exactly 0 counts as having no location, and so does a null
        // point.
        if (here.getLatitude() == 0 || here.getLongitude() == 0 || point == null) {
            return -1;
        }
        return com.amap.api.location.CoordinateConverter.calculateLineDistance(here, point);
    }

    public double getDistance(double lat, double lng) {
        // The float distance widens to double, and -1 stays -1.
        return distanceTo(new DPoint(lat, lng));
    }

    public double getDistance(String lat, String lng) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return -1;
        }
        try {
            // Text that is not a number, such as "abc", gives -1, the same as an empty string.
            return getDistance(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
