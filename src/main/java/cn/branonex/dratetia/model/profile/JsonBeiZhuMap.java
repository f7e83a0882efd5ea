package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;
import java.util.Map;

/**
 * The user's remarks for other users: uid to remark.
 */
public class JsonBeiZhuMap extends JsonBaseResult {

    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

}
