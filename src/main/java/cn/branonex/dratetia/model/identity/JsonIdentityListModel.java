/*
 * Response wrapper whose data field is a list of identity models, with a plain getter and setter.
 */
package cn.branonex.dratetia.model.identity;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * <p/>
 * 认证列表 这里和认证状态共用一个结构体
 */
public class JsonIdentityListModel extends JsonBaseResult {
    private List<IdentityModel> data;

    public List<IdentityModel> getData() {
        return data;
    }

    public void setData(List<IdentityModel> data) {
        this.data = data;
    }
}
