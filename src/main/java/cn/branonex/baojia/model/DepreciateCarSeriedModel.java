/*
 * Result subclass whose data field holds a list of CarSeriesModel entries.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * 特价车辆
 */
public class DepreciateCarSeriedModel extends JsonBaseResult {
    public List<CarSeriesModel> data;
}
