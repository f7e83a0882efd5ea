/*
 * Carries one parking lot as a bean that crosses Android component boundaries as a Parcelable.
 * Eleven fields are parcelled in one fixed order that writeToParcel and the Parcel constructor
 * share, and CREATOR calls that constructor. Unlike the navigation-history entry, distance and
 * star travel as a double and a float, not as text.
 */
package cn.branonex.dratetia.model.discovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parking lot of the nearby map (list item of the parking endpoint): fee_type "1" charged (fee_text
 * says how), "2" free, else free for a time; best "1" marks the recommended lot. selected is the
 * map's marker state and is not parcelled.
 */
public class ParkingModel implements Parcelable {
	private String id;
	private String title;
	private String addr;
	private String latitude;
	private String longitude;
	private double distance;
	private float star;
	private int comments;
	/**
	 * fee_type, fee_text and best stay strings as parsed. They can be null when the server omits
	 * them, and a null is parcelled and read back as null.
	 */
	private String fee_type;
	private String fee_text;
	private String best;
	/**
	 * transient keeps selected out of Gson and Java serialization, and writeToParcel skips it too.
	 * It is therefore per-object UI state that resets to false on any copy.
	 */
	private transient boolean selected;

	public ParkingModel() {
	}

	/**
	 * Reads in writeToParcel order: five strings, a double, a float, an int, then three strings.
	 * Keep the two sequences in step when adding a field.
	 */
	protected ParkingModel(Parcel in) {
		id = in.readString();
		title = in.readString();
		addr = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		distance = in.readDouble();
		star = in.readFloat();
		comments = in.readInt();
		fee_type = in.readString();
		fee_text = in.readString();
		best = in.readString();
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

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}

	public String getFee_text() {
		return fee_text;
	}

	public void setFee_text(String fee_text) {
		this.fee_text = fee_text;
	}

	public String getBest() {
		return best;
	}

	public void setBest(String best) {
		this.best = best;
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the parcel layout; flags is ignored.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(addr);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeDouble(distance);
		dest.writeFloat(star);
		dest.writeInt(comments);
		dest.writeString(fee_type);
		dest.writeString(fee_text);
		dest.writeString(best);
	}

	/**
	 * Parcelable contract field; newArray only allocates an array of nulls.
	 */
	public static final Creator<ParkingModel> CREATOR = new Creator<ParkingModel>() {
		@Override
		public ParkingModel createFromParcel(Parcel in) {
			return new ParkingModel(in);
		}

		@Override
		public ParkingModel[] newArray(int size) {
			return new ParkingModel[size];
		}
	};
}
