/*
 * Plain holder for one city entry: an ID, a display name, an English name and a code, each kept as
 * a String with a matching getter and setter.
 */
package cn.branonex.dratetia.module.cartype.model.citylist;

public class YiCheCityModel {
    /**
     * Even the ID stays a String here, and every field reads null until its setter runs.
     */
    private String CityID;
    private String CityName;
    private String EngName;
    private String CityCode;

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getEngName() {
        return EngName;
    }

    public void setEngName(String engName) {
        EngName = engName;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }
}
