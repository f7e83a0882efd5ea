/*
 * Result wrapper whose public data field holds a list of MainHeadViewModel sections and a position
 * string.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonMainHeadView extends JsonBaseResult {
    public Data data;

    public static class Data {
        public List<MainHeadViewModel> list;
        public String pos;
    }
}
