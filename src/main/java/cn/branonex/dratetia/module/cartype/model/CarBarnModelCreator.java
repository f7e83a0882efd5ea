package cn.branonex.dratetia.module.cartype.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CarBarnModel from a parcel (the constructor reads what writeToParcel wrote).
 */
public class CarBarnModelCreator implements Parcelable.Creator<CarBarnModel> {

    @Override
    public CarBarnModel createFromParcel(Parcel source) {
        return new CarBarnModel(source);
    }

    @Override
    public CarBarnModel[] newArray(int size) {
        return new CarBarnModel[size];
    }
}
