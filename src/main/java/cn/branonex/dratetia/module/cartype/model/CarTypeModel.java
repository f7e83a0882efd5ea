/*
 * Holds one car type record as a flat set of mostly string fields, with getters and setters that
 * do no conversion or validation. The object can be flattened into an Android Parcel by
 * writeToParcel and rebuilt by the protected Parcel constructor. Both read and write the same 42
 * values in the same order, and that shared order is the only format: there is no version number
 * and there are no field tags. The two local selection flags travel through the parcel with
 * everything else, so a rebuilt copy keeps its compare and delete selection state.
 */
package cn.branonex.dratetia.module.cartype.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementing Parcelable lets instances be put into Android Intents and Bundles through the
 * CREATOR field at the bottom.
 */
public class CarTypeModel implements Parcelable {

    /**
     * Fields that hold numbers, such as year, the price ranges, exhaust and seat_nums, are kept as
     * String and never parsed here, so their format is whatever the setter or parcel supplied.
     */
    private String id;
    private String name;
    private String car_serial_id;
    private String year;
    private String buy_refer_price;
    private String dealer_price_min;
    private String dealer_price_max;
    private String rational_price_min;
    private String rational_price_max;
    private String official_refer_price;
    private String show_dealer_price;
    /**
     * Primitive int, so an instance that was never given a sale status reports 0 rather than null,
     * and the parcel always carries a number for it.
     */
    private int sale_status;
    private String promotion;
    private String trans_desc;
    private String trans_type1;
    private String trans_type2;
    private String exhaust;
    private String max_power;
    private String inhale_type;
    private String drive_type;
    private String fuel_type;
    private String body_doors;
    private String seat_nums;
    private String deleted;
    private String order;
    private String ctime;
    private String office_price;
    private String dealer_price;
    private String full_name;
    private String series_id;
    private String series_name;
    private String brand_id;
    private String brand_name;
    private String group;
    private String sub_group;
    private String series_logo;
    private boolean local_compare_select;// 是否已经被选中
    private boolean local_delete_select;// 是否已经选中了要删除但没删呢
    /**
     * Also a primitive int that defaults to 0; it is written and read with writeInt and readInt
     * right after the two selection bytes.
     */
    private int concern;
    private Integer right_type;// 权限类型
    private String car_level_name;// 车系级别
    /**
     * Boxed Integer, unlike the String seat_nums above; the two seat fields are separate and
     * nothing here keeps them in step.
     */
    private Integer def_seat_nums;
    
    public String getSeries_logo() {
        return series_logo;
    }

    public void setSeries_logo(String series_logo) {
        this.series_logo = series_logo;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCar_serial_id() {
        return car_serial_id;
    }

    public void setCar_serial_id(String car_serial_id) {
        this.car_serial_id = car_serial_id;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getBuy_refer_price() {
        return buy_refer_price;
    }

    public void setBuy_refer_price(String buy_refer_price) {
        this.buy_refer_price = buy_refer_price;
    }

    public String getDealer_price_min() {
        return dealer_price_min;
    }

    public void setDealer_price_min(String dealer_price_min) {
        this.dealer_price_min = dealer_price_min;
    }

    public String getDealer_price_max() {
        return dealer_price_max;
    }

    public void setDealer_price_max(String dealer_price_max) {
        this.dealer_price_max = dealer_price_max;
    }

    public String getRational_price_min() {
        return rational_price_min;
    }

    public void setRational_price_min(String rational_price_min) {
        this.rational_price_min = rational_price_min;
    }

    public String getRational_price_max() {
        return rational_price_max;
    }

    public void setRational_price_max(String rational_price_max) {
        this.rational_price_max = rational_price_max;
    }

    public int getSale_status() {
        return sale_status;
    }

    public void setSale_status(int sale_status) {
        this.sale_status = sale_status;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getTrans_desc() {
        return trans_desc;
    }

    public void setTrans_desc(String trans_desc) {
        this.trans_desc = trans_desc;
    }

    public String getTrans_type1() {
        return trans_type1;
    }

    public void setTrans_type1(String trans_type1) {
        this.trans_type1 = trans_type1;
    }

    public String getTrans_type2() {
        return trans_type2;
    }

    public void setTrans_type2(String trans_type2) {
        this.trans_type2 = trans_type2;
    }

    public String getExhaust() {
        return exhaust;
    }

    public void setExhaust(String exhaust) {
        this.exhaust = exhaust;
    }

    public String getMax_power() {
        return max_power;
    }

    public void setMax_power(String max_power) {
        this.max_power = max_power;
    }

    public String getInhale_type() {
        return inhale_type;
    }

    public void setInhale_type(String inhale_type) {
        this.inhale_type = inhale_type;
    }

    public String getDrive_type() {
        return drive_type;
    }

    public void setDrive_type(String drive_type) {
        this.drive_type = drive_type;
    }

    public String getFuel_type() {
        return fuel_type;
    }

    public void setFuel_type(String fuel_type) {
        this.fuel_type = fuel_type;
    }

    public String getBody_doors() {
        return body_doors;
    }

    public void setBody_doors(String body_doors) {
        this.body_doors = body_doors;
    }

    public String getSeat_nums() {
        return seat_nums;
    }

    public void setSeat_nums(String seat_nums) {
        this.seat_nums = seat_nums;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getOffice_price() {
        return office_price;
    }

    public void setOffice_price(String office_price) {
        this.office_price = office_price;
    }

    public String getDealer_price() {
        return dealer_price;
    }

    public void setDealer_price(String dealer_price) {
        this.dealer_price = dealer_price;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSub_group() {
        return sub_group;
    }

    public void setSub_group(String sub_group) {
        this.sub_group = sub_group;
    }

    public String getOfficial_refer_price() {
        return official_refer_price;
    }

    public void setOfficial_refer_price(String official_refer_price) {
        this.official_refer_price = official_refer_price;
    }

    public String getShow_dealer_price() {
        return show_dealer_price;
    }

    public void setShow_dealer_price(String show_dealer_price) {
        this.show_dealer_price = show_dealer_price;
    }

    public void setConcern(int concern) {
        this.concern = concern;
    }

    public int getConcern() {
        return concern;
    }

    public boolean isLocal_compare_select() {
        return local_compare_select;
    }

    public boolean isLocal_delete_select() {
        return local_delete_select;
    }

    public void setLocal_compare_select(boolean local_compare_select) {
        this.local_compare_select = local_compare_select;
    }

    public void setLocal_delete_select(boolean local_delete_select) {
        this.local_delete_select = local_delete_select;
    }

    /**
     * Can return null; assigning the result straight to an int unboxes it and throws
     * NullPointerException when no right type was set.
     */
    public Integer getRight_type() {
        return right_type;
    }

    public String getCar_level_name() {
        return car_level_name;
    }

    public void setCar_level_name(String car_level_name) {
        this.car_level_name = car_level_name;
    }

    public void setRight_type(Integer right_type) {
        this.right_type = right_type;
    }

    /**
     * Same null caution as getRight_type: unboxing an unset value throws NullPointerException.
     */
    public Integer getDef_seat_nums() {
        return def_seat_nums;
    }

    public void setDef_seat_nums(Integer def_seat_nums) {
        this.def_seat_nums = def_seat_nums;
    }

    /**
     * Returning 0 reports that the flattened data holds no file descriptors or other special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 42 fields in a fixed order that the Parcel constructor below mirrors call for
     * call, and flags is not consulted. Any field added, removed or reordered here must change
     * there at the same position, or every later read takes bytes meant for a different field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.car_serial_id);
        dest.writeString(this.year);
        dest.writeString(this.buy_refer_price);
        dest.writeString(this.dealer_price_min);
        dest.writeString(this.dealer_price_max);
        dest.writeString(this.rational_price_min);
        dest.writeString(this.rational_price_max);
        dest.writeString(this.official_refer_price);
        dest.writeString(this.show_dealer_price);
        // The twelfth slot is an int, not a string, so the reader must call readInt after exactly
        // eleven readString calls. If a string were read here instead, promotion and every field
        // after it would be decoded from the wrong bytes.
        dest.writeInt(this.sale_status);
        dest.writeString(this.promotion);
        dest.writeString(this.trans_desc);
        dest.writeString(this.trans_type1);
        dest.writeString(this.trans_type2);
        dest.writeString(this.exhaust);
        dest.writeString(this.max_power);
        dest.writeString(this.inhale_type);
        dest.writeString(this.drive_type);
        dest.writeString(this.fuel_type);
        dest.writeString(this.body_doors);
        dest.writeString(this.seat_nums);
        dest.writeString(this.deleted);
        dest.writeString(this.order);
        dest.writeString(this.ctime);
        dest.writeString(this.office_price);
        dest.writeString(this.dealer_price);
        dest.writeString(this.full_name);
        dest.writeString(this.series_id);
        dest.writeString(this.series_name);
        dest.writeString(this.brand_id);
        dest.writeString(this.brand_name);
        dest.writeString(this.group);
        dest.writeString(this.sub_group);
        dest.writeString(this.series_logo);
        // Each flag becomes one byte, 1 for true and 0 for false, because this code stores
        // booleans through writeByte.
        dest.writeByte(local_compare_select ? (byte) 1 : (byte) 0);
        dest.writeByte(local_delete_select ? (byte) 1 : (byte) 0);
        dest.writeInt(this.concern);
        // right_type and def_seat_nums are Integer and go through writeValue, which keeps a
        // null value.
        dest.writeValue(this.right_type);
        // car_level_name sits between the two writeValue calls, and the reader keeps it in that
        // same middle position.
        dest.writeString(this.car_level_name);
        dest.writeValue(this.def_seat_nums);
    }

    /**
     * Java would not supply a no-arg constructor once the Parcel constructor exists, so this one
     * is declared explicitly. It leaves every reference field null, both flags false and both ints
     * 0.
     */
    public CarTypeModel() {
    }

    /**
     * Rebuilds an instance by reading in exactly the writeToParcel order. It has no checks of its
     * own, so a parcel laid out by different code yields shifted or garbled fields.
     */
    protected CarTypeModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.car_serial_id = in.readString();
        this.year = in.readString();
        this.buy_refer_price = in.readString();
        this.dealer_price_min = in.readString();
        this.dealer_price_max = in.readString();
        this.rational_price_min = in.readString();
        this.rational_price_max = in.readString();
        this.official_refer_price = in.readString();
        this.show_dealer_price = in.readString();
        // Mirrors the writeInt for sale_status at the same twelfth position.
        this.sale_status = in.readInt();
        this.promotion = in.readString();
        this.trans_desc = in.readString();
        this.trans_type1 = in.readString();
        this.trans_type2 = in.readString();
        this.exhaust = in.readString();
        this.max_power = in.readString();
        this.inhale_type = in.readString();
        this.drive_type = in.readString();
        this.fuel_type = in.readString();
        this.body_doors = in.readString();
        this.seat_nums = in.readString();
        this.deleted = in.readString();
        this.order = in.readString();
        this.ctime = in.readString();
        this.office_price = in.readString();
        this.dealer_price = in.readString();
        this.full_name = in.readString();
        this.series_id = in.readString();
        this.series_name = in.readString();
        this.brand_id = in.readString();
        this.brand_name = in.readString();
        this.group = in.readString();
        this.sub_group = in.readString();
        this.series_logo = in.readString();
        // Any non-zero byte restores true, so only a written 0 gives false.
        this.local_compare_select = in.readByte() != 0;
        this.local_delete_select = in.readByte() != 0;
        this.concern = in.readInt();
        // After a round trip, right_type and def_seat_nums keep whatever value was written,
        // including null.
        this.right_type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.car_level_name = in.readString();
        this.def_seat_nums = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild CarTypeModel objects
     * from a parcel, so it must keep this name and stay static and final.
     */
    public static final Creator<CarTypeModel> CREATOR = new CarTypeModelCreator();
}
