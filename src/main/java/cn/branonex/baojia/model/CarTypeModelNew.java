/*
 * Serializable trim record holding identity, a series link, engine and power data kept as strings,
 * market attributes and two local selection flags. The numeric getters parse their strings through
 * toFloat, which returns 0 for anything it cannot parse. Series id and logo fall back to the
 * attached CarSeriesModel when empty; the id fallback is cached in the field, the logo fallback is
 * not.
 */
package cn.branonex.baojia.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CarTypeModelNew implements Serializable {

    private int species; // 1 燃油车, 2 新能源车
    /**
     * Power and displacement each come as a raw numeric string, read back as a float, and as a
     * separate display string returned as is.
     */
    private String car_id, seriesId, seriesName, seriesLogo, car_name, jtexts, button_name, link, link_from, exhaust,
            exhaust_str, max_power_str, max_power, peak_power, peak_power_str, horse_power, trans_type,
            gear_num, add_press_type, inhale_type, seat_nums;

    private CarMarketAttributeModel market_attribute;
    /**
     * Optional series object used as a fallback source by getSeriesId and getSeriesLogo.
     */
    private CarSeriesModel serial;

    // 本地扩展字段
    private boolean local_compare_select;
    /**
     * Both selection flags start false and change only through their setters.
     */
    private boolean local_delete_select;

    public String getAdd_press_type() {
        return add_press_type;
    }

    public String getButton_name() {
        return button_name;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    /**
     * Parses a float and maps any failure to 0: "1.5" gives 1.5, while "1.5T" and null both give 0
     * (null raises a NullPointerException, caught here). A genuine "0" therefore looks the same as
     * a missing value.
     */
    private float toFloat(String number) {
        try {
            return Float.parseFloat(number);
        } catch (Exception e) {
            return 0.F;
        }
    }

    /**
     * Float view of exhaust through toFloat; the setter takes a String and the _str field keeps
     * the display text.
     */
    public float getExhaust() {
        return toFloat(this.exhaust);
    }

    public String getExhaust_str() {
        return exhaust_str;
    }

    public String getGear_num() {
        return gear_num;
    }

    public String getHorse_power() {
        return horse_power;
    }

    public String getInhale_type() {
        return inhale_type;
    }

    public String getJtexts() {
        return jtexts;
    }

    public String getLink() {
        return link;
    }

    public String getLink_from() {
        return link_from;
    }

    /**
     * Unlike CarSeriesModel.getMarket_attribute, this returns null when nothing was set.
     */
    public CarMarketAttributeModel getMarket_attribute() {
        return market_attribute;
    }

    public float getMax_power() {
        return toFloat(this.max_power);
    }

    public String getMax_power_str() {
        return max_power_str;
    }

    public float getPeak_power() {
        return toFloat(this.peak_power);
    }

    public String getPeak_power_str() {
        return peak_power_str;
    }

    public String getSeat_nums() {
        return seat_nums;
    }

    public CarSeriesModel getSerial() {
        return serial;
    }

    /**
     * Falls back to the series id only when its own id is null or empty and the series id is
     * non-empty, then stores it. After that, a later setSerial no longer changes the result. With
     * both empty, the original null or empty value is returned.
     */
    public String getSeriesId() {
        if (TextUtils.isEmpty(seriesId)) {
            if (serial != null && !TextUtils.isEmpty(serial.getSerialID())) {
                seriesId = serial.getSerialID();
            }
        }
        return seriesId;
    }

    /**
     * When its own logo is null or empty and a series is attached, returns serial.getPicture(),
     * which fills "{0}" with "3". The result is not stored, so changing the series changes the
     * result. Without a series, the empty value is returned.
     */
    public String getSeriesLogo() {
        if (TextUtils.isEmpty(seriesLogo)) {
            if (serial != null) {
                return serial.getPicture();
            }
        }
        return seriesLogo;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public int getSpecies() {
        return species;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public boolean isLocal_compare_select() {
        return local_compare_select;
    }

    public boolean isLocal_delete_select() {
        return local_delete_select;
    }

    public void setAdd_press_type(String add_press_type) {
        this.add_press_type = add_press_type;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public void setExhaust(String exhaust) {
        this.exhaust = exhaust;
    }

    public void setExhaust_str(String exhaust_str) {
        this.exhaust_str = exhaust_str;
    }

    public void setGear_num(String gear_num) {
        this.gear_num = gear_num;
    }

    public void setHorse_power(String horse_power) {
        this.horse_power = horse_power;
    }

    public void setInhale_type(String inhale_type) {
        this.inhale_type = inhale_type;
    }

    public void setJtexts(String jtexts) {
        this.jtexts = jtexts;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLink_from(String link_from) {
        this.link_from = link_from;
    }

    public void setLocal_compare_select(boolean local_compare_select) {
        this.local_compare_select = local_compare_select;
    }

    public void setLocal_delete_select(boolean local_delete_select) {
        this.local_delete_select = local_delete_select;
    }

    public void setMarket_attribute(CarMarketAttributeModel market_attribute) {
        this.market_attribute = market_attribute;
    }

    public void setMax_power(String max_power) {
        this.max_power = max_power;
    }

    public void setMax_power_str(String max_power_str) {
        this.max_power_str = max_power_str;
    }

    public void setPeak_power(String peak_power) {
        this.peak_power = peak_power;
    }

    public void setPeak_power_str(String peak_power_str) {
        this.peak_power_str = peak_power_str;
    }

    public void setSeat_nums(String seat_nums) {
        this.seat_nums = seat_nums;
    }

    public void setSerial(CarSeriesModel serial) {
        this.serial = serial;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesLogo(String seriesLogo) {
        this.seriesLogo = seriesLogo;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSpecies(int species) {
        this.species = species;
    }

    public void setTrans_type(String trans_type) {
        this.trans_type = trans_type;
    }
}
