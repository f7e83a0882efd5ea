/*
 * Extends JsonBaseResult with a single PersonalUserInfoPartOne object as data.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonPersonalUserInfoPartOne extends JsonBaseResult {
    private PersonalUserInfoPartOne data;

    public PersonalUserInfoPartOne getData() {
        return data;
    }

    public void setData(PersonalUserInfoPartOne data) {
        this.data = data;
    }
}
