package cn.branonex.dratetia.ui.discovery.ontheroad.widget;

import com.amap.api.location.AMapLocation;

import java.util.Comparator;

/**
 * Ranks location fixes best first: the smaller the accuracy radius, the better; among equal
 * radii, the newer fix first.
 */
class LocationAccuracyComparator implements Comparator<AMapLocation> {

    LocationAccuracyComparator(OnTheRoadMapView mapView) {
    }

    @Override
    public int compare(AMapLocation first, AMapLocation second) {
        int byAccuracy = Float.compare(first.getAccuracy(), second.getAccuracy());
        if (byAccuracy != 0) {
            return byAccuracy;
        }
        return Long.compare(second.getTime(), first.getTime());
    }
}
