/*
 * Extends the car type model with price, level, id tree and fuel consumption fields and keeps them
 * across Parcel round trips. writeToParcel lets the parent write its fields first and then appends
 * these nine strings. The Parcel constructor calls super(in) before reading the same nine in the
 * same order. Every value here, prices and fuel figures included, is held as a String.
 */
package cn.branonex.dratetia.module.cartype.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

public class CarBarnModel extends CarTypeModel {

    private String parent_id;

    /**
     * Min and max are stored as given; nothing here compares the two strings.
     */
    private String official_refer_price_min;

    private String official_refer_price_max;

    private String car_level1;

    private String id_tree;

    private String oil_consume_min;

    private String oil_consume_max;

    private String oil_consume;
    private String type;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getOfficial_refer_price_min() {
        return official_refer_price_min;
    }

    public void setOfficial_refer_price_min(String official_refer_price_min) {
        this.official_refer_price_min = official_refer_price_min;
    }

    public String getOfficial_refer_price_max() {
        return official_refer_price_max;
    }

    public void setOfficial_refer_price_max(String official_refer_price_max) {
        this.official_refer_price_max = official_refer_price_max;
    }

    public String getCar_level1() {
        return car_level1;
    }

    public void setCar_level1(String car_level1) {
        this.car_level1 = car_level1;
    }

    public String getId_tree() {
        return id_tree;
    }

    public void setId_tree(String id_tree) {
        this.id_tree = id_tree;
    }

    public String getOil_consume_min() {
        return oil_consume_min;
    }

    public void setOil_consume_min(String oil_consume_min) {
        this.oil_consume_min = oil_consume_min;
    }

    public String getOil_consume_max() {
        return oil_consume_max;
    }

    public void setOil_consume_max(String oil_consume_max) {
        this.oil_consume_max = oil_consume_max;
    }

    public String getOil_consume() {
        return oil_consume;
    }

    public void setOil_consume(String oil_consume) {
        this.oil_consume = oil_consume;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Overrides the parent's value with 0, meaning no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first: the parent's fields sit at the start of the parcel, and the constructor
        // reads them with super(in) before these strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.parent_id);
        dest.writeString(this.official_refer_price_min);
        dest.writeString(this.official_refer_price_max);
        dest.writeString(this.car_level1);
        dest.writeString(this.id_tree);
        dest.writeString(this.oil_consume_min);
        dest.writeString(this.oil_consume_max);
        dest.writeString(this.oil_consume);
        dest.writeString(this.type);
    }

    public CarBarnModel() {
    }

    /**
     * Mirrors writeToParcel. super(in) consumes the parent's part of the parcel, and then the nine
     * strings are read in write order, so moving one read shifts every later value into the wrong
     * field.
     */
    protected CarBarnModel(Parcel in) {
        super(in);
        this.parent_id = in.readString();
        this.official_refer_price_min = in.readString();
        this.official_refer_price_max = in.readString();
        this.car_level1 = in.readString();
        this.id_tree = in.readString();
        this.oil_consume_min = in.readString();
        this.oil_consume_max = in.readString();
        this.oil_consume = in.readString();
        this.type = in.readString();
    }

    /**
     * The platform reads this field by name on the concrete class, and this declaration hides any
     * CREATOR the parent type defines.
     */
    public static final Parcelable.Creator<CarBarnModel> CREATOR = new CarBarnModelCreator();
}
