package cn.branonex.baojia.event;

/** A car type picked in the quote module, as the forum's composer takes it. */
public class CarSelectedEvent {
    public String carId;
    public String carName;
    public String carSeries;
    public String seriesLogo;

    public CarSelectedEvent(String carId, String carName, String carSeries, String seriesLogo) {
        this.carId = carId;
        this.carName = carName;
        this.carSeries = carSeries;
        this.seriesLogo = seriesLogo;
    }
}
