package cn.branonex.dratetia.module.cartype.model.config;

import java.util.List;

import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

/** A car type's config for the compare table: the car, its series and prices, and its values per row. */
public class JsonConfigDetailModel extends CarTypeModel {
    private List<CarParamsDetailModel> params;

    public List<CarParamsDetailModel> getParams() {
        return params;
    }
}
