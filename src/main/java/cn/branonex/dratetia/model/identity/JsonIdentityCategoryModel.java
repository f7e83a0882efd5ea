/*
 * Response wrapper whose data field is a list of identity category models, with plain getter and
 * setter.
 */
package cn.branonex.dratetia.model.identity;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * <p/>
 * 认证类型标签
 */
public class JsonIdentityCategoryModel extends JsonBaseResult {
    private List<IdentityCategoryModel> data;

    public List<IdentityCategoryModel> getData() {
        return data;
    }

    public void setData(List<IdentityCategoryModel> data) {
        this.data = data;
    }
}
