package cn.branonex.dratetia.module.cartype.model.depreciate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DepreciateCarModel from a parcel (the constructor reads what writeToParcel wrote).
 */
public class DepreciateCarCreator implements Parcelable.Creator<DepreciateCarModel> {

    @Override
    public DepreciateCarModel createFromParcel(Parcel source) {
        return new DepreciateCarModel(source);
    }

    @Override
    public DepreciateCarModel[] newArray(int size) {
        return new DepreciateCarModel[size];
    }
}
