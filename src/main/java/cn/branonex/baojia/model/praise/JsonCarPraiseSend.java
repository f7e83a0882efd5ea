package cn.branonex.baojia.model.praise;

import cn.branonex.dratetia.model.JsonBaseResult;

/** The answer to a posted praise: the new praise's id. */
public class JsonCarPraiseSend extends JsonBaseResult {
    public DataBean data;

    public static class DataBean {
        public String id;
    }
}
