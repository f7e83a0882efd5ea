/*
 * Parcelable pair of two ids that exposes getters only; the no-arg constructor leaves both ids
 * null. writeToParcel and the Parcel constructor both handle uid then oid, and that order must
 * stay the same on both sides.
 */
package cn.branonex.dratetia.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user's vote: who voted (uid) and for which option (oid).
 */
public class BisUserVote implements Parcelable {

    private String uid;
    private String oid;

    public BisUserVote() {
    }

    /**
     * Reads uid before oid to match writeToParcel; swapping the order on either side silently
     * swaps the two ids.
     */
    protected BisUserVote(Parcel in) {
        uid = in.readString();
        oid = in.readString();
    }

    public static final Creator<BisUserVote> CREATOR = new Creator<BisUserVote>() {
        @Override
        public BisUserVote createFromParcel(Parcel in) {
            return new BisUserVote(in);
        }

        @Override
        public BisUserVote[] newArray(int size) {
            return new BisUserVote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(oid);
    }

    public String getUid() {
        return uid;
    }

    public String getOid() {
        return oid;
    }
}
