/*
 * Response wrapper exposing a nested data object that holds a list of user ids as strings, read
 * through public fields with no accessors.
 */
package cn.branonex.dratetia.model.friends;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonFollowingUidList extends JsonBaseResult {
    /**
     * data : {"uids":["string"]}
     */


    public Data data;

    public static class Data {
        public List<String> uids;
    }
}
