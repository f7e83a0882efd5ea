/*
 * Keeps a place's five text fields and flattens them into a Parcel, so GroupModel can nest it as
 * poi_info. writeToParcel and the Parcel constructor both walk poi_uid, poi_name, poi_city,
 * poi_lat and poi_lng in that order, and CREATOR rebuilds objects through that constructor.
 */
package cn.branonex.dratetia.model.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked on the map: its id, name, city and position (as text).
 */
public class PoiModel implements Parcelable {

	private String poi_uid;
	private String poi_name;
	private String poi_city;
	/**
	 * Latitude and longitude stay text, so a caller that needs numbers parses them; a null or
	 * empty value will not parse as a number.
	 */
	private String poi_lat;
	private String poi_lng;

	public PoiModel() {
	}

	/**
	 * Reads the five strings in writeToParcel's order; any field written as null comes back null.
	 */
	protected PoiModel(Parcel in) {
		poi_uid = in.readString();
		poi_name = in.readString();
		poi_city = in.readString();
		poi_lat = in.readString();
		poi_lng = in.readString();
	}

	public String getPoi_uid() {
		return poi_uid;
	}

	public void setPoi_uid(String poi_uid) {
		this.poi_uid = poi_uid;
	}

	public String getPoi_name() {
		return poi_name;
	}

	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}

	public String getPoi_city() {
		return poi_city;
	}

	public void setPoi_city(String poi_city) {
		this.poi_city = poi_city;
	}

	public String getPoi_lat() {
		return poi_lat;
	}

	public void setPoi_lat(String poi_lat) {
		this.poi_lat = poi_lat;
	}

	public String getPoi_lng() {
		return poi_lng;
	}

	public void setPoi_lng(String poi_lng) {
		this.poi_lng = poi_lng;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(poi_uid);
		dest.writeString(poi_name);
		dest.writeString(poi_city);
		dest.writeString(poi_lat);
		dest.writeString(poi_lng);
	}

	public static final Creator<PoiModel> CREATOR = new Creator<PoiModel>() {
		@Override
		public PoiModel createFromParcel(Parcel source) {
			return new PoiModel(source);
		}

		@Override
		public PoiModel[] newArray(int size) {
			return new PoiModel[size];
		}
	};
}
