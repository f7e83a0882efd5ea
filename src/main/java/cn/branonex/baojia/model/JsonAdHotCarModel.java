package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The hot brands shown above the brand list. */
public class JsonAdHotCarModel extends JsonBaseResult {
    public List<CarTypeModel> data;

    public List<CarTypeModel> getData() {
        return data;
    }
}
