/*
 * Carries one petrol station as a bean that crosses Android component boundaries as a Parcelable.
 * Eight fields are parcelled in a fixed order that writeToParcel and the Parcel constructor share,
 * with distance as a double and star as a float. selected is left out, so a rebuilt copy always
 * starts unselected.
 */
package cn.branonex.dratetia.model.discovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A petrol station of the nearby map (list item of the gas-station endpoint); handed to the comment and
 * route screens as a Parcelable. selected is the map's marker state and is not parcelled.
 */
public class GasstationModel implements Parcelable {
	private String id;
	private String title;
	private String addr;
	private String latitude;
	private String longitude;
	private double distance;
	private float star;
	private int comments;
	/**
	 * transient also keeps selected out of Gson and Java serialization, so it lives only in memory
	 * on this one object.
	 */
	private transient boolean selected;

	public GasstationModel() {
	}

	/**
	 * Must read in the writeToParcel order: five strings, then a double, a float and an int. Any
	 * mismatch shifts every following read.
	 */
	protected GasstationModel(Parcel in) {
		id = in.readString();
		title = in.readString();
		addr = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		distance = in.readDouble();
		star = in.readFloat();
		comments = in.readInt();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored, and nothing is written for selected.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(addr);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeDouble(distance);
		dest.writeFloat(star);
		dest.writeInt(comments);
	}

	/**
	 * The Android Parcelable contract looks this field up by name; createFromParcel defers to the
	 * protected constructor.
	 */
	public static final Creator<GasstationModel> CREATOR = new Creator<GasstationModel>() {
		@Override
		public GasstationModel createFromParcel(Parcel in) {
			return new GasstationModel(in);
		}

		@Override
		public GasstationModel[] newArray(int size) {
			return new GasstationModel[size];
		}
	};
}
