/*
 * Wraps a list of RankConditon items. The data field is public and also has a getter and setter,
 * so both paths reach the same list.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class ConditionFilterResultModel extends JsonBaseResult {
    public List<RankConditon> data;

    public List<RankConditon> getData() {
        return data;
    }

    public void setData(List<RankConditon> data) {
        this.data = data;
    }
}
