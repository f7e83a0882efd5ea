/*
 * Plain holder for one car series with getters and setters only; it implements no interface and
 * extends nothing. Every price, fuel and level field is a String, so the class does no parsing or
 * range checking, and callers must handle null or non-numeric text themselves.
 */
package cn.branonex.dratetia.module.cartype.model;

import com.dodola.rocoo.Hack;

public class CarSeriesModel {

    /**
     * Shares the id, parent id, level, id tree and fuel field names with the car barn model but is
     * a separate class with no common parent, so a change to one is not reflected in the other.
     */
    private String id;
    private String parent_id;
    private String name;
    /**
     * Dealer prices come as a min, a max and a single value, each stored as given, with nothing
     * here relating the three.
     */
    private String dealer_price_min;
    private String dealer_price_max;
    private String dealer_price;
    private String group;
    /**
     * The official reference price bounds are also strings and are not checked against each other.
     */
    private String official_refer_price_min;
    private String official_refer_price_max;
    private String car_level1;
    private String id_tree;
    private String series_logo;
    /**
     * Sale status is a raw string; no values are defined or checked here.
     */
    private String sale_status;
    private String oil_consume_min;
    private String oil_consume_max;
    /**
     * office_price is separate from the official reference bounds, and no accessor derives one
     * from the other.
     */
    private String office_price;
    private String car_level_name;
    private String oil_consume;

    /**
     * This is the only numeric field. It reads 0 until setConcern is called, so an unset value
     * can't be told apart from an explicit 0.
     */
    private int concern;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Setters only assign and never validate, so an empty or null id is stored as it is.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDealer_price_min(String dealer_price_min) {
        this.dealer_price_min = dealer_price_min;
    }

    public void setDealer_price_max(String dealer_price_max) {
        this.dealer_price_max = dealer_price_max;
    }

    public void setDealer_price(String dealer_price) {
        this.dealer_price = dealer_price;
    }

    public String getId() {
        return id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public String getSeries_logo() {
        return series_logo;
    }

    public void setSeries_logo(String series_logo) {
        this.series_logo = series_logo;
    }

    public String getDealer_price_min() {
        return dealer_price_min;
    }

    public String getDealer_price_max() {
        return dealer_price_max;
    }

    public String getDealer_price() {
        return dealer_price;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setOfficial_refer_price_min(String official_refer_price_min) {
        this.official_refer_price_min = official_refer_price_min;
    }

    public void setOfficial_refer_price_max(String official_refer_price_max) {
        this.official_refer_price_max = official_refer_price_max;
    }

    public void setCar_level1(String car_level1) {
        this.car_level1 = car_level1;
    }

    public void setId_tree(String id_tree) {
        this.id_tree = id_tree;
    }

    public void setSale_status(String sale_status) {
        this.sale_status = sale_status;
    }

    public void setOil_consume_min(String oil_consume_min) {
        this.oil_consume_min = oil_consume_min;
    }

    public void setOil_consume_max(String oil_consume_max) {
        this.oil_consume_max = oil_consume_max;
    }

    public void setOffice_price(String office_price) {
        this.office_price = office_price;
    }

    public void setCar_level_name(String car_level_name) {
        this.car_level_name = car_level_name;
    }

    public void setOil_consume(String oil_consume) {
        this.oil_consume = oil_consume;
    }

    public String getOfficial_refer_price_min() {
        return official_refer_price_min;
    }

    public String getOfficial_refer_price_max() {
        return official_refer_price_max;
    }

    public String getCar_level1() {
        return car_level1;
    }

    public String getId_tree() {
        return id_tree;
    }

    public String getSale_status() {
        return sale_status;
    }

    public String getOil_consume_min() {
        return oil_consume_min;
    }

    public String getOil_consume_max() {
        return oil_consume_max;
    }

    public String getOffice_price() {
        return office_price;
    }

    public String getCar_level_name() {
        return car_level_name;
    }

    public String getOil_consume() {
        return oil_consume;
    }

    public int getConcern() {
        return concern;
    }

    public void setConcern(int concern) {
        this.concern = concern;
    }
}
