/*
 * Response wrapper that adds one PersonalUserInfoPartTwo payload, kept in data, to the fields
 * inherited from JsonBaseResult.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonPersonalUserInfoPartTwo extends JsonBaseResult {
    private PersonalUserInfoPartTwo data;

    public PersonalUserInfoPartTwo getData() {
        return data;
    }

    public void setData(PersonalUserInfoPartTwo data) {
        this.data = data;
    }
}
