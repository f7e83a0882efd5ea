/*
 * Holds one price-drop record as received, with getters only and no setters. It is Serializable,
 * so a whole record can travel between screens in an Intent extra.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * A price drop of one car at one dealer: the car and series, the dealer, the prices (in ten
 * thousands), the gift it comes with, and the days it still runs.
 */
public class CarDepreciateModel implements Serializable {
    private String SerialID;
    private String CarID;
    private String CarName;
    private String NewsID;
    private String DealerID;
    private String DealerName;
    private String CityID;
    private String PicUrl;
    /**
     * Prices and remaining days are kept as text, so a caller doing arithmetic must parse them and
     * allow for null or non-numeric values.
     */
    private String ActPrice;
    private String ReferPrice;
    private String FavPrice;
    private String RemainDay;
    private String IsPresent;
    private String PreInfo;
    /**
     * The only numeric field; left at 0 when no value is set.
     */
    private int Is4s;
    private String UpdateTime;
    private String EndDateTime;

    public String getSerialID() {
        return SerialID;
    }

    public String getCarID() {
        return CarID;
    }

    public String getCarName() {
        return CarName;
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

    /**
     * Returns the CityID field despite the getter's spelling.
     */
    public String getCiytID() {
        return CityID;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public String getActPrice() {
        return ActPrice;
    }

    public String getReferPrice() {
        return ReferPrice;
    }

    public String getFavPrice() {
        return FavPrice;
    }

    public String getRemainDay() {
        return RemainDay;
    }

    public String getIsPresent() {
        return IsPresent;
    }

    public String getPreInfo() {
        return PreInfo;
    }

    public int getIs4s() {
        return Is4s;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public String getEndDateTime() {
        return EndDateTime;
    }
}
