/*
 * Adds a group search payload to the base result; data stays null until setData is called.
 */
package cn.branonex.dratetia.model.search;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonSearchGroup extends JsonBaseResult {
    private SearchGroupData data;

    public SearchGroupData getData() {
        return data;
    }

    public void setData(SearchGroupData data) {
        this.data = data;
    }
}
