/*
 * Carries one UserInfo in data; with no setter, code outside the class cannot assign it.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

public class JsonUserInfoModel extends JsonBaseResult {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
