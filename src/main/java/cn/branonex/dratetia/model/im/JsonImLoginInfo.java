/*
 * Response wrapper carrying the IM login info object in its data field.
 */
package cn.branonex.dratetia.model.im;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * <p/>
 * IM的登陆信息
 */
public class JsonImLoginInfo extends JsonBaseResult {

    private ImLoginInfo data;

    public ImLoginInfo getData() {
        return data;
    }

    public void setData(ImLoginInfo data) {
        this.data = data;
    }
}
