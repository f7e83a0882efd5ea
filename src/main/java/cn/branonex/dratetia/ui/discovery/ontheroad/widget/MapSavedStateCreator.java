package cn.branonex.dratetia.ui.discovery.ontheroad.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the route map's saved state (route, last point, record flag) from a parcel.
 */
class MapSavedStateCreator implements Parcelable.Creator<OnTheRoadMapView.MapSavedState> {

    @Override
    public OnTheRoadMapView.MapSavedState createFromParcel(Parcel source) {
        return new OnTheRoadMapView.MapSavedState(source);
    }

    @Override
    public OnTheRoadMapView.MapSavedState[] newArray(int size) {
        return new OnTheRoadMapView.MapSavedState[size];
    }
}
