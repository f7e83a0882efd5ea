package cn.branonex.dratetia.model.information;

import java.util.Map;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * The answer that gives a topic's information id: data.info_tid.
 */
public class JsonInformationId extends JsonBaseResult {

    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
