/*
 * Carries a car's logo, series, name and id, and can be parcelled as four strings in a fixed
 * order. Equality depends only on car_id: equals and hashCode ignore the other three fields.
 */
package cn.branonex.dratetia.module.cartype.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ForumCarModel implements Parcelable {
    private String series_logo;
    private String car_series;
    private String car_name;
    private String car_id;

    public String getSeries_logo() {
        return series_logo;
    }

    public void setSeries_logo(String series_logo) {
        this.series_logo = series_logo;
    }

    public String getCar_series() {
        return car_series;
    }

    public void setCar_series(String car_series) {
        this.car_series = car_series;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public ForumCarModel() {
    }

    /**
     * Compares car_id with TextUtils.equals, which treats two nulls as equal. For example, two
     * models with car_id "12" but different car_name values are equal, so a HashSet keeps only the
     * first one added.
     */
    @Override
    public boolean equals(Object o) {
        if(o==null||!(o instanceof ForumCarModel)){
            return false;
        }
        return TextUtils.equals(((ForumCarModel)o).getCar_id(),car_id);
    }

    @Override
    public int hashCode() {
        // A null car_id hashes to 0, which matches equals, where two null ids count as equal.
        return car_id == null ? 0 : car_id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor below: logo, series, name, then id.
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

    public static final Creator<ForumCarModel> CREATOR = new ForumCarModelCreator();
}
