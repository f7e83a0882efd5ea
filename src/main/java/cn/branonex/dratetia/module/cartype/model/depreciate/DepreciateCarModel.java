/*
 * Describes one discounted car offer, joining a news item, a dealer, a city and a car with its
 * prices, discount, store state and sale region, a picture and news link, an end date and a
 * remaining-day count. Almost everything is a String; only Is4s and RemainDay are ints. It
 * implements Parcelable so Android can move instances between components: writeToParcel writes all
 * 25 values in one fixed sequence, the Parcel constructor reads them back in exactly that
 * sequence, and CREATOR is the entry point Android uses to rebuild objects.
 */
package cn.branonex.dratetia.module.cartype.model.depreciate;

import android.os.Parcel;
import android.os.Parcelable;

public class DepreciateCarModel implements Parcelable {
    private String NewsID;
    private String DealerID;
    private String DealerName;
    private String DealerBizMode;
    private String UpdateTime;
    private String CarID;
    private String CiytID;
    /**
     * Prices and the discount are Strings, passed on without parsing; arithmetic or sorting on
     * them needs an explicit conversion, since as text "9" sorts after "10".
     */
    private String ReferPrice;
    private String ActPrice;
    private String FavPrice;
    private String Discount;
    private String IsPresent;
    private String PrePrice;
    private String SerialID;
    private String SerialName;
    private String CallCenterNumber;
    private String StoreState;
    private String SaleRegion;
    private String PreInfo;
    /**
     * Is4s defaults to 0 when unset; it is one of only two ints and must be written and read with
     * writeInt and readInt.
     */
    private int Is4s;
    private String CarName;
    private String PicUrl;
    private String NewsUrl;
    private String EndDateTime;
    /**
     * RemainDay is an int defaulting to 0 when never set, so a missing value and a real 0 look the
     * same.
     */
    private int RemainDay;

    public void setNewsID(String newsID) {
        NewsID = newsID;
    }

    public void setDealerID(String dealerID) {
        DealerID = dealerID;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public void setDealerBizMode(String dealerBizMode) {
        DealerBizMode = dealerBizMode;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public void setCarID(String carID) {
        CarID = carID;
    }

    public void setCiytID(String ciytID) {
        CiytID = ciytID;
    }

    public void setReferPrice(String referPrice) {
        ReferPrice = referPrice;
    }

    public void setActPrice(String actPrice) {
        ActPrice = actPrice;
    }

    public void setFavPrice(String favPrice) {
        FavPrice = favPrice;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public void setIsPresent(String isPresent) {
        IsPresent = isPresent;
    }

    public void setPrePrice(String prePrice) {
        PrePrice = prePrice;
    }

    public void setSerialID(String serialID) {
        SerialID = serialID;
    }

    public void setCallCenterNumber(String callCenterNumber) {
        CallCenterNumber = callCenterNumber;
    }

    public void setStoreState(String storeState) {
        StoreState = storeState;
    }

    public void setSaleRegion(String saleRegion) {
        SaleRegion = saleRegion;
    }

    public void setPreInfo(String preInfo) {
        PreInfo = preInfo;
    }

    public void setIs4s(int is4s) {
        Is4s = is4s;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public void setNewsUrl(String newsUrl) {
        NewsUrl = newsUrl;
    }

    public void setEndDateTime(String endDateTime) {
        EndDateTime = endDateTime;
    }

    public void setRemainDay(int remainDay) {
        RemainDay = remainDay;
    }

    public String getNewsID() {
        return NewsID;
    }

    public String getDealerID() {
        return DealerID;
    }

    public String getDealerName() {
        return DealerName;
    }

    public String getDealerBizMode() {
        return DealerBizMode;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public String getCarID() {
        return CarID;
    }

    public String getCiytID() {
        return CiytID;
    }

    public String getReferPrice() {
        return ReferPrice;
    }

    public String getActPrice() {
        return ActPrice;
    }

    public String getFavPrice() {
        return FavPrice;
    }

    public String getDiscount() {
        return Discount;
    }

    public String getIsPresent() {
        return IsPresent;
    }

    public String getPrePrice() {
        return PrePrice;
    }

    public String getSerialID() {
        return SerialID;
    }

    public String getCallCenterNumber() {
        return CallCenterNumber;
    }

    public String getStoreState() {
        return StoreState;
    }

    public String getSaleRegion() {
        return SaleRegion;
    }

    public String getPreInfo() {
        return PreInfo;
    }

    public int getIs4s() {
        return Is4s;
    }

    public String getCarName() {
        return CarName;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public String getNewsUrl() {
        return NewsUrl;
    }

    public String getEndDateTime() {
        return EndDateTime;
    }

    public int getRemainDay() {
        return RemainDay;
    }

    public String getSerialName() {
        return SerialName;
    }

    public void setSerialName(String serialName) {
        SerialName = serialName;
    }

    /**
     * Returns 0 because no field is a file descriptor; only Strings and ints go into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores values by position, not by name, so this write sequence and the reads in
        // the Parcel constructor must match one for one. The 19th value is Is4s via writeInt and
        // the 24th is RemainDay; reading either with readString would misalign every value after
        // it.
        dest.writeString(this.NewsID);
        dest.writeString(this.DealerID);
        dest.writeString(this.DealerName);
        dest.writeString(this.DealerBizMode);
        dest.writeString(this.UpdateTime);
        dest.writeString(this.CarID);
        dest.writeString(this.CiytID);
        dest.writeString(this.ReferPrice);
        dest.writeString(this.ActPrice);
        dest.writeString(this.FavPrice);
        dest.writeString(this.Discount);
        dest.writeString(this.IsPresent);
        dest.writeString(this.PrePrice);
        dest.writeString(this.SerialID);
        dest.writeString(this.CallCenterNumber);
        dest.writeString(this.StoreState);
        dest.writeString(this.SaleRegion);
        dest.writeString(this.PreInfo);
        dest.writeInt(this.Is4s);
        dest.writeString(this.CarName);
        dest.writeString(this.PicUrl);
        dest.writeString(this.NewsUrl);
        dest.writeString(this.EndDateTime);
        dest.writeInt(this.RemainDay);
        // SerialName is written last although it is declared right after SerialID, and the
        // constructor also reads it last; new fields should likewise be appended at the same
        // position in both methods.
        dest.writeString(this.SerialName);
    }

    /**
     * No-argument constructor for building an instance through setters; every String starts null
     * and both ints start at 0.
     */
    public DepreciateCarModel() {
    }

    /**
     * Reads the 25 values in the exact order writeToParcel wrote them; a null String written by
     * writeString comes back as null from readString.
     */
    protected DepreciateCarModel(Parcel in) {
        this.NewsID = in.readString();
        this.DealerID = in.readString();
        this.DealerName = in.readString();
        this.DealerBizMode = in.readString();
        this.UpdateTime = in.readString();
        this.CarID = in.readString();
        this.CiytID = in.readString();
        this.ReferPrice = in.readString();
        this.ActPrice = in.readString();
        this.FavPrice = in.readString();
        this.Discount = in.readString();
        this.IsPresent = in.readString();
        this.PrePrice = in.readString();
        this.SerialID = in.readString();
        this.CallCenterNumber = in.readString();
        this.StoreState = in.readString();
        this.SaleRegion = in.readString();
        this.PreInfo = in.readString();
        this.Is4s = in.readInt();
        this.CarName = in.readString();
        this.PicUrl = in.readString();
        this.NewsUrl = in.readString();
        this.EndDateTime = in.readString();
        this.RemainDay = in.readInt();
        this.SerialName = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<DepreciateCarModel> CREATOR = new DepreciateCarCreator();
}
