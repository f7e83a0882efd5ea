/*
 * A read-only group of find-car results, with getters and no setters: groupname labels the group
 * and specitems holds its car types.
 */
package cn.branonex.baojia.model;

import java.util.List;

/** A group of find-car results (by year or engine) and the car types in it. */
public class FindCarResultTypeModel {
    private String groupname;
    private List<FindCarResultTypeDetailModel> specitems;

    public String getGroupname() {
        return groupname;
    }

    public List<FindCarResultTypeDetailModel> getSpecitems() {
        return specitems;
    }

    /**
     * One car type of a group; its id is a long, while price stays a String, so it is shown as
     * given rather than computed on.
     */
    public static class FindCarResultTypeDetailModel {
        private long id;
        private String name;
        private String description;
        private String price;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }
    }
}
