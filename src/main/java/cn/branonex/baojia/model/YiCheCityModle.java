package cn.branonex.baojia.model;

import java.io.Serializable;

/** A province or city of the dealer regions (provinces list their cities by CityID). */
public class YiCheCityModle implements Serializable {
    private String CityID;
    private String CityName;

    public String getCityID() {
        return CityID;
    }

    public String getCityName() {
        return CityName;
    }
}
