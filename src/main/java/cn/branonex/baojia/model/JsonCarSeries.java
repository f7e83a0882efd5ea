package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

/** A series with its car types. */
public class JsonCarSeries extends JsonBaseResult {
    public CarSeriesModel data;

    public CarSeriesModel getData() {
        return data;
    }
}
