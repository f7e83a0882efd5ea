/*
 * Holds the find-car conditions; each Condition pairs a key and a display name with its list of
 * options.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The find-car conditions and their options. */
public class JsonFindCarModel extends JsonBaseResult {
    public List<Condition> data;

    public static class Condition {
        public String key;
        public String name;
        /**
         * Each option carries its own selected flag, so the user's picks are kept on these option
         * objects.
         */
        public List<FindCarContentModel> items;
    }
}
