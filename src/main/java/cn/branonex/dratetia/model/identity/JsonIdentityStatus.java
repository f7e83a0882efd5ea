/*
 * Response wrapper whose data field is a list of identity models, with plain getter and setter.
 */
package cn.branonex.dratetia.model.identity;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * <p/>
 * 认证信息
 */
public class JsonIdentityStatus extends JsonBaseResult {
    private List<IdentityModel> data;

    public List<IdentityModel> getData() {
        return data;
    }

    public void setData(List<IdentityModel> data) {
        this.data = data;
    }
}
