/*
 * Holds a member card and passes it between components as a Parcelable. The Parcel constructor and
 * writeToParcel walk the same fields in one order: nine strings, then the user as a Parcelable,
 * then the manage map as a Serializable. Adding, removing or reordering a field means changing
 * both, or every later field is read into the wrong slot. Flags such as show_phone, show_carno and
 * status are kept as text, so they are compared as strings.
 */
package cn.branonex.dratetia.model.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import cn.branonex.dratetia.model.UserInfo;

/**
 * A member's card in a forum: the member, the card number and prefix, phone and plate number with
 * their show flags, the join time (seconds, as text), the card status and the manage flags
 * ("is_manager", "is_admin").
 */
public class VipCardInfoModel implements Parcelable {

    private String uid;
    private String no;
    private String prefix;
    private String phone;
    private String show_phone;
    private String carno;
    private String show_carno;
    private String join_time;
    private String status;
    private UserInfo user;
    /**
     * Kept as a HashMap rather than Map because the Parcel constructor casts readSerializable's
     * result back to that class.
     */
    private HashMap<String, String> manage;

    public VipCardInfoModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. With most fields being strings, a mismatch
     * does not fail and silently swaps values.
     */
    protected VipCardInfoModel(Parcel in) {
        this.uid = in.readString();
        this.no = in.readString();
        this.prefix = in.readString();
        this.phone = in.readString();
        this.show_phone = in.readString();
        this.carno = in.readString();
        this.show_carno = in.readString();
        this.join_time = in.readString();
        this.status = in.readString();
        // Uses UserInfo's class loader so the nested Parcelable class can be found when
        // unparcelled. It gives null when null was written.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        // An unchecked cast: readSerializable returns a Serializable, and writeSerializable stored
        // this HashMap or null, so the cast holds for parcels this class wrote.
        this.manage = (HashMap<String, String>) in.readSerializable();
    }

    public String getUid() {
        return uid;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShow_phone() {
        return show_phone;
    }

    public void setShow_phone(String show_phone) {
        this.show_phone = show_phone;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getShow_carno() {
        return show_carno;
    }

    public void setShow_carno(String show_carno) {
        this.show_carno = show_carno;
    }

    public String getJoin_time() {
        return join_time;
    }

    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public UserInfo getUser() {
        return user;
    }

    public HashMap<String, String> getManage() {
        return manage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.no);
        dest.writeString(this.prefix);
        dest.writeString(this.phone);
        dest.writeString(this.show_phone);
        dest.writeString(this.carno);
        dest.writeString(this.show_carno);
        dest.writeString(this.join_time);
        dest.writeString(this.status);
        // Passes flags on so the nested user is written under the same rules as its parent.
        dest.writeParcelable(this.user, flags);
        dest.writeSerializable(this.manage);
    }

    public static final Creator<VipCardInfoModel> CREATOR = new Creator<VipCardInfoModel>() {
        @Override
        public VipCardInfoModel createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which carries the read order.
            return new VipCardInfoModel(source);
        }

        @Override
        public VipCardInfoModel[] newArray(int size) {
            return new VipCardInfoModel[size];
        }
    };
}
