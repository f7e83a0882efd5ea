/*
 * Holds one fuel status record for a forum and a user and carries it across Android components as
 * a Parcelable; ForumModel embeds it as fuel_status. All nine fields are written by writeToParcel
 * and read back by CREATOR in the same order and with the same kinds: six strings, an int, a float
 * and an int. The no-argument constructor gives CREATOR an empty object whose fields it then
 * assigns directly.
 */
package cn.branonex.dratetia.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

public class JiaYouStatusModel implements Parcelable{

    private String id;
    private String fid;
    private String uid;
    /**
     * Level kept as text, separate from the int current_lv; the two are parcelled independently.
     */
    private String lv;
    private String ctime;
    private String add_date;
    private int current_lv;
    private float fuel_percent;
    /**
     * An int here, while ForumModel keeps its own can_fuel field as a string.
     */
    private int can_fuel;

    public String getAdd_date() {
        return add_date;
    }

    public int getCan_fuel() {
        return can_fuel;
    }

    public String getCtime() {
        return ctime;
    }

    public int getCurrent_lv() {
        return current_lv;
    }

    public String getFid() {
        return fid;
    }

    public float getFuel_percent() {
        return fuel_percent;
    }

    public String getId() {
        return id;
    }

    public String getLv() {
        return lv;
    }

    public String getUid() {
        return uid;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public void setCan_fuel(int can_fuel) {
        this.can_fuel = can_fuel;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setCurrent_lv(int current_lv) {
        this.current_lv = current_lv;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFuel_percent(float fuel_percent) {
        this.fuel_percent = fuel_percent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: any added field must be written and read at the same
     * position, or every later value comes from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.fid);
        dest.writeString(this.uid);
        dest.writeString(this.lv);
        dest.writeString(this.ctime);
        dest.writeString(this.add_date);
        dest.writeInt(this.current_lv);
        // Written with writeFloat and read with readFloat so the fractional part survives.
        dest.writeFloat(this.fuel_percent);
        dest.writeInt(this.can_fuel);
    }

    public JiaYouStatusModel() {
    }

    /**
     * Rebuilds the object in the same field order; assigning the private fields directly works
     * because the anonymous class is nested in this type.
     */
    public static final Creator<JiaYouStatusModel> CREATOR = new Creator<JiaYouStatusModel>(){
        @Override
        public JiaYouStatusModel createFromParcel(Parcel in) {
            JiaYouStatusModel jiaYouStatusModel = new JiaYouStatusModel();
            jiaYouStatusModel.id = in.readString();
            jiaYouStatusModel.fid = in.readString();
            jiaYouStatusModel.uid = in.readString();
            jiaYouStatusModel.lv = in.readString();
            jiaYouStatusModel.ctime = in.readString();
            jiaYouStatusModel.add_date = in.readString();
            jiaYouStatusModel.current_lv = in.readInt();
            jiaYouStatusModel.fuel_percent = in.readFloat();
            jiaYouStatusModel.can_fuel = in.readInt();
            return jiaYouStatusModel;
        }

        @Override
        public JiaYouStatusModel[] newArray(int size) {
            return new JiaYouStatusModel[size];
        }
    };


}
