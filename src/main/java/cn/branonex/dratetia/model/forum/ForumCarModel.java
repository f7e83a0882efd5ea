/*
 * Holds the fields of a car, is Parcelable, and bases equality on car_id alone. equals and
 * hashCode agree, so the model works as a key in hash-based collections. The parcel write and read
 * order is the reverse of field declaration order, and both sides must stay in step.
 */
package cn.branonex.dratetia.model.forum;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ForumCarModel implements Parcelable{
    private String car_id;
    private String car_name;
    private String car_series;
    private String series_logo;

    public ForumCarModel() {
    }

    /**
     * Compares only car_id. For example, two models with car_id "7" but different car_name values
     * are equal, so a HashSet keeps just one of them. TextUtils.equals treats two null ids as
     * equal, so all models without an id are equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (!(o instanceof ForumCarModel)) {
            return false;
        }

        return TextUtils.equals(((ForumCarModel)o).getCar_id(), this.car_id);
    }

    /**
     * Hashes only car_id, so it stays consistent with equals. All models with a null id share hash
     * 0.
     */
    @Override
    public int hashCode() {
        return car_id == null ? 0 : car_id.hashCode();
    }

    public String getCar_id() {
        return car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getCar_series() {
        return car_series;
    }

    public String getSeries_logo() {
        return series_logo;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public void setCar_series(String car_series) {
        this.car_series = car_series;
    }

    public void setSeries_logo(String series_logo) {
        this.series_logo = series_logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is series_logo, car_series, car_name, car_id. The Parcel constructor reads
     * the fields in this same order, and any change must be made on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.series_logo);
        dest.writeString(this.car_series);
        dest.writeString(this.car_name);
        dest.writeString(this.car_id);
    }

    protected ForumCarModel(Parcel in) {
        this.series_logo = in.readString();
        this.car_series = in.readString();
        this.car_name = in.readString();
        this.car_id = in.readString();
    }

    public static final Parcelable.Creator<ForumCarModel> CREATOR = new Parcelable.Creator<ForumCarModel>() {
        public ForumCarModel createFromParcel(Parcel source) {
            return new ForumCarModel(source);
        }

        public ForumCarModel[] newArray(int size) {
            return new ForumCarModel[size];
        }
    };
}
