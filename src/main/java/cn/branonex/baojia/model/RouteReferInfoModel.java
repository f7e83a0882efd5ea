/*
 * A plain holder of where a series page was reached from, with one getter and one setter per field
 * and no checks, so any field may stay null until set.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * Where a series page was reached from (brand, tag, price and country filters, series), sent
 * with the route report.
 */
public class RouteReferInfoModel implements Serializable {
    private String brand;
    private String subsec_name;
    private String price;
    private String country;
    /**
     * The series id is kept as a String, like serialId in RouteModel, so it goes into the report
     * as text.
     */
    private String ser_id;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSubsec_name() {
        return subsec_name;
    }

    public void setSubsec_name(String subsec_name) {
        this.subsec_name = subsec_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSer_id() {
        return ser_id;
    }

    public void setSer_id(String ser_id) {
        this.ser_id = ser_id;
    }
}
