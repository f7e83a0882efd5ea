package cn.branonex.dratetia.module.cartype.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ForumCarModel from a parcel (the constructor reads what writeToParcel wrote).
 */
public class ForumCarModelCreator implements Parcelable.Creator<ForumCarModel> {

    @Override
    public ForumCarModel createFromParcel(Parcel source) {
        return new ForumCarModel(source);
    }

    @Override
    public ForumCarModel[] newArray(int size) {
        return new ForumCarModel[size];
    }
}
