/*
 * Holds one dealer's profile: numeric id, short and full names, business mode, two phone values,
 * sales address, map coordinates and the city it belongs to. Values are stored exactly as set and
 * returned unchanged, with no validation.
 */
package cn.branonex.dratetia.module.cartype.model.depreciate;

public class DealerModel {
    private int DealerID;
    private String DealerName;
    private String DealerFullName;
    private int DealerBizMode;
    private String DealerTel;
    /**
     * DealerTel and CallCenterNumber are separate Strings; neither falls back to the other when
     * empty.
     */
    private String CallCenterNumber;
    private String DealerSaleAddr;
    /**
     * Coordinates are doubles defaulting to 0.0, so an unset position reads as latitude 0,
     * longitude 0 rather than as missing; check for that before placing it on a map.
     */
    private double BaiduMapLat;
    private double BaiduMapLng;
    /**
     * CityID is an int here, while YiCheCityModel keeps its CityID as a String, so matching the
     * two needs a conversion such as Integer.parseInt.
     */
    private int CityID;
    private String CityName;

    public void setDealerID(int dealerID) {
        DealerID = dealerID;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public void setDealerFullName(String dealerFullName) {
        DealerFullName = dealerFullName;
    }

    public void setDealerBizMode(int dealerBizMode) {
        DealerBizMode = dealerBizMode;
    }

    public void setDealerTel(String dealerTel) {
        DealerTel = dealerTel;
    }

    public void setCallCenterNumber(String callCenterNumber) {
        CallCenterNumber = callCenterNumber;
    }

    public void setDealerSaleAddr(String dealerSaleAddr) {
        DealerSaleAddr = dealerSaleAddr;
    }

    public void setBaiduMapLat(double baiduMapLat) {
        BaiduMapLat = baiduMapLat;
    }

    public void setBaiduMapLng(double baiduMapLng) {
        BaiduMapLng = baiduMapLng;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public int getDealerID() {
        return DealerID;
    }

    public String getDealerName() {
        return DealerName;
    }

    public String getDealerFullName() {
        return DealerFullName;
    }

    public int getDealerBizMode() {
        return DealerBizMode;
    }

    public String getDealerTel() {
        return DealerTel;
    }

    public String getCallCenterNumber() {
        return CallCenterNumber;
    }

    public String getDealerSaleAddr() {
        return DealerSaleAddr;
    }

    public double getBaiduMapLat() {
        return BaiduMapLat;
    }

    public double getBaiduMapLng() {
        return BaiduMapLng;
    }

    public int getCityID() {
        return CityID;
    }

    public String getCityName() {
        return CityName;
    }
}
