/*
 * Carries one identity category's id, name and hide switch, and flattens them to a Parcel in the
 * order id, name, if_hide. The Parcel constructor reads them back the same way, and CREATOR
 * rebuilds instances and arrays through it.
 */
package cn.branonex.dratetia.model.identity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of identities; id "-1" stands for all of them.
 */
public class IdentityCategoryModel implements Parcelable {

    private String id;
    private String name;
    /** 1 keeps the category out of the picker. */
    private int if_hide;

    public IdentityCategoryModel() {
    }

    /**
     * Reads in writeToParcel's order, so a category written with if_hide 1 comes back with if_hide
     * 1 and stays out of the picker after the trip.
     */
    protected IdentityCategoryModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        if_hide = in.readInt();
    }

    public static final Creator<IdentityCategoryModel> CREATOR = new Creator<IdentityCategoryModel>() {
        @Override
        public IdentityCategoryModel createFromParcel(Parcel in) {
            return new IdentityCategoryModel(in);
        }

        @Override
        public IdentityCategoryModel[] newArray(int size) {
            return new IdentityCategoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(if_hide);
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

    /**
     * if_hide has no setter; apart from the Parcel constructor, nothing in this class changes it.
     */
    public int getIf_hide() {
        return if_hide;
    }
}
