package cn.branonex.dratetia.event;

/**
 * The car picked in the new-car part's car chooser, posted on the event bus by the app's courier
 * module (postSelectCarData) for the screen that asked for it.
 */
public class SelectCarEvent {
    public String brandId;
    public String brandName;
    public String brandLogo;
    public String seriesId;
    public String seriesName;
    public String carId;
    public String carName;
    public String logo;
    public String year;
    public String referPrice;
    public String country;
    public String carLevelName;
}
