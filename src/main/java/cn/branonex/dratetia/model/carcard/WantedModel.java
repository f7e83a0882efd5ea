/*
 * Moves a reward offer between Android components by writing uid, avatar and max_gold to a Parcel,
 * then rebuilding the object from that Parcel through CREATOR.
 */
package cn.branonex.dratetia.model.carcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reward a car's owner is sought with: who offers it (uid, avatar) and the most gold offered.
 * Travels inside a car card's Parcel.
 */
public class WantedModel implements Parcelable {

    private String uid;
    private String avatar;
    private int max_gold;

    public WantedModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, then an int.
     * Changing or adding a field in one method but not the other shifts every later read.
     */
    protected WantedModel(Parcel in) {
        uid = in.readString();
        avatar = in.readString();
        max_gold = in.readInt();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMax_gold() {
        return max_gold;
    }

    public void setMax_gold(int max_gold) {
        this.max_gold = max_gold;
    }

    @Override
    public int describeContents() {
        // Returns zero because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeInt(max_gold);
    }

    public static final Creator<WantedModel> CREATOR = new Creator<WantedModel>() {
        @Override
        public WantedModel createFromParcel(Parcel source) {
            return new WantedModel(source);
        }

        @Override
        public WantedModel[] newArray(int size) {
            return new WantedModel[size];
        }
    };
}
