package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

/** Whether the praise entry is switched on in the host's forum. */
public class JsonCarPraiseIcon extends JsonBaseResult {
    public DataBean data;

    public static class DataBean {
        public String switchStatue;
    }
}
