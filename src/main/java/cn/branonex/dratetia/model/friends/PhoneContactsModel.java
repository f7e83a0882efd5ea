/*
 * Holds a phone contact matched against the users and moves between components as a Parcelable.
 * Its four string fields are written and read back in the order name, phone, f_uid, type. type is
 * the only field with a setter, so the others keep the values they were built with.
 */
package cn.branonex.dratetia.model.friends;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact matched against the users: name and phone from the book, f_uid of the user the phone
 * belongs to, and type ("0" registered and not followed, "1"/"3" not registered, ...).
 */
public class PhoneContactsModel implements Parcelable {

    private String name;
    private String phone;
    private String f_uid;
    /**
     * Codes are strings, so checks compare text such as "0" with "1"; any numeric comparison needs
     * parsing first.
     */
    private String type;

    public PhoneContactsModel() {
    }

    /**
     * Reads in writeToParcel's order. All fields are strings, so changing one side without the
     * other swaps values silently instead of failing.
     */
    protected PhoneContactsModel(Parcel in) {
        name = in.readString();
        phone = in.readString();
        f_uid = in.readString();
        type = in.readString();
    }

    public static final Creator<PhoneContactsModel> CREATOR = new Creator<PhoneContactsModel>() {
        @Override
        public PhoneContactsModel createFromParcel(Parcel in) {
            return new PhoneContactsModel(in);
        }

        @Override
        public PhoneContactsModel[] newArray(int size) {
            return new PhoneContactsModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(f_uid);
        dest.writeString(type);
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getF_uid() {
        return f_uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
