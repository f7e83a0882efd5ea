/*
 * Carries an admire level between Android components in a Parcel: writeToParcel writes unit then
 * level, and CREATOR rebuilds the object through the protected constructor.
 */
package cn.branonex.dratetia.model.star;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's admire level: level stars or diamonds, as unit says ("star" or another unit).
 */
public class AdmiresLevelModel implements Parcelable {
    public String unit;
    public float level;

    public AdmiresLevelModel() {
    }

    /**
     * The reads must match the write order in writeToParcel; changing a field on one side only
     * would misread the parcel.
     */
    protected AdmiresLevelModel(Parcel in) {
        unit = in.readString();
        level = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unit);
        dest.writeFloat(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdmiresLevelModel> CREATOR = new Creator<AdmiresLevelModel>() {
        @Override
        public AdmiresLevelModel createFromParcel(Parcel in) {
            return new AdmiresLevelModel(in);
        }

        @Override
        public AdmiresLevelModel[] newArray(int size) {
            return new AdmiresLevelModel[size];
        }
    };
}
