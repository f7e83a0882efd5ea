package cn.branonex.dratetia.module.cartype.model.config;

import java.util.List;

/** A car type's config for the compare table: the car, its series, prices and values per row. */
public class JsonConfigDetailModel {
    private int id;
    private String full_name;
    private String series_name;
    private String series_logo;
    private String office_price;
    private String dealer_price;
    private List<CarParamsDetailModel> params;

    public int getId() {
        return id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getSeries_logo() {
        return series_logo;
    }

    public String getOffice_price() {
        return office_price;
    }

    public String getDealer_price() {
        return dealer_price;
    }

    public List<CarParamsDetailModel> getParams() {
        return params;
    }
}
