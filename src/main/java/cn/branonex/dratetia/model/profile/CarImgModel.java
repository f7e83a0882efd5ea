/*
 * Bean for one car-card picture: ids, owner, url, type and key name, plus a public index, passed
 * between Android components as a Parcelable. writeToParcel writes six strings and then the index
 * int, and the protected constructor, reached through CREATOR, reads them back in that order.
 */
package cn.branonex.dratetia.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a car card (cover, front, side ...).
 */
public class CarImgModel implements Parcelable {

    private String id;
    private String uid;
    private String auth_id;
    private String url;
    private String bis_type;
    private String pic_key_name;
    /**
     * index is public with no accessors. It is the only int field and is parcelled last, after the
     * six strings.
     */
    public int index;

    /**
     * The no-arg constructor leaves every string null and index 0, for setters or a deserializer
     * to fill.
     */
    public CarImgModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBis_type() {
        return bis_type;
    }

    public void setBis_type(String bis_type) {
        this.bis_type = bis_type;
    }

    public String getPic_key_name() {
        return pic_key_name;
    }

    public void setPic_key_name(String pic_key_name) {
        this.pic_key_name = pic_key_name;
    }

    /**
     * Must read in the same order writeToParcel writes. A swap would put, for example, url into
     * auth_id, and reading the int early would misread string data.
     */
    protected CarImgModel(Parcel in) {
        id = in.readString();
        uid = in.readString();
        auth_id = in.readString();
        url = in.readString();
        bis_type = in.readString();
        pic_key_name = in.readString();
        index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor expects. A new field must be added at
        // the same place in both methods.
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(auth_id);
        dest.writeString(url);
        dest.writeString(bis_type);
        dest.writeString(pic_key_name);
        dest.writeInt(index);
    }

    /**
     * Parcelable needs this public static field named CREATOR, which the framework uses to rebuild
     * single instances and arrays.
     */
    public static final Creator<CarImgModel> CREATOR = new Creator<CarImgModel>() {
        @Override
        public CarImgModel createFromParcel(Parcel in) {
            return new CarImgModel(in);
        }

        @Override
        public CarImgModel[] newArray(int size) {
            return new CarImgModel[size];
        }
    };

}
