package cn.branonex.dratetia.model.discovery.ontheroad;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A point of a recorded route on the road: a plain latitude/longitude pair that can be parcelled with
 * the map's saved state and stored as JSON with the route, and turned back into the map's LatLng.
 */
public class ClLatLng implements Parcelable {
	private double latitude;
	private double longitude;

	public ClLatLng(LatLng latLng) {
		this.latitude = latLng.latitude;
		this.longitude = latLng.longitude;
	}

	protected ClLatLng(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}

	public static List<LatLng> parseLatLngList(List<ClLatLng> list) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (list != null) {
			for (ClLatLng point : list) {
				points.add(point.getLatLng());
			}
		}
		return points;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Creator<ClLatLng> CREATOR = new Creator<ClLatLng>() {
		@Override
		public ClLatLng createFromParcel(Parcel in) {
			return new ClLatLng(in);
		}

		@Override
		public ClLatLng[] newArray(int size) {
			return new ClLatLng[size];
		}
	};
}
