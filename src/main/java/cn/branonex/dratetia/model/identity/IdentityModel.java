/*
 * Holds one identity's name, title, icon, color and tip, and the user's standing toward it
 * (auth_status, if_can_auth, if_honor), with a setter for each. It flattens into a Parcel:
 * writeToParcel writes six strings and then three ints. The Parcel constructor, placed after the
 * accessors, reads them back in the same order, and CREATOR rebuilds objects and arrays through
 * it.
 */
package cn.branonex.dratetia.model.identity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An identity a user can hold (车主, 达人 ...), with its look and the user's auth state.
 */
public class IdentityModel implements Parcelable {

    private String id;
    private String name;
    private String title;
    private String icon;
    private String color;
    private String tip;
    /**
     * auth_status, if_can_auth and if_honor read 0 until set; this class gives their values no
     * meaning of its own.
     */
    private int auth_status;
    private int if_can_auth;
    private int if_honor;

    public IdentityModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public int getIf_can_auth() {
        return if_can_auth;
    }

    public void setIf_can_auth(int if_can_auth) {
        this.if_can_auth = if_can_auth;
    }

    public int getIf_honor() {
        return if_honor;
    }

    public void setIf_honor(int if_honor) {
        this.if_honor = if_honor;
    }

    /**
     * Must mirror writeToParcel field for field. A field added to only one of the two methods
     * shifts every read after it onto its neighbour's value.
     */
    protected IdentityModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        title = in.readString();
        icon = in.readString();
        color = in.readString();
        tip = in.readString();
        auth_status = in.readInt();
        if_can_auth = in.readInt();
        if_honor = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeString(tip);
        dest.writeInt(auth_status);
        dest.writeInt(if_can_auth);
        dest.writeInt(if_honor);
    }

    /**
     * Android finds this under the name CREATOR; it must stay public static final for Parcel reads
     * of IdentityModel to work.
     */
    public static final Creator<IdentityModel> CREATOR = new Creator<IdentityModel>() {
        @Override
        public IdentityModel createFromParcel(Parcel in) {
            return new IdentityModel(in);
        }

        @Override
        public IdentityModel[] newArray(int size) {
            return new IdentityModel[size];
        }
    };

}
