/*
 * Holds one dealer's offer for a car as display values: dealer id and short name, vendor and
 * promoted prices, a contact number, sale range, address, coordinates and a linked news item with
 * its remaining days. Nearly every value is a String passed through unchanged, so any parsing or
 * formatting falls to the caller. A boolean check flag sits beside the data and changes through
 * setCheck independently of the other fields.
 */
package cn.branonex.dratetia.module.cartype.model.depreciate;

public class BisDealerModel {
    /**
     * bizMode is a String while DealerBizMode further down is an int; the two are separate fields
     * with separate setters, and nothing here keeps them in agreement.
     */
    private String bizMode;
    /**
     * check starts false for every new instance and changes only through setCheck.
     */
    private boolean check;
    private String dealerId;

    private String dealerShortName;
    private String vendorPrice;
    private String promotePrice;
    private String tel400;
    private String saleRange;
    private String address;
    /**
     * Longitude and Latitude stay as text; converting them to numbers is left to whoever reads
     * them.
     */
    private String Longitude;
    private String Latitude;
    private String newsTitle;
    private String newsUrl;
    private String newsRemainingDays;
    /**
     * DealerBizMode is 0 when never set, so an unset value cannot be told apart from a real 0.
     */
    private int DealerBizMode;

    public void setBizMode(String bizMode) {
        this.bizMode = bizMode;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setDealerShortName(String dealerShortName) {
        this.dealerShortName = dealerShortName;
    }

    public void setVendorPrice(String vendorPrice) {
        this.vendorPrice = vendorPrice;
    }

    public void setPromotePrice(String promotePrice) {
        this.promotePrice = promotePrice;
    }

    public void setTel400(String tel400) {
        this.tel400 = tel400;
    }

    public void setSaleRange(String saleRange) {
        this.saleRange = saleRange;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public void setNewsRemainingDays(String newsRemainingDays) {
        this.newsRemainingDays = newsRemainingDays;
    }

    public String getBizMode() {
        return bizMode;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getDealerShortName() {
        return dealerShortName;
    }

    public String getVendorPrice() {
        return vendorPrice;
    }

    public String getPromotePrice() {
        return promotePrice;
    }

    public String getTel400() {
        return tel400;
    }

    public String getSaleRange() {
        return saleRange;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getNewsRemainingDays() {
        return newsRemainingDays;
    }

    public int getDealerBizMode() {
        return DealerBizMode;
    }

    public void setDealerBizMode(int dealerBizMode) {
        DealerBizMode = dealerBizMode;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
