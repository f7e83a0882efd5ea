/*
 * A car type's config as read-only data. car_id and car_name name the car, serial and
 * market_attribute hold its series and prices, and params lists its values.
 */
package cn.branonex.baojia.model.config;

import cn.branonex.baojia.model.CarMarketAttributeModel;
import cn.branonex.baojia.model.CarSeriesModel;

import java.io.Serializable;
import java.util.List;

/** A car type's config: the car, its series, its prices and its values per config row. */
public class CarConfigDetailModel implements Serializable {
    private String car_id;
    private String car_name;
    private CarSeriesModel serial;
    private CarMarketAttributeModel market_attribute;
    /**
     * Each value names its config row by param_id, so values are matched to rows by id, not by
     * list position.
     */
    private List<CarParamsDetailModel> params;

    public String getCar_id() {
        return car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public CarSeriesModel getSerial() {
        return serial;
    }

    public CarMarketAttributeModel getMarket_attribute() {
        return market_attribute;
    }

    public List<CarParamsDetailModel> getParams() {
        return params;
    }
}
