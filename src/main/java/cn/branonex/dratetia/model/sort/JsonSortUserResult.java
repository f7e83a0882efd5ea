/*
 * Holds a ranking response whose payload is a list of SortUserModel entries, returned as-is by
 * both getData and getListData, including null when unset.
 */
package cn.branonex.dratetia.model.sort;

import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import java.util.List;

/**
 * 个人排名
 */
public class JsonSortUserResult extends JsonBaseToObject {
    private List<SortUserModel> data;

    public List<SortUserModel> getData() {
        return data;
    }

    @Override
    public List<?> getListData() {
        return data;
    }

    public void setData(List<SortUserModel> data) {
        this.data = data;
    }
}
