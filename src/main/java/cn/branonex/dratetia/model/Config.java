/*
 * Parcelable settings holder with a count that defaults to 10 and a boolean flag that defaults to
 * false.
 */
package cn.branonex.dratetia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable {

    private int at_max_num = 10;
    private boolean is_road_open;

    public Config() {

    }

    public int getAt_max_num() {
        return at_max_num;
    }

    public void setAt_max_num(int at_max_num) {
        this.at_max_num = at_max_num;
    }

    public boolean is_road_open() {
        return is_road_open;
    }

    public void setIs_road_open(boolean is_road_open) {
        this.is_road_open = is_road_open;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.at_max_num);
        // The flag travels as one byte, 1 for true and 0 for false; the reading constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.is_road_open ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, int then byte; reordering either
     * side corrupts both values.
     */
    protected Config(Parcel in) {
        this.at_max_num = in.readInt();
        this.is_road_open = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
