/*
 * Acts as the Parcelable.Creator for OnTheRoadResultModel: createFromParcel hands the Parcel to
 * that class's Parcel constructor, and newArray allocates an empty typed array.
 */
package cn.branonex.dratetia.model.discovery.ontheroad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds OnTheRoadResultModel from a Parcel through its Parcel constructor.
 */
class OnTheRoadResultModelCreator implements Parcelable.Creator<OnTheRoadResultModel> {

    @Override
    public OnTheRoadResultModel createFromParcel(Parcel source) {
        return new OnTheRoadResultModel(source);
    }

    @Override
    public OnTheRoadResultModel[] newArray(int size) {
        return new OnTheRoadResultModel[size];
    }
}
