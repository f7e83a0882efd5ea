/*
 * Carries one navigation-history entry as a plain bean that can travel between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor handle the same twelve fields in the
 * same order, and CREATOR calls that constructor, so the two sequences must change together. Apart
 * from type and comments, every value, including the coordinates, is kept as a string.
 */
package cn.branonex.dratetia.model.discovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place the user was routed to, as the navigation history keeps it: type 1 a parking lot, 2 a petrol
 * station (model_id is that place's id), else a plain spot (a shared location). distance and star
 * are kept as the text they were stored as.
 */
public class BisNavigationHistoryModel implements Parcelable {
	private String model_id;
	private int type;
	private String title;
	private String addr;
	private String latitude;
	private String longitude;
	private String distance;
	private String star;
	/**
	 * comments goes through writeInt and readInt, unlike distance and star, which travel as
	 * strings.
	 */
	private int comments;
	/**
	 * writeString and readString carry null through, so text fields that were never set come back
	 * null rather than empty.
	 */
	private String fee_type;
	private String fee_text;
	private String best;

	public BisNavigationHistoryModel() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: ten strings and two ints
	 * interleaved. Adding, dropping or reordering a field on only one side shifts every later read
	 * and yields wrong values without any error.
	 */
	protected BisNavigationHistoryModel(Parcel in) {
		model_id = in.readString();
		type = in.readInt();
		title = in.readString();
		addr = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		distance = in.readString();
		star = in.readString();
		comments = in.readInt();
		fee_type = in.readString();
		fee_text = in.readString();
		best = in.readString();
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here defines the parcel layout that the Parcel constructor reads back;
		// flags is not used.
		dest.writeString(model_id);
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeString(addr);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(distance);
		dest.writeString(star);
		dest.writeInt(comments);
		dest.writeString(fee_type);
		dest.writeString(fee_text);
		dest.writeString(best);
	}

	/**
	 * CREATOR is the public static field the Android Parcelable contract looks up by name to
	 * rebuild instances; newArray only allocates an array of nulls of the given size.
	 */
	public static final Creator<BisNavigationHistoryModel> CREATOR = new Creator<BisNavigationHistoryModel>() {
		@Override
		public BisNavigationHistoryModel createFromParcel(Parcel in) {
			return new BisNavigationHistoryModel(in);
		}

		@Override
		public BisNavigationHistoryModel[] newArray(int size) {
			return new BisNavigationHistoryModel[size];
		}
	};
}
