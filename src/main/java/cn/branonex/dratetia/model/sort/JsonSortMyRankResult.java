/*
 * Holds a ranking response whose payload is a single SortUserModel entry rather than a list.
 */
package cn.branonex.dratetia.model.sort;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * 我的排名
 */
public class JsonSortMyRankResult extends JsonBaseResult {
    private SortUserModel data;

    public SortUserModel getData() {
        return data;
    }

    public void setData(SortUserModel data) {
        this.data = data;
    }
}
