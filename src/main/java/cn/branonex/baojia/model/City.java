package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * A city the quote screens price for: the quote servers' id and its name.
 */
public class City implements Serializable {

    private String cityId;
    private String cityName;

    public City() {
    }

    public City(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
