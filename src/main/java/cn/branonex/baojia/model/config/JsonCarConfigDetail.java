package cn.branonex.baojia.model.config;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The configs of the asked car types. */
public class JsonCarConfigDetail extends JsonBaseResult {
    public List<CarConfigDetailModel> data;

    public List<CarConfigDetailModel> getData() {
        return data;
    }
}
