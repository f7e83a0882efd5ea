/*
 * Bundles the lowest-price form's inputs as seven strings with plain getters and setters; being
 * Serializable, it can be put into an Intent or Bundle as an extra.
 */
package cn.branonex.dratetia.module.cartype.model.depreciate;

import java.io.Serializable;

/** What the lowest-price form asks about: the car, the dealer and the city. */
public class AskFloorModel implements Serializable {
    /**
     * Ids sit beside their names for the car, the dealer and the city; each setter sets one field
     * and doesn't keep a pair consistent, so change both of a pair together.
     */
    private String carId;
    private String carName;
    /**
     * carImg is kept as given, with no check.
     */
    private String carImg;
    private String dealerId;
    private String dealerName;
    private String cityId;
    private String cityName;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarImg() {
        return carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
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
