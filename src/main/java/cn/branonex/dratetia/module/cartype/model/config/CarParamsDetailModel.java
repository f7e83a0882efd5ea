/*
 * Holds one parameter value for one car style, linking a param_id and a car_style_id to its text
 * value, and lets Android pass it between components as a Parcelable. writeToParcel flattens the
 * four Strings in a fixed order and the Parcel constructor reads them back in that same order.
 */
package cn.branonex.dratetia.module.cartype.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆某概要下的具体信息
 *
 */
public class CarParamsDetailModel implements Parcelable {
    private String id;
    private String param_val;
    private String car_style_id;
    private String param_id;

    public void setId(String id) {
        this.id = id;
    }

    public void setParam_val(String param_val) {
        this.param_val = param_val;
    }

    public void setCar_style_id(String car_style_id) {

        this.car_style_id = car_style_id;
    }

    public void setParam_id(String param_id) {
        this.param_id = param_id;
    }

    public String getId() {
        return id;
    }

    public String getParam_val() {
        return param_val;
    }

    public String getCar_style_id() {
        return car_style_id;
    }

    public String getParam_id() {
        return param_id;
    }

    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CarParamsDetailModel> CREATOR
            = new CarParamsDetailCreator();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this order in step with the Parcel constructor below: Parcel values carry no names,
        // so swapping two writes would swap id and param_val on the receiving side.
        parcel.writeString(id);
        parcel.writeString(param_val);
        parcel.writeString(car_style_id);
        parcel.writeString(param_id);
    }

    public CarParamsDetailModel() {
    }

    protected CarParamsDetailModel(Parcel parcel) {
        id = parcel.readString();
        param_val = parcel.readString();
        car_style_id = parcel.readString();
        param_id = parcel.readString();
    }

}
