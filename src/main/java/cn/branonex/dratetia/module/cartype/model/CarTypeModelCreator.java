package cn.branonex.dratetia.module.cartype.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CarTypeModel from a parcel (the constructor reads what writeToParcel wrote).
 */
public class CarTypeModelCreator implements Parcelable.Creator<CarTypeModel> {

    @Override
    public CarTypeModel createFromParcel(Parcel source) {
        return new CarTypeModel(source);
    }

    @Override
    public CarTypeModel[] newArray(int size) {
        return new CarTypeModel[size];
    }
}
