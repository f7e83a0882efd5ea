/*
 * Holds a brand's series in groups; each group pairs a maker name in GroupName with its series in
 * GroupList, and getData returns the same list as the field.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** A brand's series, grouped by maker (GroupName). */
public class JsonCarTypeSubModel extends JsonBaseResult {
    public List<GroupBean> data;

    public List<GroupBean> getData() {
        return data;
    }

    public static class GroupBean {
        public String GroupName;
        public List<CarTypeSubModel> GroupList;
    }
}
