package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The provinces, or the cities of one province. */
public class JsonYiCheCity extends JsonBaseResult {
    public List<YiCheCityModle> data;
}
