/*
 * Holds a car's series logo, series name, car name and id as strings, and carries them between
 * Android components as a Parcelable. Equality and hashing look only at the id, so two instances
 * with the same id but different names count as the same entry in sets and map keys.
 */
package cn.branonex.dratetia.module.baojia.model;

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

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ForumCarModel)) {
            return false;
        }
        // TextUtils.equals treats two null ids as equal, so any two models whose ids are both
        // unset compare equal.
        return TextUtils.equals(((ForumCarModel) o).getCar_id(), car_id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals treating null ids as
        // equal.
        return car_id == null ? 0 : car_id.hashCode();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; changing one
        // without the other silently swaps the fields on arrival.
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

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel,
     * through the protected constructor.
     */
    public static final Parcelable.Creator<ForumCarModel> CREATOR = new Parcelable.Creator<ForumCarModel>() {
        @Override
        public ForumCarModel createFromParcel(Parcel source) {
            return new ForumCarModel(source);
        }

        @Override
        public ForumCarModel[] newArray(int size) {
            return new ForumCarModel[size];
        }
    };
}
