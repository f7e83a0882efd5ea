package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The price drops of a series in a city. */
public class JsonCarDepreciate extends JsonBaseResult {
    public List<CarDepreciateModel> data;

    public List<CarDepreciateModel> getData() {
        return data;
    }
}
