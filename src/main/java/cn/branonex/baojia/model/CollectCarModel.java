package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * A car the user asked a floor price for, kept (locally and on the server) so that price drops
 * at its dealers can be matched: the car, its series, the city and when it was last matched.
 */
public class CollectCarModel implements Serializable {
    private String SerialID;
    private String SerialName;
    private String CarID;
    private String CarName;
    private String CarImage;
    private String CarYearType;
    private String CityID;
    private String CityName;
    /** 1 when a dealer lowered its price since the last look, 0 otherwise. */
    private int matchStatus;
    /** When the dealers' prices were last matched, in milliseconds. */
    private long matchTime;

    public String getSerialID() {
        return SerialID;
    }

    public void setSerialID(String serialID) {
        SerialID = serialID;
    }

    public String getSerialName() {
        return SerialName;
    }

    public void setSerialName(String serialName) {
        SerialName = serialName;
    }

    public String getCarID() {
        return CarID;
    }

    public void setCarID(String carID) {
        CarID = carID;
    }

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }

    public String getCarImage() {
        return CarImage;
    }

    public void setCarImage(String carImage) {
        CarImage = carImage;
    }

    public String getCarYearType() {
        return CarYearType;
    }

    public void setCarYearType(String carYearType) {
        CarYearType = carYearType;
    }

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

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public long getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(long matchTime) {
        this.matchTime = matchTime;
    }
}
