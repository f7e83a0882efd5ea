package cn.branonex.dratetia.model.main;

import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

/**
 * A page of the car-card stream: its rows, the users they name (by uid) and the cursor of the
 * next page.
 */
public class JsonNearStream extends JsonBaseResult {

    public Data data;

    public static class Data {
        public List<NearStreamModel> result;
        public Map<String, UserInfo> users;
        public String pos;
    }
}
