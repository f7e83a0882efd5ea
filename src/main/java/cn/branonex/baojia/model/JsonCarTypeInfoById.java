package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

/** One car type with its series and market attributes. */
public class JsonCarTypeInfoById extends JsonBaseResult {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public CarTypeModelNew car;
    }
}
