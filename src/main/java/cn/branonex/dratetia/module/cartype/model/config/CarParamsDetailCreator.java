package cn.branonex.dratetia.module.cartype.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CarParamsDetailModel from a parcel (the constructor reads what writeToParcel wrote).
 */
public class CarParamsDetailCreator implements Parcelable.Creator<CarParamsDetailModel> {

    @Override
    public CarParamsDetailModel createFromParcel(Parcel source) {
        return new CarParamsDetailModel(source);
    }

    @Override
    public CarParamsDetailModel[] newArray(int size) {
        return new CarParamsDetailModel[size];
    }
}
