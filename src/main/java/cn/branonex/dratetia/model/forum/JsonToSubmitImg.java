package cn.branonex.dratetia.model.forum;

import java.util.Map;

import cn.branonex.dratetia.model.JsonBaseResult;

/** The answer to an image upload: the stored image's keys (the draft keeps "temp"). */
public class JsonToSubmitImg extends JsonBaseResult {

    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
